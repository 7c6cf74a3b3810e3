/*
 * A bottom sheet with five share actions: WeChat, WeChat Moments, copy link, save to local and
 * report. Each one hands the current ShortVideoBean to a listener. The save-local entry has two
 * looks: selected with the success text, or unselected with the default text. setShortVideoInfo
 * sets the first look by checking whether the video file is already on disk. setSaveLocal updates
 * it later, when the caller reports a save result. Both post a message to a Handler on the main
 * looper, which changes the views, so they can be called from any thread. Call setShortVideoInfo
 * before the entries are tapped; until then the callbacks receive null.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.util.FileOperation;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

/**
 * 视频分享组件
 */
public class ShortVideoShareDialog extends BottomSheetDialog {

    /**
     * Kept so the handler can read string resources when it relabels the save entry.
     */
    private Context mContext;
    private LinearLayout linear_report, linear_wechat, linear_wechat_moments, linear_copy_link, linear_save_local;
    private ShortVideoBean videoBean;
    private TextView txt_local ;

    /**
     * Runs on the main thread. what 1 means saved and shows the success text; what 0 means not
     * saved and restores the default text. Any other value is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    linear_save_local.setSelected(false);
                    txt_local .setText(mContext.getResources().getString(R.string.short_video_share_save_local));
                    break;
                case 1:
                    linear_save_local.setSelected(true);
                    txt_local .setText(mContext.getResources().getString(R.string.short_video_share_save_local_succ));
                    break;
            }
        }
    };

    public ShortVideoShareDialog(Context context) {
        super(context, R.style.ShartVideoShareDialogTheme);
        setContentView(R.layout.dialog_video_share_view);
        mContext = context;
        this.getWindow().setWindowAnimations(R.style.popupAnimation);
        initView();
    }

    private void initView() {
        linear_wechat = findViewById(R.id.linear_wechat);
        linear_wechat.setOnClickListener(myOnClickListener);

        linear_wechat_moments = findViewById(R.id.linear_wechat_moments);
        linear_wechat_moments.setOnClickListener(myOnClickListener);

        linear_copy_link = findViewById(R.id.linear_copy_link);
        linear_copy_link.setOnClickListener(myOnClickListener);

        linear_save_local = findViewById(R.id.linear_save_local);
        linear_save_local.setOnClickListener(myOnClickListener);
        txt_local = findViewById(R.id.txt_local);

        linear_report = findViewById(R.id.linear_report);
        linear_report.setOnClickListener(myOnClickListener);
    }

    /**
     * true switches the entry to its saved look; false puts back the default look.
     */
    public void setSaveLocal(boolean isSucc) {
        if (isSucc) {
            // 保存成功
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            // 保存失败
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    public void setShortVideoInfo(ShortVideoBean bean) {
        videoBean = bean;

        // The expected path is the "video" save directory plus the video id with an .mp4 ending;
        // for example, videoId 42 gives <dir>/42.mp4. Whether that file exists decides the first
        // look.
        String fileDir = FileOperation.getSaveFileDir(mContext, "video");
        String fileName = bean.videoId + ".mp4";
        String path = fileDir + "/" + fileName;

        Message msg = new Message();
        if (FileOperation.fileIsExists(path)) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        handler.sendMessage(msg);
    }

    private ShortVideoShareListener mListener;

    public interface ShortVideoShareListener {
        void onWechatClick(ShortVideoBean videoBean);

        void onWechatMomentsClick(ShortVideoBean videoBean);

        void onCopyLinkClick(ShortVideoBean videoBean);

        void onSaveLocalClick(ShortVideoBean videoBean);

        void onReportClick(ShortVideoBean videoBean);
    }

    public void setShortVideoShareListener(ShortVideoShareListener listener) {
        mListener = listener;
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored completely.
            if (null == mListener) return;

            SingleButton.ondelay(v);
            int id = v.getId();
            switch (id) {
                case R.id.linear_wechat:
                    // 微信分享
                    mListener.onWechatClick(videoBean);
                    break;
                case R.id.linear_wechat_moments:
                    // 微信朋友圈
                    mListener.onWechatMomentsClick(videoBean);
                    break;
                case R.id.linear_copy_link:
                    // 复制链接
                    mListener.onCopyLinkClick(videoBean);
                    break;
                case R.id.linear_save_local:
                    // 保存本地
                    mListener.onSaveLocalClick(videoBean);
                    break;
                case R.id.linear_report:
                    // 举报
                    mListener.onReportClick(videoBean);
                    break;
            }
        }
    };
}
