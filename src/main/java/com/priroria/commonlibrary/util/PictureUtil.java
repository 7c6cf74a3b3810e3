/*
 * Computes square grid cell sizes from the screen width.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;

/**
 * 图片网格的单元格尺寸
 */
public class PictureUtil {

    public int width;
    public int height;

    /**
     * @param lineCount 每行显示的图片数，单元格为正方形，按屏幕宽度去掉左右边距后平分
     */
    public PictureUtil(Context context, int lineCount) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080px screen at density 3 loses 120px to margins, and 960 over 3 columns
        // gives 320. lineCount 0 throws ArithmeticException.
        width = (screenWidth - CommonUtils.dip2px(context, 40)) / lineCount;
        height = width;
    }
}
