// Stand-in for the live pusher kit's TUIPusherView: no camera and no streaming server here. It
// hosts StartPushView, starts the "push" when the screen answers the start button, and takes the
// audience's link requests of its group through the IM stand-in (V2TIMManager).
package com.tencent.qcloud.tuikit.tuipusher.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuipusher.R;
import com.tencent.qcloud.tuikit.tuipusher.view.custom.StartPushView;
import com.tencent.qcloud.tuikit.tuipusher.view.listener.TUIPusherViewListener;

public class TUIPusherView extends FrameLayout {

    /** Signals of the link between an audience member and the anchor, and of the push's end. */
    public static final String SIGNAL_LINK = "link";
    public static final String SIGNAL_STOP_LINK = "stopLink";
    public static final String SIGNAL_PUSH_STOPPED = "pushStopped";

    /** Answers to a link request: the anchor refused, or is linked with someone else. */
    public static final int LINK_REJECT = 1;
    public static final int LINK_BUSY = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TUIPusherViewListener mListener;
    private StartPushView mStartPushView;
    private View rl_link_video_container;

    private String mPushUrl;
    private String mGroupId;
    private boolean mPushing;
    private boolean mMirror;
    private String mLinkUserId;

    public TUIPusherView(Context context) {
        this(context, null);
    }

    public TUIPusherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tuipusher_pusher_view, this, true);
        rl_link_video_container = findViewById(R.id.rl_link_video_container);
        mStartPushView = findViewById(R.id.cl_live_room_before);
        mStartPushView.setListener(new StartPushView.OnStartPushListener() {
            @Override
            public void onClickStartPush(StartLiveInfo startLiveInfo) {
                if (mListener != null) {
                    mListener.onClickStartPushButton(TUIPusherView.this, mPushUrl, startLiveInfo, isAgree -> {
                        if (isAgree) {
                            startPushing();
                        }
                    });
                }
            }

            @Override
            public void onBack() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }

            @Override
            public void onModifyThumb() {
                if (mListener != null) {
                    mListener.onModifyThumb();
                }
            }

            @Override
            public void onSwitchCamera() {
                // 没有摄像头可切换
            }
        });
    }

    public void setTUIPusherViewListener(TUIPusherViewListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the push address; the push itself starts from the start button.
     */
    public void start(String url) {
        mPushUrl = url;
        if (TextUtils.isEmpty(url) && mListener != null) {
            mListener.onPushEvent(this, TUIPusherViewListener.TUIPusherEvent.PUSH_URL_ERROR,
                    getResources().getString(R.string.tuipusher_url_error));
        }
    }

    private void startPushing() {
        mPushing = true;
        mStartPushView.setVisibility(GONE);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPushStarted(this, mPushUrl);
            }
        });
    }

    public void stop() {
        if (mPushing) {
            mPushing = false;
            V2TIMManager.getInstance().signalGroupMembers(mGroupId, SIGNAL_PUSH_STOPPED);
            if (mListener != null) {
                mListener.onPushStoped(this, mPushUrl);
            }
        }
        if (mGroupId != null) {
            V2TIMManager.getInstance().setGroupOwner(mGroupId, null);
        }
    }

    /**
     * The anchor's group: link requests sent to it reach this view.
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
        V2TIMManager.getInstance().setGroupOwner(groupId, this::onSignal);
    }

    private void onSignal(String fromUserId, String signal, V2TIMCallback answer) {
        if (SIGNAL_LINK.equals(signal)) {
            if (!mPushing || mLinkUserId != null || mListener == null) {
                answer.onError(LINK_BUSY, "busy");
                return;
            }
            mListener.onReceiveJoinAnchorRequest(this, fromUserId, isAgree -> {
                if (isAgree) {
                    mLinkUserId = fromUserId;
                    rl_link_video_container.setVisibility(VISIBLE);
                    mListener.onStartJoinAnchor(this);
                    answer.onSuccess();
                } else {
                    answer.onError(LINK_REJECT, "reject");
                }
            });
        } else if (SIGNAL_STOP_LINK.equals(signal) && fromUserId != null && fromUserId.equals(mLinkUserId)) {
            mLinkUserId = null;
            rl_link_video_container.setVisibility(GONE);
            if (mListener != null) {
                mListener.onStopJoinAnchor(this);
            }
        }
    }

    public void setThumb(String url) {
        mStartPushView.setThumb(url);
    }

    /**
     * Only the flag is kept here and nothing reads it, while the kit's view applies the mirror
     * setting to the camera picture.
     */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    // 没有另一位主播的推流，PK 既不会进行也不会等待应答，这两个调用无事可做
    public void stopPK() {
    }

    public void cancelPKRequest() {
    }
}
