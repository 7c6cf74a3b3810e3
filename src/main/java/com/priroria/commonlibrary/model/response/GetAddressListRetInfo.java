/*
 * Holds one shipping address as read-only values. Because it implements Serializable, an instance
 * can be put into an Intent or Bundle extra and passed between screens.
 */
package com.priroria.commonlibrary.model.response;

import java.io.Serializable;

/**
 * 收货地址，isDefault 为 1 表示默认地址
 */
public class GetAddressListRetInfo implements Serializable {
    private int addressId;
    private String linkman;
    private String phone;
    private String area;
    private String address;
    private int isDefault;

    public int getAddressId() {
        return addressId;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getIsDefault() {
        return isDefault;
    }
}
