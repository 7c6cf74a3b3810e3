/*
 * A popup for a version update prompt, which can also serve as a general two-button confirm.
 * setVersionInfo fills it from the version-check result and shows the forced-update area when
 * isUpdate is 1. setData reuses it for a plain message with custom button text, hides that area
 * and makes the popup focusable. The OK and cancel buttons only notify the listener and do not
 * close the popup, so the caller decides when to dismiss it.
 */
package com.priroria.yunhui.world.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.util.SingleButton;
import com.priroria.yunhui.world.R;

public class VersionUpdateDialog extends PopupWindow implements View.OnClickListener {
    private View mContentView;
    private TextView txt_title, txt_content, txt_cancel, txt_ok;
    private LinearLayout linear_must;
    private CheckVersionRetInfo currVersionInfo;

    public VersionUpdateDialog(Context mContext) {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update, null);
        setContentView(mContentView);

        // The popup is 4/5 of the display width in pixels; for example, a 1080 px display gives
        // 864.
        int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        setWidth(width * 4 / 5);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // It is not focusable by default, so the popup does not take the back key. setData turns
        // focus on.
        setFocusable(false);

        txt_title = mContentView.findViewById(R.id.txt_title);
        txt_content = mContentView.findViewById(R.id.txt_content);
        linear_must = mContentView.findViewById(R.id.linear_must);
        txt_cancel = mContentView.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(this);
        txt_ok = mContentView.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(this);
    }

    public void setVersionInfo(CheckVersionRetInfo versionInfo) {
        currVersionInfo = versionInfo;
        // An empty or null title keeps whatever title text is already in the layout.
        if (!TextUtils.isEmpty(currVersionInfo.getTitle()))
            txt_title.setText(currVersionInfo.getTitle());
        txt_content.setText(currVersionInfo.getContent());
        // Only isUpdate == 1 shows the forced-update area; any other value hides it.
        if (currVersionInfo.getIsUpdate() == 1) {
            // 强制升级
            linear_must.setVisibility(View.VISIBLE);
        } else {
            linear_must.setVisibility(View.GONE);
        }
    }

    public void setData(String title, String content, String sureTxt, String cancelTxt) {
        txt_title.setText(title);
        txt_content.setText(content);
        txt_ok.setText(sureTxt);
        txt_cancel.setText(cancelTxt);
        linear_must.setVisibility(View.GONE);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        SingleButton.ondelay(v);
        // Neither button dismisses the popup, and with no listener set, taps have no effect.
        switch (v.getId()) {
            case R.id.txt_ok:
                if (mListener != null)
                    mListener.onUpdate();
                break;
            case R.id.txt_cancel:
                if (mListener != null)
                    mListener.onCancel();
                break;
            default:
                break;
        }
    }

    public interface OnVersionUpdateListener {
        void onUpdate();

        void onCancel();
    }

    private OnVersionUpdateListener mListener;

    public void setOnVersionUpdateListener(OnVersionUpdateListener listener) {
        mListener = listener;
    }
}
