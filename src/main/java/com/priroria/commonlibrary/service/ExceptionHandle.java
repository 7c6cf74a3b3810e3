/*
 * Turns a request failure into a short user-facing message chosen by the exception's type.
 */
package com.priroria.commonlibrary.service;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 网络请求异常转换为提示文字
 */
public class ExceptionHandle {

    /**
     * The branches are checked in order and the first match wins. For example, an HTTP 404 gives
     * 网络错误(404). Anything unmatched gives 未知错误, and so does null, because instanceof is false for
     * null.
     */
    public static String handleException(Throwable e) {
        if (e instanceof HttpException) {
            return "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            return "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            return "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "连接失败，请检查网络";
        } else if (e instanceof SSLException) {
            return "证书验证失败";
        }
        return "未知错误";
    }
}
