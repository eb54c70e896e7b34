package com.valmelor.globalsdk.internal.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Code 0 with an HTTP 2xx reply calls onSucceed with the data, anything else onFailed with a
 * message. A cancelled call calls neither.
 */
public abstract class RequestCallback<T> implements Callback<ApiResponse<T>> {

    protected abstract void onSucceed(T data);

    protected abstract void onFailed(String message);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailed("HTTP " + response.code());
        } else if (body.getCode() != 0) {
            onFailed(body.getMsg());
        } else {
            onSucceed(body.getData());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        if (!call.isCanceled()) {
            onFailed(t.getMessage());
        }
    }
}
