/*
 * Static error-logging entry points that ApiHttpFileClient calls on request errors.
 */
package com.priroria.commonlibrary.service;

public class LogUtils {

    private static String TAG = "com.priroria.yunhui.world";

    public static void logE(String tag, String msg)
    {
    }

    public static void logE(String msg)
    {
    }
}
