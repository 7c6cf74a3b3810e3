/*
 * Application subclass that exposes itself through a static instance, opens the local preferences
 * store under a fixed name, and sets the default header and footer used by every
 * SmartRefreshLayout. The static block runs when the class loads, before onCreate. setThirdSetting
 * is public so that it can also be called after launch.
 */
package com.priroria.commonlibrary.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.priroria.commonlibrary.util.SharePreferenceManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BaseApplication extends Application {

    //本地持久化文件名
    private static final String SP_NAME = "yunhui_world";

    /**
     * Null until onCreate runs, then set once per process.
     */
    private static BaseApplication mInstance;

    //下拉刷新、上拉加载的默认头部和尾部
    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Runs before the isAgree check below, which reads the store through a new
        // SharePreferenceManager.
        SharePreferenceManager.init(this, SP_NAME);
        // 已同意隐私协议的用户启动时直接初始化第三方组件，首次启动由WelcomeActivity在同意后调用
        if (new SharePreferenceManager().isAgree()) {
            setThirdSetting();
        }
    }

    /**
     * 第三方组件初始化，只在用户同意隐私协议之后调用
     */
    public void setThirdSetting() {
        //工具库（ToastUtils等）
        Utils.init(this);
    }
}
