/*
 * Interface fields are implicitly public static final, so these are compile-time constants.
 */
package com.priroria.commonlibrary.util;

/**
 * 常量
 */
public interface ConstantInterface {
    //支付方式，0为未选择
    int WECHAT_PAY = 1;
    int ALIPAY_PAY = 2;
}
