/*
 * Builds an OkHttp interceptor that rewrites form requests. It copies the original fields, adds
 * the common ones and appends a sign that ParamsEncryptor computes over all of them. Requests
 * whose body is not a FormBody, including those with no body, pass through unchanged.
 */
package com.valmelor.globalsdk.proguard.interceptor;

import com.valmelor.globalsdk.Build;
import com.valmelor.globalsdk.internal.SdkConfig;
import com.valmelor.globalsdk.internal.api.ParamsEncryptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the common fields (app_id, sdk_version, time) and their signature (sign) to every form
 * request.
 */
public final class InterceptorProvider {

    private InterceptorProvider() {
    }

    public static Interceptor provide() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!(request.body() instanceof FormBody)) {
                    return chain.proceed(request);
                }
                FormBody body = (FormBody) request.body();
                // The map feeds the signature while the builder rebuilds the body; a repeated
                // field name keeps only its last value in the map but appears each time in the
                // body.
                Map<String, String> fields = new HashMap<>();
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < body.size(); i++) {
                    fields.put(body.name(i), body.value(i));
                    builder.add(body.name(i), body.value(i));
                }
                Map<String, String> common = new HashMap<>();
                common.put("app_id", String.valueOf(SdkConfig.getAppId()));
                common.put("sdk_version", Build.getVersionName());
                // Whole seconds since the epoch, so 1234567 ms sends time=1234.
                common.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    fields.put(entry.getKey(), entry.getValue());
                    builder.add(entry.getKey(), entry.getValue());
                }
                // sign is added only to the body and left out of the map, so it is never part of
                // its own input.
                builder.add("sign", ParamsEncryptor.encrypt(fields));
                return chain.proceed(request.newBuilder().post(builder.build()).build());
            }
        };
    }
}
