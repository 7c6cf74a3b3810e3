/*
 * Uploads one or several multipart files to the backend and reports each result to an ApiCallBack
 * on the Android main thread. A single instance, made on the first getInstance call, builds the
 * ApiNetService proxy once. Every upload reads the secret key from SharePreferenceManager at call
 * time and sends it as the secretKey header. Each method returns the Disposable of its
 * subscription, which callers can hand to RxDisposeManager for cancelling.
 */
package com.priroria.commonlibrary.service;

import android.content.Context;

import com.priroria.commonlibrary.model.response.PostFileListRetInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MultipartBody;

public class ApiHttpFileClient {
    private static ApiHttpFileClient mInstance;
    private ApiNetService service;
    private SharePreferenceManager preferenceManager;

    private ApiHttpFileClient(Context context, String baseUrl) {
        service = ApiClientFactory.Build(context, ApiNetService.class, baseUrl);

        preferenceManager = new SharePreferenceManager();
    }

    public static synchronized ApiHttpFileClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApiHttpFileClient(context, System.getProperty("backend.url", "https://api.example") + "/prod-api/file/");
        }
        return mInstance;
    }

    public Disposable postFileList(List<MultipartBody.Part> files, ApiCallBack<BaseResponse<List<PostFileListRetInfo>>> callBack) {
        // The request runs on the io scheduler and its results are observed on the main thread;
        // transport or parsing errors reach onFailure with code -1 and a message from
        // ExceptionHandle.
        return service.postFileList(preferenceManager.getSecretKey(), files)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    callBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(response -> {
                    // Success is the code inside the body, not the HTTP status. onSuccess gets
                    // code 0 rather than 200, while a body code such as 401 goes to onFailure with
                    // the server's msg.
                    if (response.getCode() == 200) {
                        callBack.onSuccess(response, 0);
                    } else {
                        callBack.onFailure(response.getCode(), response.getMsg());
                    }
                }, throwable -> LogUtils.logE("request error", "请求错误" + throwable.getMessage()));
    }

    public Disposable postFile(MultipartBody.Part file, ApiCallBack<BaseResponse<PostFileListRetInfo>> callBack) {
        return service.postFile(preferenceManager.getSecretKey(), file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    callBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(response -> {
                    if (response.getCode() == 200) {
                        callBack.onSuccess(response, 0);
                    } else {
                        callBack.onFailure(response.getCode(), response.getMsg());
                    }
                }, throwable -> LogUtils.logE("request error", "请求错误" + throwable.getMessage()));
    }
}
