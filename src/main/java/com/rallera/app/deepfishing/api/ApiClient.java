/*
 * Builds and caches one Retrofit client for the backend: getInstance creates an ApiService from
 * the current serverUrl. Gson turns each JSON body into a Result wrapper, and the RxJava adapter
 * turns each call into an Observable that runs only when subscribed. serverUrl is public and
 * mutable, and the cache remembers the address it was built for, so assigning a new serverUrl
 * makes the next getInstance call rebuild the client. Endpoints that need a login take the token
 * in the Authorization header, and every endpoint sends a ver query parameter.
 */
package com.rallera.app.deepfishing.api;

import com.rallera.app.deepfishing.bean.ContentShip;
import com.rallera.app.deepfishing.bean.PayDetailBean;
import com.rallera.app.deepfishing.bean.Result;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 后台接口。所有请求（HttpUtil 的和这里的）都以 serverUrl 为地址。
 */
public class ApiClient {

    /** 后台地址 */
    public static String serverUrl = "http://localhost:8080";

    /**
     * The cached client and the serverUrl value it was built from; every getInstance call compares
     * the two to detect a changed address.
     */
    private static ApiService service;
    private static String serviceUrl;

    public interface ApiService {
        @POST("login")
        Observable<Result<String>> login(@Body RequestBody body, @Query("ver") String ver);

        @POST("sail")
        Observable<Result<ContentShip>> postSailUser(@Header("Authorization") String token, @Query("ver") String ver, @Body RequestBody body);

        @GET("fishing/count/{sailId}")
        Observable<Result<String>> getPersonNum(@Header("Authorization") String token, @Path("sailId") String sailId, @Query("ver") String ver);

        @POST("orders/sms")
        Observable<Result<PayDetailBean>> requestSmsPay(@Header("Authorization") String token, @Query("ver") String ver, @Body RequestBody body);

        @POST("orders/pay")
        Observable<Result<PayDetailBean>> requestPayDetail(@Header("Authorization") String token, @Query("ver") String ver, @Body RequestBody body);

        @POST("users/idcard/{phone}")
        Observable<Result<String>> uploadIdCard(@Header("Authorization") String token, @Path("phone") String phone, @Query("ver") String ver, @Body RequestBody body);

        @Multipart
        @POST("files/upload/multi/{phone}")
        Observable<Result<String>> uploadInfo(@Header("Authorization") String token, @Path("phone") String phone, @Query("ver") String ver, @Part List<MultipartBody.Part> files);
    }

    public static synchronized ApiService getInstance() {
        // Rebuilds on first use or when serverUrl no longer equals the cached client's address;
        // services already handed out keep the old address. Because the method is synchronized,
        // two threads can't both build at once.
        if (service == null || !serverUrl.equals(serviceUrl)) {
            serviceUrl = serverUrl;
            // The trailing slash is added because Retrofit requires a base URL ending in '/' for
            // relative paths like "login" to resolve under it.
            service = new Retrofit.Builder()
                    .baseUrl(serverUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
