/*
 * Holds one goods detail record with prices, shipping data and a nested list of specs. Only each
 * spec's flag can be changed, which lets a caller mark spec choices while everything else stays as
 * received.
 */
package com.priroria.commonlibrary.model.response;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品详情，pictures 是逗号分隔的图片地址
 */
public class GetShopGoodsDetailRetInfo {
    private int goodsId;
    private String name;
    /**
     * One string for all images. For example, splitting "a.jpg,b.jpg" on commas gives two
     * addresses.
     */
    private String pictures;
    private String content;
    /**
     * Money fields are BigDecimal for exact decimals, but a spec's price below is a String and
     * must be parsed before any arithmetic.
     */
    private BigDecimal originalPrice;
    private int saleNums;
    private String shipAddress;
    private BigDecimal postage;
    /**
     * A boxed Integer, unlike the int fields, so it is null when absent; unboxing it into an int
     * then throws NullPointerException.
     */
    private Integer diamond;
    private BigDecimal diamondPrice;
    private List<GoodsSpeceInfo> specList;

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPictures() {
        return pictures;
    }

    public String getContent() {
        return content;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public int getSaleNums() {
        return saleNums;
    }

    public String getShipAddress() {
        return shipAddress;
    }

    public BigDecimal getPostage() {
        return postage;
    }

    public Integer getDiamond() {
        return diamond;
    }

    public BigDecimal getDiamondPrice() {
        return diamondPrice;
    }

    public List<GoodsSpeceInfo> getSpecList() {
        return specList;
    }

    /**
     * 商品规格
     */
    public static class GoodsSpeceInfo {
        private String specName;
        private String specNum;
        /**
         * Kept as text, such as "19.90". new BigDecimal(price) keeps it exact but throws
         * NumberFormatException on empty or non-numeric text.
         */
        private String price;
        private String img;
        /**
         * Starts false for each spec; nothing in this class limits how many specs are flagged at
         * once.
         */
        private boolean flag;

        public String getSpecName() {
            return specName;
        }

        public String getSpecNum() {
            return specNum;
        }

        public String getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
}
