/*
 * Plain mutable bean for the signed-in user's stored profile: each setter assigns its field as
 * given, each getter returns it unchanged, and nothing is validated or derived. Unlike the other
 * models it does not implement Serializable, so it can't be passed as a Serializable Intent extra.
 */
package com.priroria.commonlibrary.model;

/**
 * 本地持久化的登录用户信息
 */
public class UserLoginPreferencesInfo {
    /**
     * Identifiers are kept as Strings; null means not set.
     */
    private String userId;
    private String tel;
    private String sex;
    private String nickname;
    private String iconUrl;
    /**
     * Stored and returned exactly as given, with no encoding applied here.
     */
    private String secretKey;
    /**
     * int fields start at 0, so a 0 read back can't be told apart from a value that was never set.
     */
    private int number;
    private String level;
    private String background;
    private String context;
    /**
     * Held as a String, unlike the int flag isShop, so callers compare it as text.
     */
    private String isPretty;
    private int worksNum;
    /**
     * likes, follows, fans and diamonds are plain ints with no bounds check; negative values are
     * accepted.
     */
    private int likes;
    private int follows;
    private int fans;
    private int diamonds;
    private int status;
    private int isShop;
    /**
     * Money amounts are Strings, so any arithmetic needs parsing by the caller, and formatting is
     * kept exactly as set.
     */
    private String profit;
    private String balance;
    private String accountBalance;
    private String bossId;
    /**
     * sharecode and shareuid are set separately; nothing here keeps them consistent with each
     * other.
     */
    private String sharecode;
    private String shareuid;

    public String getUserId() {
        return userId;
    }

    /**
     * No null or empty check; any value replaces the old one, which holds for every setter here.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getIsPretty() {
        return isPretty;
    }

    public void setIsPretty(String isPretty) {
        this.isPretty = isPretty;
    }

    public int getWorksNum() {
        return worksNum;
    }

    public void setWorksNum(int worksNum) {
        this.worksNum = worksNum;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsShop() {
        return isShop;
    }

    public void setIsShop(int isShop) {
        this.isShop = isShop;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getBossId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    public String getSharecode() {
        return sharecode;
    }

    public void setSharecode(String sharecode) {
        this.sharecode = sharecode;
    }

    public String getShareuid() {
        return shareuid;
    }

    public void setShareuid(String shareuid) {
        this.shareuid = shareuid;
    }
}
