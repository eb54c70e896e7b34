/*
 * Builds one shared HTTP stack for the SDK: an OkHttp client with 30-second connect and read
 * timeouts and the provided interceptor, plus a body-level logger when debug is enabled, wrapped
 * in a Retrofit that converts with Gson. getInstance creates the single instance lazily with
 * double-checked locking. service() returns the ApiService proxy built from that instance, so
 * every request shares one client and one configuration. create builds further service interfaces
 * on the same Retrofit.
 */
package com.valmelor.globalsdk.internal.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.valmelor.globalsdk.internal.SdkConfig;
import com.valmelor.globalsdk.proguard.converter.GsonConverters;
import com.valmelor.globalsdk.proguard.interceptor.InterceptorProvider;
import com.valmelor.globalsdk.proguard.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Keep
public final class RetrofitX {

    /**
     * The system property xkglobalsdk.baseUrl points the SDK at another server, e.g. one on this
     * machine.
     */
    private static final String BASE_URL = System.getProperty("xkglobalsdk.baseUrl", "https://api.gamesdk.example/");

    private final Retrofit retrofit;

    private final OkHttpClient httpClient;

    private final ApiService apiService;

    private static RetrofitX sInstance;

    public static RetrofitX getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitX.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitX();
                }
            }
        }
        return sInstance;
    }

    public static ApiService service() {
        return RetrofitX.getInstance().apiService;
    }

    private RetrofitX() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // Added before the logger so that, because application interceptors run in the order
        // added, the logger sees the request as this interceptor passes it on.
        httpClientBuilder.addInterceptor(InterceptorProvider.provide());

        if (SdkConfig.debugEnabled) {
            LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
            loggingInterceptor.setLevel(LoggingInterceptor.LogLevel.BODY);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }
        httpClient = httpClientBuilder.build();

        // Posting callbacks to a main-looper Handler makes enqueue results, such as
        // RequestCallback's onSucceed and onFailed, run on the Android main thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverters.createFactory())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
