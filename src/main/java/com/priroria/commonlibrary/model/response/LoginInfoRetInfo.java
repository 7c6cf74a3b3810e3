/*
 * Holds a user profile that comment entries also embed for their users. It implements
 * Serializable, so a whole profile can be passed between components. Most fields are read-only.
 * userId and isFollow have setters, so a caller can assign the id or update the follow state
 * locally without rebuilding the object.
 */
package com.priroria.commonlibrary.model.response;

import java.io.Serializable;

/**
 * 用户信息（登录、用户中心、粉丝/关注/管理员列表）
 */
public class LoginInfoRetInfo implements Serializable {
    private String userId;
    private String nickname;
    private String iconUrl;
    private String sex;
    private String tel;
    private String secretKey;
    /**
     * An int here, while GetUserSigRetInfo carries a user number as a String, so convert before
     * comparing the two.
     */
    private int number;
    private String level;
    private String background;
    private String context;
    private String isPretty;
    private int worksNum;
    private int likes;
    private int follows;
    private int fans;
    /**
     * Counts such as worksNum, likes, follows, fans and diamonds are ints. That fits
     * CommonMethod.getNumFormat, which shows 12345 as 1.2w.
     */
    private int diamonds;
    private int status;
    private int isShop;
    /**
     * profit, balance and accountBalance are strings, so parse them with BigDecimal before doing
     * sums to keep the decimals exact.
     */
    private String profit;
    private String balance;
    private String accountBalance;
    private String bossId;
    private String sharecode;
    private String shareuid;
    /**
     * setIsFollow changes only this flag. fans and follows have no setters, so a displayed count
     * is not updated with it.
     */
    private int isFollow;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public int getNumber() {
        return number;
    }

    public String getLevel() {
        return level;
    }

    public String getBackground() {
        return background;
    }

    public String getContext() {
        return context;
    }

    public String getIsPretty() {
        return isPretty;
    }

    public int getWorksNum() {
        return worksNum;
    }

    public int getLikes() {
        return likes;
    }

    public int getFollows() {
        return follows;
    }

    public int getFans() {
        return fans;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getStatus() {
        return status;
    }

    public int getIsShop() {
        return isShop;
    }

    public String getProfit() {
        return profit;
    }

    public String getBalance() {
        return balance;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getBossId() {
        return bossId;
    }

    public String getSharecode() {
        return sharecode;
    }

    public String getShareuid() {
        return shareuid;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
