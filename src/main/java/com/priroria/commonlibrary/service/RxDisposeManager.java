/*
 * Keeps one app-wide map from caller-chosen tags to RxJava Disposables, so that subscriptions can
 * be stopped by tag. cancel and cancelAll dispose entries and drop them, while remove and
 * removeAll only drop them and leave the subscriptions running. The instance is created lazily
 * with double-checked locking on the volatile field.
 */
package com.priroria.commonlibrary.service;

import android.util.ArrayMap;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Set;

//Rxjava解绑管理类
public class RxDisposeManager {
    private ArrayMap<Object, Disposable> maps = new ArrayMap<>();

    private static volatile RxDisposeManager sInstance;

    public static RxDisposeManager get() {
        if (sInstance == null) {
            synchronized (RxDisposeManager.class) {
                if (sInstance == null) {
                    sInstance = new RxDisposeManager();
                }
            }
        }
        return sInstance;
    }

    private RxDisposeManager() {
    }

    public void add(Object tag, Disposable disposable) {
        // A new Disposable under an existing tag replaces the old one without disposing it.
        maps.put(tag, disposable);
    }

    public void remove(Object tag) {
        if (!maps.isEmpty()) {
            maps.remove(tag);
        }
    }

    public void removeAll() {
        if (!maps.isEmpty()) {
            maps.clear();
        }
    }

    public void cancel(Object tag) {
        if (maps.isEmpty()) {
            return;
        }
        if (maps.get(tag) == null) {
            return;
        }
        // An entry that is already disposed stays in the map until remove or removeAll drops it.
        if (!maps.get(tag).isDisposed()) {
            maps.get(tag).dispose();
            maps.remove(tag);
        }
    }

    public void cancelAll() {
        if (maps.isEmpty()) {
            return;
        }
        Set<Object> keys = maps.keySet();
        // cancel() removes entries, so iterate over a copy of the keys
        for (Object apiKey : new ArrayList<>(keys)) {
            cancel(apiKey);
        }
    }

}
