package com.priroria.commonlibrary.listener;

/**
 * 登录状态及账户数据变化的监听，由ListenerManager分发
 */
public interface LoginListenner {
    //登录成功
    void notifyLoginActivity();

    //退出登录
    void notifyLogoutActivity();

    //收益/余额变化
    void notifyProfitActivity();

    //绑定邀请码
    void notifyRewardCodeActivity();
}
