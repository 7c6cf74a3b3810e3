/*
 * Receives one request's outcome: a result with a code, or a failure code and message.
 */
package com.priroria.commonlibrary.service;

public interface ApiCallBack<T> {
    void onSuccess(T t, int code);
    void onFailure(int code, String msg);
}
