/*
 * Serializable holder of one audience member's avatar URL, readable only through its getter.
 */
package com.priroria.commonlibrary.model;

import java.io.Serializable;

/**
 * 直播间观众列表中的一个用户
 */
public class UserInfo implements Serializable {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
