package com.valmelor.globalsdk.proguard.ad;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One implementation per ad network. initialize has to run before loadAd, because the loaders
 * create their ads with the context it stores.
 */
public interface AdLoader {

    /**
     * 广告加载器初始化
     */
    void initialize(@NonNull Context context, @NonNull AdLoaderListener listener);

    /**
     * 当前是否可以显示广告
     */
    boolean isReady();

    /**
     * 加载广告
     */
    void loadAd(@NonNull AdConfig config);

    /**
     * 显示广告
     */
    void showAd(@NonNull AdEventListener listener);

    void onDestroy();

    interface AdLoaderFactory {

        AdLoader create();
    }

    /**
     * Reports only the outcome of initialize; ad load results never come back through this
     * listener.
     */
    interface AdLoaderListener {

        void onReady();

        void onError(String msg);
    }
}
