/*
 * Holds one goods list entry. It implements Serializable so it can travel in an Intent or Bundle,
 * and its show flag is the only field callers can change.
 */
package com.priroria.commonlibrary.model.response;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品列表项
 */
public class GetShopGoodsListRetInfo implements Serializable {
    private int goodsId;
    private String name;
    private String thumbs;
    private BigDecimal originalPrice;
    private int saleNums;
    /**
     * Defaults to false for every new instance.
     */
    private boolean show;

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getThumbs() {
        return thumbs;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getSaleNums() {
        return saleNums;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
