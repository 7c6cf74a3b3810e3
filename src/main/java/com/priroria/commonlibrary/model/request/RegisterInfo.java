/*
 * Registration request body, Serializable through its base. Here sex is an int that defaults to 0.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 *
 * 注册的请求体
 */

public class RegisterInfo extends CommonAsyncTaskInfoVO {
    public String tel;

    public String code;

    public String password;

    public int sex;
}
