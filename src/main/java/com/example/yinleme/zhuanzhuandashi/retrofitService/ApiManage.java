/*
 * Lazily builds one shared ApiService proxy with Retrofit. Gson reads the JSON bodies, and RxJava
 * 2 Observables carry each call's result.
 */
package com.example.yinleme.zhuanzhuandashi.retrofitService;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once, on the server address that R.string.api_base_url names.
 */
public class ApiManage {
    private static ApiService api;

    /**
     * Synchronized, so two threads on the first call cannot each build a client. Every later call
     * returns the cached proxy.
     */
    public static synchronized ApiService getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(App.getApp().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
