/*
 * Shows a bottom sheet with two video options and reports which one was tapped. Both option rows
 * share one click handler, which forwards the choice to the listener registered through
 * setAddVideoListener and then closes the sheet.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class AddVideoDialog extends BottomSheetDialog {
    private AddVideoListener mListener;

    private LinearLayout linear_push_video, linear_post_video;

    public AddVideoDialog(@NonNull Context context) {
        super(context, R.style.ShartVideoShareDialogTheme);
        setContentView(R.layout.dialog_add_video_view);
        getWindow().setWindowAnimations(R.style.popupAnimation);

        initView();
    }

    private void initView() {
        linear_push_video = findViewById(R.id.linear_push_video);
        linear_push_video.setOnClickListener(myOnClickListener);

        linear_post_video = findViewById(R.id.linear_post_video);
        linear_post_video.setOnClickListener(myOnClickListener);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingleButton.ondelay(v);

            int id = v.getId();
            switch (id) {
                case R.id.linear_push_video:
                    // With no listener set, a tap still closes the sheet but reports nothing.
                    if (mListener != null) {
                        mListener.onPushClick();
                    }

                    break;
                case R.id.linear_post_video:
                    if (mListener != null) {
                        mListener.onPostClick();
                    }

                    break;
            }

            // This runs for every click, so the sheet closes after either option whether or not a
            // listener handled it.
            dismiss();
        }
    };

    public void setAddVideoListener(AddVideoListener listener) {
        mListener = listener;
    }

    /**
     * onPushClick fires for the push row and onPostClick for the post row, each at most once per
     * click and before the dialog dismisses.
     */
    public interface AddVideoListener {
        void onPostClick();
        void onPushClick();
    }
}
