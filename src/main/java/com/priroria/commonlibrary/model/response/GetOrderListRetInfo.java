/*
 * Holds one shop order row as read-only values: the goods, the chosen spec, quantity, total price,
 * status and shipping number.
 */
package com.priroria.commonlibrary.model.response;

import java.math.BigDecimal;

/**
 * 商城订单
 */
public class GetOrderListRetInfo {
    private int orderId;
    private String orderno;
    private String goodsid;
    private String goodsName;
    private String specName;
    private String specThumb;
    private int nums;
    /**
     * BigDecimal keeps the money value exact. Compare it with compareTo rather than equals, since
     * equals also checks scale, so 2.0 differs from 2.00.
     */
    private BigDecimal total;
    /**
     * status is a String while refundStatus is an int, so callers compare them with equals and ==
     * respectively.
     */
    private String status;
    private int refundStatus;
    private String expressNumber;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSpecThumb() {
        return specThumb;
    }

    public int getNums() {
        return nums;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getExpressNumber() {
        return expressNumber;
    }
}
