/*
 * Order request body for the shop, Serializable through its base. The type, diamondDeduction and
 * nums ints default to 0, which matches no documented option for type.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 创建商城订单的信息
 */
public class CreateShopOrderInfo extends CommonAsyncTaskInfoVO {
    /**
     * Boxed Integer, so unlike the int fields it stays null rather than 0 when never set.
     */
    public Integer goodsid;
    public String username;
    public String phone;
    public String address;
    public int nums;
    public int type;                    // 	1普通发货   2到店自提
    public int diamondDeduction;        // 1 使用钻石折抵  0 不使用钻石折抵
    public String specName;             // 规格名称
}
