/*
 * Request body for identity details: card images, real name and card number, all as Strings.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 实名认证的请求体
 *
 */

public class RegisterationAddnfo extends CommonAsyncTaskInfoVO {
    public String cardPositive;

    public String cardBack;

    public String realName;

    public String cardNumber;

}
