/*
 * Read-only holder of payment parameters; all eight fields are Strings filled only by reflection,
 * and a field absent from the response stays null, so callers must check the ones their payment
 * path needs.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 下单/充值返回的支付参数：微信支付各字段，支付宝用 info
 */
public class CreateShopOrderRetInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagevalue;
    private String noncestr;
    /**
     * Kept as the text received, not parsed into a number.
     */
    private String timestamp;
    private String sign;
    private String info;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getInfo() {
        return info;
    }
}
