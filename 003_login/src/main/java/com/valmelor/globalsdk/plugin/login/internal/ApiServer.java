/*
 * Lazily builds a single ApiService proxy from the shared RetrofitX instance and hands it out
 * through service(), so login code never builds its own Retrofit proxy.
 */
package com.valmelor.globalsdk.plugin.login.internal;

import com.valmelor.globalsdk.internal.api.RetrofitX;

/**
 * API server.
 *
 */
public class ApiServer {

    private static volatile ApiServer sInstance;

    private final ApiService apiService;

    private ApiServer() {
        this.apiService = RetrofitX.getInstance().create(ApiService.class);
    }

    private static ApiServer getInstance() {
        if (sInstance == null) {
            sInstance = new ApiServer();
        }
        return sInstance;
    }

    /**
     * The first call creates the holder and its proxy; later calls return the same proxy.
     */
    public static ApiService service() {
        return getInstance().apiService;
    }

}
