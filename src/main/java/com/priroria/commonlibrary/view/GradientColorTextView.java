/*
 * Draws the view's text with a horizontal gradient from START_COLOR to END_COLOR across the view's
 * width. The shader is rebuilt each time the size changes.
 */
package com.priroria.commonlibrary.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字为横向渐变色（金色）的TextView
 */
public class GradientColorTextView extends AppCompatTextView {

    /**
     * ARGB ints whose top byte FF makes them fully opaque.
     */
    private static final int START_COLOR = 0xFFFFE08A;
    private static final int END_COLOR = 0xFFE59A2F;

    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The shader overrides the paint's text color. Before the first size change, no gradient is
     * set and the normal text color shows.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With CLAMP, the edge colors extend past the ends. Because the gradient spans the whole
        // width w, short text near the left shows mostly START_COLOR.
        super.onSizeChanged(w, h, oldw, oldh);
        // 渐变跨整个控件宽度，文字变化导致宽度变化时重新生成
        getPaint().setShader(new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
    }
}
