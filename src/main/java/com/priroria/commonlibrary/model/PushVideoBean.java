/*
 * Read-only, serializable record of one live room. With no setters or constructor, its fields are
 * filled only by reflection or Java deserialization; a field absent from the source stays null, or
 * 0 for the ints.
 */
package com.priroria.commonlibrary.model;

import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;

import java.io.Serializable;

/**
 * 直播列表中的一个直播间：主播、封面、标题、类型（1 为密码直播）、群组和拉流地址
 */
public class PushVideoBean implements Serializable {
    /**
     * Java serialization of a non-null appUser needs LoginInfoRetInfo to be serializable too.
     */
    private LoginInfoRetInfo appUser;
    private String title;
    private String thumb;
    private int type;
    private String password;
    private String groupid;
    private String pull;
    private int isFollow;

    public LoginInfoRetInfo getAppUser() {
        return appUser;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public String getPassword() {
        return password;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getPull() {
        return pull;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
