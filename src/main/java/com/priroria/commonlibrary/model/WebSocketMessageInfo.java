/*
 * Write-only message payload: its fields can be set but have no getters, so only reflection, as a
 * serializer uses, reads them. Every field is a String, numeric ones included, and fields a
 * message doesn't set stay null.
 */
package com.priroria.commonlibrary.model;

/**
 * 发送给直播间 WebSocket 的消息
 */
public class WebSocketMessageInfo {
    private String type;
    private String groupid;
    private String nickname;
    private String iconUrl;
    /**
     * Text, not an int, so it is sent exactly as the caller formatted it.
     */
    private String number;
    private String goodsId;
    private String name;
    private String thumbs;
    private String originalPrice;

    public void setType(String type) {
        this.type = type;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }
}
