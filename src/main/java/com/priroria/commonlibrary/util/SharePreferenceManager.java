/*
 * Persists a logged-in user's profile, a privacy-policy consent flag and splash-screen image
 * settings in one Android SharedPreferences file, and reads them back into model objects. One
 * static preferences handle is set by init and shared by every instance, so init must run before
 * any other method, or every read and write hits a null handle. Writers batch their puts in one
 * editor and apply them. Readers fill fresh model objects and use empty strings and zeros for keys
 * that were never written. Login state is derived only from the stored secret key.
 */
package com.priroria.commonlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priroria.commonlibrary.model.UserLoginPreferencesInfo;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;

/**
 * 本地持久化工具类
 */
public class SharePreferenceManager {

    /**
     * The string values, not the constant names, are the keys in the file, so changing a value
     * makes data saved under the old key unreachable; save and getLoginInfo must keep using the
     * same constants.
     */
    public static final String CONTEXT = "context";
    public static final String BACKGROUND = "background";
    public static final String DIAMONDS = "diamonds";
    public static final String NUMBER = "number";
    public static final String FANS = "fans";
    public static final String FOLLOWS = "follows";
    public static final String ISPRETTY = "isPretty";//靓号
    public static final String LEVEL = "level";//等级
    public static final String LIKES = "likes";
    public static final String NICKNAME = "niceName";
    public static final String SECRETKEY = "secretKey";
    public static final String WORKSNUM = "worksNum";
    public static final String USERID = "userId";
    public static final String ICONURL = "iconUrl";
    public static final String SEX = "sex";
    public static final String TEL = "tel";

    private static final String BOSS_ID = "bossId";
    private static final String DEFAULT_STRING = "";
    private static final String SHARE_CODE = "sharecode";
    private static final String SHARE_UID = "shareuid";

    //店铺认证状态
    public static final String STATUS = "status";
    //是否显示开店(默认不显示)
    public static final String ISSHOP = "isShop";
    //店铺收入
    public static final String PROFIT = "profit";
    //红包余额
    private static final String BALANCE = "balance";
    //账户余额
    private static final String ACCOUNT_BALANCE = "accountBalance";


    private static final String ISAGREE = "isAgreePolicy";//隐私协议

    private static final String SCREEN_IMG_URL = "screenImgUrl";
    private static final String SCREEN_IS_SHOW = "screenIsShow";


    /**
     * Static, so a single file backs all instances; it stays null until init is called.
     */
    static SharedPreferences sp;

    /**
     * Opens or creates the preferences file named by key in private mode, readable only by this
     * app; calling init again with another key switches every instance to that file.
     */
    public static void init(Context context, String key) {
        sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * 持久化存储用户信息
     *
     * @param userLoginPreferencesInfo 用户信息对象
     */
    public void save(UserLoginPreferencesInfo userLoginPreferencesInfo) {
        // A null profile is silently ignored, leaving the stored profile unchanged.
        if (userLoginPreferencesInfo == null) {
            return;
        }
        // All puts go into one editor so that apply writes the whole profile as one batch; apply
        // returns at once and persists in the background.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USERID, userLoginPreferencesInfo.getUserId());
        edit.putString(TEL, userLoginPreferencesInfo.getTel());
        edit.putString(SEX, userLoginPreferencesInfo.getSex());
        edit.putString(NICKNAME, userLoginPreferencesInfo.getNickname());
        edit.putString(ICONURL, userLoginPreferencesInfo.getIconUrl());
        edit.putString(SECRETKEY, userLoginPreferencesInfo.getSecretKey());
        edit.putInt(NUMBER, userLoginPreferencesInfo.getNumber());
        edit.putString(LEVEL, userLoginPreferencesInfo.getLevel());
        edit.putString(BACKGROUND, userLoginPreferencesInfo.getBackground());
        edit.putString(CONTEXT, userLoginPreferencesInfo.getContext());
        edit.putString(ISPRETTY, userLoginPreferencesInfo.getIsPretty());
        edit.putInt(WORKSNUM, userLoginPreferencesInfo.getWorksNum());
        edit.putInt(LIKES, userLoginPreferencesInfo.getLikes());
        edit.putInt(FOLLOWS, userLoginPreferencesInfo.getFollows());
        edit.putInt(FANS, userLoginPreferencesInfo.getFans());
        edit.putInt(DIAMONDS, userLoginPreferencesInfo.getDiamonds());
        edit.putInt(STATUS, userLoginPreferencesInfo.getStatus());
        edit.putInt(ISSHOP, userLoginPreferencesInfo.getIsShop());
        edit.putString(PROFIT, userLoginPreferencesInfo.getProfit());
        edit.putString(BALANCE, userLoginPreferencesInfo.getBalance());
        edit.putString(ACCOUNT_BALANCE, userLoginPreferencesInfo.getAccountBalance());
        edit.putString(BOSS_ID, userLoginPreferencesInfo.getBossId());
        edit.putString(SHARE_CODE, userLoginPreferencesInfo.getSharecode());
        edit.putString(SHARE_UID, userLoginPreferencesInfo.getShareuid());
        edit.apply();
    }


    /**
     * Builds a new object on each call, so changes to the returned object are not stored until it
     * is passed back to save. Missing keys give "" for strings and 0 for ints, so before any save
     * userId becomes "" and fans becomes 0.
     */
    public UserLoginPreferencesInfo getLoginInfo() {
        UserLoginPreferencesInfo userLoginPreferencesInfo = new UserLoginPreferencesInfo();
        userLoginPreferencesInfo.setUserId(sp.getString(USERID, ""));
        userLoginPreferencesInfo.setTel(sp.getString(TEL, ""));
        userLoginPreferencesInfo.setSex(sp.getString(SEX, ""));
        userLoginPreferencesInfo.setNickname(sp.getString(NICKNAME, ""));
        userLoginPreferencesInfo.setIconUrl(sp.getString(ICONURL, ""));
        userLoginPreferencesInfo.setSecretKey(sp.getString(SECRETKEY, ""));
        // Ints are read with getInt to match putInt in save, because SharedPreferences throws
        // ClassCastException when a key stored as one type is read as another.
        userLoginPreferencesInfo.setNumber(sp.getInt(NUMBER, 0));
        userLoginPreferencesInfo.setLevel(sp.getString(LEVEL, ""));
        userLoginPreferencesInfo.setBackground(sp.getString(BACKGROUND, ""));
        userLoginPreferencesInfo.setContext(sp.getString(CONTEXT, ""));
        userLoginPreferencesInfo.setIsPretty(sp.getString(ISPRETTY, ""));
        userLoginPreferencesInfo.setWorksNum(sp.getInt(WORKSNUM, 0));
        userLoginPreferencesInfo.setLikes(sp.getInt(LIKES, 0));
        userLoginPreferencesInfo.setFollows(sp.getInt(FOLLOWS, 0));
        userLoginPreferencesInfo.setFans(sp.getInt(FANS, 0));
        userLoginPreferencesInfo.setDiamonds(sp.getInt(DIAMONDS, 0));
        userLoginPreferencesInfo.setStatus(sp.getInt(STATUS, 0));
        userLoginPreferencesInfo.setIsShop(sp.getInt(ISSHOP, 0));
        userLoginPreferencesInfo.setProfit(sp.getString(PROFIT, ""));
        userLoginPreferencesInfo.setBalance(sp.getString(BALANCE, ""));
        userLoginPreferencesInfo.setAccountBalance(sp.getString(ACCOUNT_BALANCE, ""));
        userLoginPreferencesInfo.setBossId(sp.getString(BOSS_ID, ""));
        userLoginPreferencesInfo.setSharecode(sp.getString(SHARE_CODE, ""));
        userLoginPreferencesInfo.setShareuid(sp.getString(SHARE_UID, ""));
        return userLoginPreferencesInfo;
    }

    public String getSecretKey() {
        return sp.getString(SECRETKEY, "");
    }

    /**
     * True only when a non-empty secret key is stored; a missing key reads as "", which
     * TextUtils.isEmpty treats as empty, so a fresh install reports not logged in.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(sp.getString(SECRETKEY, ""));
    }

    /**
     * Defaults to false, so consent counts as not given until setAgree(true) has been stored.
     */
    public boolean isAgree() {
        return sp.getBoolean(ISAGREE, false);
    }

    public void setAgree(boolean agree) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(ISAGREE, agree);
        edit.apply();
    }

    /**
     * Overwrites only the diamonds count and leaves the rest of the saved profile intact, so
     * getLoginInfo then returns the new value.
     */
    public void setDiamonds(int diamonds) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(DIAMONDS, diamonds);
        edit.apply();
    }

    /**
     * Writes the image address and the show flag together in one apply.
     */
    public void setScreenImgInfo(GetScreenRetInfo screenRetInfo) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SCREEN_IMG_URL, screenRetInfo.getImg());
        edit.putInt(SCREEN_IS_SHOW, screenRetInfo.getIsShow());
        edit.apply();
    }

    /**
     * Returns "" and 0 when nothing was stored, so callers always receive an object, even before
     * setScreenImgInfo has run.
     */
    public GetScreenRetInfo getScreenImgInfo() {

        GetScreenRetInfo screenRetInfo = new GetScreenRetInfo();
        screenRetInfo.setImg(sp.getString(SCREEN_IMG_URL, ""));
        screenRetInfo.setIsShow(sp.getInt(SCREEN_IS_SHOW, 0));

        return screenRetInfo;
    }
}
