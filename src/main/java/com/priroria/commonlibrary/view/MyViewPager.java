/*
 * A ViewPager whose swiping can be switched off. While isScrollble is false, both touch hooks
 * return false before the superclass is called, so the pager never starts a drag and touches stay
 * with its pages.
 */
package com.priroria.commonlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止左右滑动翻页的ViewPager
 */
public class MyViewPager extends ViewPager {

    /**
     * Starts true, and setScrollble can change it at any time; the next touch event reads the new
     * value.
     */
    private boolean isScrollble = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        isScrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollble && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollble && super.onTouchEvent(ev);
    }
}
