/*
 * Holds three read-only strings. Note that number is text here, unlike the int number in
 * LoginInfoRetInfo.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 观看直播时登录腾讯云的签名、用户号和昵称
 */
public class GetUserSigRetInfo {
    private String userSig;
    private String number;
    private String username;

    public String getUserSig() {
        return userSig;
    }

    public String getNumber() {
        return number;
    }

    public String getUsername() {
        return username;
    }
}
