/*
 * Holds one red-packet entry from the list that ApiNetService.getRedPacketList reads from
 * red/appList. It is a plain bean with a getter and setter per field and no logic.
 */
package com.priroria.commonlibrary.model.response;

/**
 * Only the implicit no-argument constructor exists, so a deserializer creates the object and then
 * fills its fields; a field absent from the data stays 0 for ints and null for strings.
 */
public class GetRedPacketListRetInfo {
    /**
     * Setters store values as given, with no range, null or consistency checks, so int codes such
     * as type, status and isRob mean only what the server sends.
     */
    private int redId;
    private String liveuid;
    private int type;
    private int typeGrant;
    private int coin;
    private int nums;
    private int effecttime;
    private int status;
    private int isRob;
    private String iconUrl;
    private String nickname;

    public String getLiveuid() {
        return liveuid;
    }

    public void setLiveuid(String liveuid) {
        this.liveuid = liveuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeGrant() {
        return typeGrant;
    }

    public void setTypeGrant(int typeGrant) {
        this.typeGrant = typeGrant;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getEffecttime() {
        return effecttime;
    }

    public void setEffecttime(int effecttime) {
        this.effecttime = effecttime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRedId() {
        return redId;
    }

    public void setRedId(int redId) {
        this.redId = redId;
    }

    public int getIsRob() {
        return isRob;
    }

    public void setIsRob(int isRob) {
        this.isRob = isRob;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
