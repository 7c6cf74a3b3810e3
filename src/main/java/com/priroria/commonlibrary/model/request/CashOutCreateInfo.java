/*
 * Cash-out request body, Serializable through its base. amount is carried as a String, not a
 * number.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 提现的请求参数
 */
public class CashOutCreateInfo extends CommonAsyncTaskInfoVO {
    public int type;
    public String amount;
    public String account;
    public String name;
}
