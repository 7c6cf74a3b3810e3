/*
 * Gift request body; count and giftId are Strings, so numeric checks fall to the caller.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 直播间送礼物信息
 */
public class SendGiftInfo extends CommonAsyncTaskInfoVO {
    public String groupId;   //直播间的id
    public String count;     //礼物数量
    public String giftId;    //礼物id
}
