/*
 * Login request body, Serializable through its base. Because of the defaults on type and device, a
 * fresh instance describes a code login from Android until fields are changed.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 登录的请求体
 *
 */

public class LoginInfo extends CommonAsyncTaskInfoVO {
    public int type=0; //类型 0验证码 1密码

    public String code;

    public String tel;

    public String password;

    public String device="Android";

    public String wxOpenid;

    public String nickname;

    public String iconUrl;

    public int sex;
}
