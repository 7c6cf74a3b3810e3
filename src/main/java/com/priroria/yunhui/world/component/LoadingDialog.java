/*
 * Shows a spinning loading image with an optional message in a wrap-content popup. setMsg hands
 * the text to a main-looper Handler, so it can be called from any thread while the label is only
 * touched on the UI thread.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroria.yunhui.world.R;

public class LoadingDialog extends PopupWindow {
    private View mContentView;
    private ImageView img_loading;

    private TextView txt_msg;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            // Null or empty text hides the label with GONE, so the popup shrinks to the image
            // alone.
            if (!TextUtils.isEmpty(str) && !str.equals("")) {
                txt_msg.setVisibility(View.VISIBLE);
                txt_msg.setText(str);
            } else {
                txt_msg.setVisibility(View.GONE);
            }
        }
    };

    public LoadingDialog(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        setContentView(mContentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);

        img_loading = mContentView.findViewById(R.id.img);
        txt_msg = mContentView.findViewById(R.id.txt_msg);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        // The animation starts once at construction, before the popup is shown, and nothing here
        // restarts it.
        img_loading.startAnimation(animation);
    }

    public void setMsg(String msg) {
        // The update is queued rather than applied at once, so it lands after any work already
        // waiting on the main thread.
        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }
}
