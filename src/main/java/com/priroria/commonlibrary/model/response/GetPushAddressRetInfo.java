/*
 * Holds a stream push address together with the user signature returned alongside it.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 推流地址和腾讯云签名
 */
public class GetPushAddressRetInfo {
    private String pushAddress;
    private String userSig;

    public String getPushAddress() {
        return pushAddress;
    }

    public String getUserSig() {
        return userSig;
    }
}
