/*
 * Process-wide hub that fans out login, account and payment events. Screens register a
 * LoginListenner or PayListenner, and each send method calls the matching callback on every
 * registered listener, in registration order, on the caller's thread. The lists are copy-on-write,
 * so a listener may unregister itself during a broadcast while the loop carries on over the
 * snapshot it started with.
 */
package com.priroria.commonlibrary.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录、支付等状态变化的通知管理类
 */
public class ListenerManager {

    /**
     * Created on the first getInstance call.
     */
    private static ListenerManager mInstance;

    /**
     * Duplicates are allowed: registering twice means two callbacks per event.
     */
    private List<LoginListenner> loginListeners = new CopyOnWriteArrayList<>();
    private List<PayListenner> payListeners = new CopyOnWriteArrayList<>();

    /**
     * synchronized so that two threads can't each create an instance.
     */
    public static synchronized ListenerManager getInstance() {
        if (mInstance == null) {
            mInstance = new ListenerManager();
        }
        return mInstance;
    }

    private ListenerManager() {
    }

    public void registerListtener(LoginListenner listener) {
        loginListeners.add(listener);
    }

    public void unRegisterListener(LoginListenner listener) {
        // Removes one occurrence, found with equals; a listener that isn't registered is ignored.
        loginListeners.remove(listener);
    }

    public void registerPayListtener(PayListenner listener) {
        payListeners.add(listener);
    }

    public void unRegisterPayListener(PayListenner listener) {
        payListeners.remove(listener);
    }

    //登录成功
    public void sendLoginUIBroadCast() {
        // Each send iterates a snapshot, so a listener added during the loop is first notified on
        // the next send.
        for (LoginListenner listener : loginListeners) {
            listener.notifyLoginActivity();
        }
    }

    //退出登录
    public void sendLogoutUIBroadCast() {
        for (LoginListenner listener : loginListeners) {
            listener.notifyLogoutActivity();
        }
    }

    //收益/余额变化
    public void sendProfitUIBroadCast() {
        for (LoginListenner listener : loginListeners) {
            listener.notifyProfitActivity();
        }
    }

    //绑定邀请码
    public void sendRewardCodeUIBroadCast() {
        for (LoginListenner listener : loginListeners) {
            listener.notifyRewardCodeActivity();
        }
    }

    //支付结果
    public void sendPayUIBroadCast(boolean isSuccess) {
        for (PayListenner listener : payListeners) {
            // isSuccess is passed unchanged to each listener.
            listener.notifyPayActivity(isSuccess);
        }
    }
}
