/*
 * Sends ad events without waiting for a result: each method enqueues the matching ApiService call
 * with the platform id and ad-type alias. All three share one callback that ignores both success
 * and failure.
 */
package com.valmelor.globalsdk.proguard.ad;

import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;

/**
 * 广告相关请求
 */
class AdRequests {

    private static final RequestCallback<Void> callback = new RequestCallback<Void>() {
        @Override
        protected void onSucceed(Void data) {
        }

        @Override
        protected void onFailed(String msg) {
        }
    };

    static void reportShow(final int adwordsId, AdType adType) {
        RetrofitX.service().reportShow(adwordsId, adType.getAlias()).enqueue(callback);
    }

    static void reportClick(final int adwordsId, AdType adType) {
        RetrofitX.service().reportClick(adwordsId, adType.getAlias()).enqueue(callback);
    }

    /**
     * The alias is fixed to REWARDED rather than taken from a parameter.
     */
    static void reportSuccessShow(final int adwordsId) {
        RetrofitX.service().reportSuccessShow(adwordsId, AdType.REWARDED.getAlias()).enqueue(callback);
    }
}
