/*
 * Generic envelope whose payload type T is set by the declared type it is parsed into; data stays
 * null when the body has no data field.
 */
package com.priroria.commonlibrary.service;

/**
 * 接口返回的统一结构：code 为 200 表示成功，msg 为提示信息，data 为数据
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
