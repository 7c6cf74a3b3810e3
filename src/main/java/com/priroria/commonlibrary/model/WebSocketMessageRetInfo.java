/*
 * Serializable message bean in which every scalar field is a String, even counts and 0/1 flags.
 * Each field is exposed through a plain getter and setter pair with no checks or conversion, so
 * callers parse numbers themselves, and an unset field reads as null. The user list is held as a
 * List of UserInfo, while goods details are kept in one String. The nested GoodsInfo class offers
 * separate goods fields with the same plain accessors.
 */
package com.priroria.commonlibrary.model;

import java.io.Serializable;
import java.util.List;

public class WebSocketMessageRetInfo implements Serializable{
    /**
     * type : 10
     * audienceIsInLink : 0
     * audienceLinkUrl : 0
     * isRedEnvelopes : 1
     * redEnvelopesTime : 18
     * isBlessingBag : 1
     * blessingBagTime : 12
     * anchorProfit : 108
     * liveNum : 91
     * liveUserList : [{"id":7,"nickname":null},{"id":7,"nickname":null},{"id":7,"nickname":null},{"id":7,"nickname":null},{"id":7,"nickname":null},{"id":7,"nickname":null}]
     * isGoodsShow : 1
     * goodsInfo : {"goodsId":"1","name":"衣服","originalPrice":"12"}
     */

    private String type;
    private String audienceIsInLink;
    private String audienceLinkUrl;
    /**
     * Flags like this one carry text such as "1", so compare them with equals rather than ==.
     */
    private String isRedEnvelopes;
    private String redEnvelopesTime;
    private String isBlessingBag;
    private String blessingBagTime;
    private String anchorProfit;
    /**
     * Counts such as this and anchorProfit arrive as text: "91" needs Integer.parseInt before
     * arithmetic, and that call throws on null or non-digit text.
     */
    private String liveNum;
    private String isGoodsShow;
    /**
     * Kept as one String even though the sample shows a JSON object here, so reading it into
     * GoodsInfo has to happen outside this class.
     */
    private String goodsInfo;
    /**
     * Null until set. The setter stores the caller's list itself, so later changes to that list
     * show through getLiveUserList.
     */
    private List<UserInfo> liveUserList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudienceIsInLink() {
        return audienceIsInLink;
    }

    public void setAudienceIsInLink(String audienceIsInLink) {
        this.audienceIsInLink = audienceIsInLink;
    }

    public String getAudienceLinkUrl() {
        return audienceLinkUrl;
    }

    public void setAudienceLinkUrl(String audienceLinkUrl) {
        this.audienceLinkUrl = audienceLinkUrl;
    }

    public String getIsRedEnvelopes() {
        return isRedEnvelopes;
    }

    public void setIsRedEnvelopes(String isRedEnvelopes) {
        this.isRedEnvelopes = isRedEnvelopes;
    }

    public String getRedEnvelopesTime() {
        return redEnvelopesTime;
    }

    public void setRedEnvelopesTime(String redEnvelopesTime) {
        this.redEnvelopesTime = redEnvelopesTime;
    }

    public String getIsBlessingBag() {
        return isBlessingBag;
    }

    public void setIsBlessingBag(String isBlessingBag) {
        this.isBlessingBag = isBlessingBag;
    }

    public String getBlessingBagTime() {
        return blessingBagTime;
    }

    public void setBlessingBagTime(String blessingBagTime) {
        this.blessingBagTime = blessingBagTime;
    }

    public String getAnchorProfit() {
        return anchorProfit;
    }

    public void setAnchorProfit(String anchorProfit) {
        this.anchorProfit = anchorProfit;
    }

    public String getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(String liveNum) {
        this.liveNum = liveNum;
    }

    public List<UserInfo> getLiveUserList() {
        return liveUserList;
    }

    public void setLiveUserList(List<UserInfo> liveUserList) {
        this.liveUserList = liveUserList;
    }

    public String getIsGoodsShow() {
        return isGoodsShow;
    }

    public void setIsGoodsShow(String isGoodsShow) {
        this.isGoodsShow = isGoodsShow;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Static nested, so instances hold no reference to an outer message and serialize on their
     * own. The thumbs field has no counterpart in the sample above.
     */
    public static class GoodsInfo implements Serializable{
        /**
         * goodsId : 1
         * name : 衣服
         * originalPrice : 12
         */


        private String goodsId;
        private String name;
        private String thumbs;
        /**
         * Price held as text, e.g. "12" in the sample; convert it before any sum.
         */
        private String originalPrice;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbs() {
            return thumbs;
        }

        public void setThumbs(String thumbs) {
            this.thumbs = thumbs;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }
    }
}
