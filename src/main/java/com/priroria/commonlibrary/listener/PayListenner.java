/*
 * Receiver for payment results that ListenerManager delivers to each registered listener.
 */
package com.priroria.commonlibrary.listener;

/**
 * 支付结果监听，由ListenerManager分发
 */
public interface PayListenner {
    void notifyPayActivity(boolean isSuccess);
}
