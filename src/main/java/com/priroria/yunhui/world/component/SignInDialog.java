/*
 * A full-width popup that shows the reward for signing in, as a plus sign followed by a number.
 * Tapping the sign-in area closes it.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroria.yunhui.world.R;

public class SignInDialog extends PopupWindow {
    private View mContentView;
    private LinearLayout linear_sign_in;
    private TextView txt_diamond;

    public SignInDialog(Context mContext) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sign_in, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup gets key events such as back while it is shown.
        setFocusable(true);

        txt_diamond = mContentView.findViewById(R.id.txt_diamond);
        linear_sign_in = mContentView.findViewById(R.id.linear_sign_in);
        linear_sign_in.setOnClickListener(v -> dismiss());
    }

    /**
     * Adds a plus sign in front of the number: 5 becomes "+5". A null Integer is joined into the
     * string as "+null".
     */
    public void setData(Integer score) {
        txt_diamond.setText("+" + score);
    }
}
