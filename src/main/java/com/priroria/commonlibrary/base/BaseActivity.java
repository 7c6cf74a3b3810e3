/*
 * Base for the app's activities that ties each screen to shared services. onCreate creates a
 * SharePreferenceManager and registers the activity with ActivityContainer, and onDestroy cancels
 * requests filed under the activity's class name and unregisters it. setContentView(int) records
 * the layout root for popups. The doStartActivity helpers pass values under the REQUEST and PARAM
 * keys, and target screens read them back with the matching getter.
 */
package com.priroria.commonlibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.RxDisposeManager;
import com.priroria.commonlibrary.util.ActivityContainer;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import java.io.Serializable;

import io.reactivex.disposables.Disposable;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    //页面跳转参数的key
    public static final String REQUEST = "REQUEST";
    /**
     * Key of the second String extra; only the launchers that take two Strings set it.
     */
    public static final String PARAM = "PARAM";

    protected SharePreferenceManager preferenceManager;
    protected Disposable disposable;
    /**
     * setContentView设置的根布局，用作弹窗showAtLocation的父控件
     */
    protected View mContentView;

    //弹窗关闭时恢复窗口透明度
    protected PopupWindow.OnDismissListener onDismissListener = () -> setWindowAlpha(1f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in each onCreate, so subclasses can use it only after calling super.onCreate.
        preferenceManager = new SharePreferenceManager();
        ActivityContainer.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Child 0 of the content frame is the inflated layout root. Only the layout-id overload is
        // overridden, so mContentView stays null if a View is set instead.
        mContentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public ApiHttpClient getApiHttpClient() {
        // Passes this activity to ApiHttpClient.getInstance on each call.
        return ApiHttpClient.getInstance(this);
    }

    /**
     * 按tag登记请求，页面销毁时取消
     */
    public void setDisposable(Disposable disposable, String tag) {
        // onDestroy passes getClass().getName() to cancel, so give that string as tag for requests
        // that should end with the page.
        RxDisposeManager.get().add(tag, disposable);
    }

    public void cancelAllRequest() {
        RxDisposeManager.get().cancelAll();
    }

    //设置窗口透明度，弹窗显示时变暗
    public void setWindowAlpha(float alpha) {
        // Alpha runs from 0 (transparent) to 1 (opaque); the changed attributes take effect only
        // once passed back to setAttributes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public void doStartActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void doStartActivity(Context context, Class<?> cls, int request) {
        Intent intent = new Intent(context, cls);
        // int and Serializable requests share the REQUEST key, so the target must read it with the
        // matching getter, getIntExtra or getSerializableExtra.
        intent.putExtra(REQUEST, request);
        context.startActivity(intent);
    }

    public void doStartActivity(Context context, Class<?> cls, Serializable request) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(REQUEST, request);
        context.startActivity(intent);
    }

    public void doStartActivity(Context context, Class<?> cls, String request, String param) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(REQUEST, request);
        intent.putExtra(PARAM, param);
        context.startActivity(intent);
    }

    /**
     * 请求码同时以REQUEST传给目标页面
     */
    public void doStartActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(REQUEST, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the int overload, requestCode is not added as an extra here; REQUEST carries the
     * String.
     */
    public void doStartActivityForResult(Activity activity, Class<?> cls, String request, String param, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(REQUEST, request);
        intent.putExtra(PARAM, param);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so pending requests are cancelled while the activity still
        // exists.
        RxDisposeManager.get().cancel(getClass().getName());
        ActivityContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
