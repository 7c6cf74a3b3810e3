/*
 * Keeps one process-wide list of activities. Activities register and unregister themselves, and
 * exit finishes every activity still listed, then empties the list.
 */
package com.priroria.commonlibrary.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的Activity管理，用于退出应用时全部关闭
 */
public class ActivityContainer {

    private static ActivityContainer mInstance = new ActivityContainer();
    /**
     * The list holds strong references, so an activity that is never removed stays reachable.
     * ArrayList is not synchronized, so use this only from the main thread.
     */
    private List<Activity> activityStack = new ArrayList<>();

    public static ActivityContainer getInstance() {
        return mInstance;
    }

    private ActivityContainer() {
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void exit() {
        // finish does not remove entries from this list, so the list is emptied by clear after the
        // loop.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
