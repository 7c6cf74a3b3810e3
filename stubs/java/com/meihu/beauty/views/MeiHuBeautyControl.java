// Stand-in for MeiHu beauty's MeiHuBeautyControl: a plain panel with no beauty renderer behind
// it. Showing or hiding it is reported to the OnBottomShowListener.
package com.meihu.beauty.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meihu.beauty.interfaces.OnBottomShowListener;

public class MeiHuBeautyControl extends FrameLayout {

    private OnBottomShowListener mListener;

    public MeiHuBeautyControl(Context context) {
        this(context, null);
    }

    public MeiHuBeautyControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC212121);
    }

    public void setOnBottomShowListener(OnBottomShowListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mListener != null) {
            mListener.onShow(visibility == VISIBLE);
        }
    }
}
