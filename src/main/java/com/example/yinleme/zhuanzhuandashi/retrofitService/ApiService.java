/*
 * Declares the app server's endpoints as Retrofit methods. Each returns an RxJava Observable whose
 * HTTP call runs when it is subscribed, and Gson turns the response body into the named bean.
 */
package com.example.yinleme.zhuanzhuandashi.retrofitService;

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.bean.VersionBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's API server.
 */
public interface ApiService {
    /** Files converted for a device: all of them, or with today "1" only today's. */
    @GET("api/file/count")
    Observable<FileCountBean> getCount(@Query("imei") String imei, @Query("type") String type,
                                       @Query("all") String all, @Query("today") String today);

    /**
     * Fetches the account details for the user that the token query parameter identifies.
     */
    @GET("api/user/my")
    Observable<MyBean> getMy(@Query("token") String token);

    /**
     * Takes no parameters and fetches the service address record.
     */
    @GET("api/service/address")
    Observable<ServiceAddressBean> getServiceAddress();

    @GET("api/version")
    Observable<VersionBean> checkVersion(@Query("channel") String channel);

    /**
     * FormUrlEncoded sends mobile as a form field in the POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<LoginBean> login(@Field("mobile") String mobile);
}
