/*
 * Writes two debug lines for each exchange. The first, with the method and URL, is written before
 * the request goes down the chain. The second, with the status code and URL, is written after the
 * reply comes back. When level is BODY, each line also ends with the matching body text.
 */
package com.valmelor.globalsdk.proguard.interceptor;

import com.valmelor.globalsdk.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its reply through Logger; BODY includes both bodies.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "HTTP";

    public enum LogLevel {
        BODY
    }

    /**
     * Null until setLevel is called, so by default neither body is read and only the method, code
     * and URL lines are written.
     */
    private LogLevel level;

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder line = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (level == LogLevel.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // RequestBody gives its bytes only through writeTo, so it is copied into a fresh
            // buffer and read back as UTF-8 text.
            request.body().writeTo(buffer);
            line.append(' ').append(buffer.readUtf8());
        }
        Logger.d(TAG, line.toString());
        Response response = chain.proceed(request);
        line = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url());
        if (level == LogLevel.BODY && response.body() != null) {
            // peekBody copies at most 64 * 1024 = 65536 bytes, so the returned response keeps its
            // whole body for the caller to read.
            line.append(' ').append(response.peekBody(64 * 1024).string());
        }
        Logger.d(TAG, line.toString());
        return response;
    }
}
