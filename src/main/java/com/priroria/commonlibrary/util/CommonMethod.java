/*
 * Formats counts and nicknames for display and copies text to the clipboard.
 */
package com.priroria.commonlibrary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class CommonMethod {

    //昵称显示的最大字数
    private static final int NICENAME_MAX = 8;

    /**
     * 数量显示：为0时显示defaultText（为空则显示0），满一万显示为"1.2w"
     */
    public static String getNumFormat(int num, String defaultText) {
        if (num == 0 && !TextUtils.isEmpty(defaultText)) {
            return defaultText;
        }
        // Negative counts also land here and print as plain numbers.
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Divides as float and keeps at most one decimal: 12345 gives 1.2w, 15000 gives 1.5w and
        // 10000 gives 1w. The decimal separator follows the default locale.
        return new DecimalFormat("0.#").format(num / 10000f) + "w";
    }

    /**
     * 昵称过长时截断并加省略号
     */
    public static String getUserNicename(String nicename) {
        if (TextUtils.isEmpty(nicename)) {
            return "";
        }
        if (nicename.length() > NICENAME_MAX) {
            // Keeps the first 8 chars, so a 10-char name becomes its first 8 plus "...". length
            // counts UTF-16 units, not visible characters.
            return nicename.substring(0, NICENAME_MAX) + "...";
        }
        return nicename;
    }

    //复制到剪贴板
    public static void copy(String text, Context context) {
        // The clip is stored as plain text with the fixed label "text".
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
