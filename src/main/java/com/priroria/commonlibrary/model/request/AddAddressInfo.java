/*
 * Request body for adding an address, Serializable through CommonAsyncTaskInfoVO. Public fields
 * are filled directly; unset ints stay 0.
 */
package com.priroria.commonlibrary.model.request;

import com.priroria.commonlibrary.model.base.CommonAsyncTaskInfoVO;

/**
 * 添加地址的信息
 */
public class AddAddressInfo extends CommonAsyncTaskInfoVO {
    public String address;
    public int addressId;
    public String area;
    public int isDefault;
    public String linkman;
    public String phone;
}
