/*
 * Builds a Retrofit proxy for a service interface. The proxy parses JSON bodies with Gson and lets
 * service methods return RxJava 2 types.
 */
package com.priroria.commonlibrary.service;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit服务创建工厂
 */
public class ApiClientFactory {

    /**
     * A baseUrl that has a path must end in '/', or Retrofit throws IllegalArgumentException. Each
     * call builds a new client, so keep the returned service rather than rebuilding it.
     */
    public static <T> T Build(Context context, Class<T> clazz, String baseUrl) {
        // A fresh client per call means connection pools and threads are not shared between
        // services built here.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
