/*
 * Shows the end-of-stream summary: the anchor's avatar and name, the stream duration and a
 * formatted ticket count. init inflates the layout and wires the back button, setData fills the
 * fields, and the back button's tap goes to an OnStopListener if one is set. The view holds no
 * state beyond its views, the context kept for Glide, and the listener.
 */
package com.priroria.yunhui.world.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.priroria.commonlibrary.util.CommonMethod;
import com.priroria.yunhui.world.R;

public class ShowAnchorStopView extends LinearLayout {
    private Context mContext;
    private View mRootView;
    private ImageView img_header;
    private TextView txt_username;
    private TextView txt_time;
    private TextView txt_ticket;
    private Button btn_back;

    public ShowAnchorStopView(Context context) {
        super(context);
        init(context);
    }

    public ShowAnchorStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowAnchorStopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so the layout is inflated and the back button wired
     * however the view is created.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        //将mRootView设为当前view的子view，这样可以响应事件
        mRootView = inflater.inflate(R.layout.view_live_video_push_stop, null);
        // Explicit MATCH_PARENT sizes are needed because inflating with a null parent drops the
        // root's XML layout params. Without them the summary would not fill this view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(params);
        addView(mRootView);

        img_header = mRootView.findViewById(R.id.img_header);
        txt_username = mRootView.findViewById(R.id.txt_username);
        txt_time = mRootView.findViewById(R.id.txt_time);
        txt_ticket = mRootView.findViewById(R.id.txt_ticket);
        btn_back = mRootView.findViewById(R.id.btn_back);

        // Only notifies. Before setOnStopListener, or with a null listener, the tap does nothing.
        btn_back.setOnClickListener(v -> {
            if (stopListener != null) {
                stopListener.onClose();
            }
        });
    }

    /**
     * videoTime is shown exactly as passed. ticketNum goes through CommonMethod.getNumFormat with
     * an empty second argument, and the avatar is circle-cropped through Glide with the stored
     * context.
     */
    public void setData(String nickname, String iconUrl, String videoTime, int ticketNum) {
        txt_username.setText(nickname);
        Glide.with(mContext).load(iconUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_header);
        txt_time.setText(videoTime);
        txt_ticket.setText(CommonMethod.getNumFormat(ticketNum, ""));
    }

    private OnStopListener stopListener;

    /**
     * Replaces any earlier listener; null turns the back button into a no-op.
     */
    public void setOnStopListener(OnStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public interface OnStopListener {
        void onClose();
    }
}
