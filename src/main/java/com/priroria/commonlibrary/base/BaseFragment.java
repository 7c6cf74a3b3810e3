/*
 * Abstract base fragment whose host must be a BaseActivity that also implements CallBacks;
 * onAttach casts the context to both and throws ClassCastException otherwise. Messages go up
 * through mCallBack.onChanged and come down through onStateChanged. mActivity is static, so every
 * BaseFragment shares it and it points at the host that attached or resumed last; getApiHttpClient
 * reads it. onDestroy cancels requests filed under the fragment's class name.
 */
package com.priroria.commonlibrary.base;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.priroria.commonlibrary.service.ApiHttpClient;
import com.priroria.commonlibrary.service.RxDisposeManager;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.Disposable;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 当前宿主Activity，在onAttach和onResume时更新
     */
    protected static WeakReference<BaseActivity> mActivity;
    protected CallBacks mCallBack;
    /**
     * Created along with the fragment object, before it is attached.
     */
    protected SharePreferenceManager preferenceManager = new SharePreferenceManager();
    protected Disposable disposable;

    /**
     * 宿主Activity实现，接收Fragment发出的消息
     */
    public interface CallBacks {
        void onChanged(Message msg);
    }

    /**
     * 接收宿主或父Fragment转发的消息
     */
    public abstract void onStateChanged(Message msg);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = new WeakReference<>((BaseActivity) context);
        // The same object as the activity above, seen through the CallBacks interface.
        mCallBack = (CallBacks) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here because a fragment in another activity may have replaced the shared
        // static field.
        mActivity = new WeakReference<>((BaseActivity) requireActivity());
    }

    public ApiHttpClient getApiHttpClient() {
        // mActivity.get() returns null once that activity has been garbage-collected, and
        // mActivity itself is null until some fragment attaches.
        return ApiHttpClient.getInstance(mActivity.get());
    }

    public void setDisposable(Disposable disposable, String tag) {
        RxDisposeManager.get().add(tag, disposable);
    }

    @Override
    public void onDestroy() {
        // Uses this fragment's own class name as tag, separate from the host activity's.
        RxDisposeManager.get().cancel(getClass().getName());
        super.onDestroy();
    }
}
