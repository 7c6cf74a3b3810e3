// Stand-in for the live pusher kit's TUIPusherViewListener: what the pusher view reports to the
// anchor's screen.
package com.tencent.qcloud.tuikit.tuipusher.view.listener;

import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.tencent.qcloud.tuikit.tuipusher.view.TUIPusherView;

public interface TUIPusherViewListener {

    void onPushStarted(TUIPusherView view, String pushUrl);

    void onPushStoped(TUIPusherView view, String pushUrl);

    void onPushEvent(TUIPusherView view, TUIPusherEvent event, String msg);

    /** The start button; the push starts when callback answers true. */
    void onClickStartPushButton(TUIPusherView view, String pushAddress, StartLiveInfo startLiveInfo, ResponseCallback callback);

    void onReceivePKRequest(TUIPusherView view, String userId, ResponseCallback callback);

    void onRejectPKResponse(TUIPusherView view, int reason);

    void onCancelPKRequest(TUIPusherView view);

    void onStartPK(TUIPusherView view);

    void onStopPK(TUIPusherView view);

    void onPKTimeout(TUIPusherView view);

    /** An audience member asks to link; callback answers true to accept. */
    void onReceiveJoinAnchorRequest(TUIPusherView view, String userId, ResponseCallback callback);

    void onCancelJoinAnchorRequest(TUIPusherView view);

    void onStartJoinAnchor(TUIPusherView view);

    void onStopJoinAnchor(TUIPusherView view);

    void onJoinAnchorTimeout(TUIPusherView view);

    void onFinish();

    void onModifyThumb();

    interface ResponseCallback {
        void response(boolean isAgree);
    }

    enum TUIPusherEvent {
        PUSH_URL_ERROR
    }
}
