/*
 * Checks runtime permissions against the application context.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class PermissionsChecker {

    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context so that holding this checker does not keep an activity
        // alive.
        mContext = context.getApplicationContext();
    }

    //缺少其中任一权限时返回true
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Returns on the first denied permission. An empty argument list skips the loop and
            // returns false.
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
