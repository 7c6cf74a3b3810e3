/*
 * Shows toasts and converts dp values to pixels.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {

    /**
     * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
     */
    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 is 4.5, plus 0.5 is 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
