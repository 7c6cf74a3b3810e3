/*
 * Player for one feed page: a VideoView under a cover image and a pause icon, with mVideoPath as
 * the shared state. startPlay sets the path and starts playback, and stopForPlaying clears it.
 * resumePlay restarts only while a path is set, and a tap on the view pauses or resumes depending
 * on whether video is running.
 */
package com.priroria.yunhui.world.shortvideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.yunhui.world.R;

/**
 * 短视频单页播放器：封面、视频画面、暂停图标，点击画面暂停/继续
 */
public class TXVideoBaseView extends FrameLayout {

    private VideoView mVideoView;
    private ImageView iv_cover;
    private ImageView iv_pause;
    /**
     * 当前播放地址，停止后为null
     */
    private String mVideoPath;

    public TXVideoBaseView(Context context) {
        this(context, null);
    }

    public TXVideoBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.player_item_base_view, this);
        mVideoView = findViewById(R.id.tcv_video_view);
        iv_cover = findViewById(R.id.iv_cover);
        iv_pause = findViewById(R.id.iv_pause);

        // Each video loops until it is paused or stopped.
        mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // 首帧出来后再隐藏封面
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                iv_cover.setVisibility(View.GONE);
            }
            // Returning false leaves the info event unhandled, so the VideoView's default handling
            // still runs.
            return false;
        });
        // 播放出错时保留封面，不弹系统对话框
        mVideoView.setOnErrorListener((mp, what, extra) -> true);
        setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                pausePlay();
            } else {
                resumePlay();
            }
        });
    }

    /**
     * 播放该视频；正在放同一地址时不重新开始
     */
    public void startPlay(ShortVideoBean shortVideoInfo) {
        // TextUtils.equals treats two nulls as equal and a null as different from any string.
        // After stopForPlaying, any href starts again, even the one just stopped.
        if (TextUtils.equals(shortVideoInfo.href, mVideoPath)) {
            return;
        }
        mVideoPath = shortVideoInfo.href;
        iv_pause.setVisibility(View.GONE);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }

    public void pausePlay() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            iv_pause.setVisibility(View.VISIBLE);
        }
    }

    public void resumePlay() {
        // Without a path there is nothing loaded to resume; for example, a tap after
        // stopForPlaying does nothing.
        if (mVideoPath != null) {
            mVideoView.start();
            iv_pause.setVisibility(View.GONE);
        }
    }

    /**
     * 停止并释放播放器，页面离开窗口时调用
     */
    public void stopForPlaying() {
        mVideoView.stopPlayback();
        mVideoPath = null;
        iv_pause.setVisibility(View.GONE);
    }
}
