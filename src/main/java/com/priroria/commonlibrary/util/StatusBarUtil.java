/*
 * Adjusts the status bar. immersive makes it transparent and lets content draw beneath it, and
 * darkMode switches the color of its icons. setPaddingSmart and setMargin push a view down by the
 * bar's height so the view is not covered. The offset methods matter once immersive has let
 * content extend under the bar.
 */
package com.priroria.commonlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

    /**
     * 状态栏透明，内容延伸到状态栏下面
     */
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared, otherwise the system draws its own tinted bar. Drawing
        // system bar backgrounds is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // OR keeps existing flags. LAYOUT_FULLSCREEN lays content under the bar, and LAYOUT_STABLE
        // keeps insets steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    //启动页：透明状态栏
    public static void setTransparent(Activity activity) {
        immersive(activity);
    }

    /**
     * @param dark true为深色状态栏文字（浅色背景页面），false为浅色文字
     */
    public static void darkMode(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // AND NOT clears only the light-bar bit and leaves the other visibility flags
            // untouched.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 顶部增加状态栏高度的内边距，固定高度的控件同时增加高度
     */
    public static void setPaddingSmart(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed positive height grows, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative. For example, a 48dp bar row with a 24dp status bar becomes 72dp with 24dp of
        // extra top padding.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    //顶部增加状态栏高度的外边距
    public static void setMargin(Context context, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += getStatusBarHeight(context);
        }
        // Calling this twice adds the status bar height twice, and the same holds for
        // setPaddingSmart.
        view.setLayoutParams(lp);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimen by name; if it is not found, 0 is returned.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
