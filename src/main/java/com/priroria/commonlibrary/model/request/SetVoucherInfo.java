/*
 * Voucher request body, Serializable through its base. Both ints default to 0 if unset.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 直播间设置代金券
 */
public class SetVoucherInfo extends CommonAsyncTaskInfoVO {
    public int type;    //1 代表满减 2 代表随机
    public int rechargeId;  //充值类型ID
}
