/*
 * Holds the splash image and its display flag. Both have setters, so a caller can build or change
 * an instance directly.
 */
package com.priroria.commonlibrary.model.response;

/**
 * 开屏图，isShow 为 1 时显示
 */
public class GetScreenRetInfo {
    private String img;
    private int isShow;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
