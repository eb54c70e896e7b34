package com.valmelor.globalsdk.internal.api;

/**
 * The server's reply: code 0 is success, msg tells why otherwise, data is the payload.
 */
public class ApiResponse<T> {

    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
