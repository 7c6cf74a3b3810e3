/*
 * Profile update request body, Serializable through its base. Here sex is a String, unlike the int
 * used in RegisterInfo.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

public class UpdateUserInfo extends CommonAsyncTaskInfoVO {
   // nickname(可选)	用户昵称
  // sex(可选)	性别

    public String context;

    public String sex;

    public String nickname;

    public String background;

    public String iconUrl;
}
