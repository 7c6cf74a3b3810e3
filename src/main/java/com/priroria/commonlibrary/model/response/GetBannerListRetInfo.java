package com.priroria.commonlibrary.model.response;

/**
 * 商城轮播图：type 1 的 link 是商品ID，type 2 的 link 是分类ID
 */
public class GetBannerListRetInfo {
    private String url;
    private int type;
    private String link;

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
