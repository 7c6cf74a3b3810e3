// Stand-in for the live pusher kit's LinkURLUtils: no streaming server here, the play URL of a
// linked user's stream is only composed.
package com.tencent.qcloud.tuikit.tuipusher.model.utils;

public class LinkURLUtils {

    public static String generatePlayUrl(String userId) {
        return "rtmp://play.example/live/" + userId;
    }
}
