/*
 * Looks up a resource id, where className is the resource type such as layout or id. The result is
 * 0 when nothing matches.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;

/**
 * 按名称查找应用的资源id
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
