// Stand-in for Umeng's UMShareAPI: no sign-in service here. getPlatformInfo for WEIXIN answers
// with the WeChat identity set in Java system properties (umeng.wechat.unionid, .name, .iconurl,
// .gender); with no umeng.wechat.unionid set it answers onError. Answers come on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String unionid = platform == SHARE_MEDIA.WEIXIN ? System.getProperty("umeng.wechat.unionid") : null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        if (unionid == null || unionid.isEmpty()) {
            handler.post(() -> listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("no " + platform + " account signed in")));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("unionid", unionid);
        data.put("name", System.getProperty("umeng.wechat.name", ""));
        data.put("iconurl", System.getProperty("umeng.wechat.iconurl", ""));
        data.put("gender", System.getProperty("umeng.wechat.gender", "0"));
        handler.post(() -> listener.onComplete(platform, ACTION_GET_INFO, data));
    }

    public void release() {
    }
}
