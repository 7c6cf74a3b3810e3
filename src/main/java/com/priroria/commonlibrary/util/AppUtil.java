/*
 * Reads the installed version name and compares dotted version strings segment by segment as
 * numbers.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * 当前安装的版本名，如"1.0.5"
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string when the lookup fails. Passing that to comparisonVersion
            // would throw NumberFormatException, since "" cannot be parsed.
            return "";
        }
    }

    /**
     * 按点分的数字逐段比较，newVersion比oldVersion新时返回true，如"1.0.10"比"1.0.5"新
     */
    public static boolean comparisonVersion(String newVersion, String oldVersion) {
        String[] newArray = newVersion.split("\\.");
        String[] oldArray = oldVersion.split("\\.");
        // Missing segments count as 0, so "1.0" equals "1.0.0". Trace for "1.0.10" against
        // "1.0.5": 1=1, 0=0, then 10>5 returns true. A segment such as "0-beta" throws
        // NumberFormatException.
        for (int i = 0; i < Math.max(newArray.length, oldArray.length); i++) {
            int newNum = i < newArray.length ? Integer.parseInt(newArray[i].trim()) : 0;
            int oldNum = i < oldArray.length ? Integer.parseInt(oldArray[i].trim()) : 0;
            if (newNum != oldNum) {
                return newNum > oldNum;
            }
        }
        // Reached only when every segment matches, so equal versions return false.
        return false;
    }
}
