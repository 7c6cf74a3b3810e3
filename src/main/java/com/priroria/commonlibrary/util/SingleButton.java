/*
 * Blocks clicks on a view and restores them 500 ms later through a callback posted to that view.
 */
package com.priroria.commonlibrary.util;

import android.view.View;

/**
 * 防止快速重复点击：点击后短时间内该控件不再响应点击
 */
public class SingleButton {

    private static final long DELAY = 500;

    public static void ondelay(final View v) {
        v.setClickable(false);
        // The callback runs on the view's UI thread after DELAY.
        v.postDelayed(() -> v.setClickable(true), DELAY);
    }
}
