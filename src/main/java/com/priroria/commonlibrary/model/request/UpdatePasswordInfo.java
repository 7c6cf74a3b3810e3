/*
 * Request body for a password change, carrying a verification code and a new password.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 修改密码的请求体
 */

public class UpdatePasswordInfo extends CommonAsyncTaskInfoVO {

    public String code;

    public String password;
}
