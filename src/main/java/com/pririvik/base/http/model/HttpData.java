package com.pririvik.base.http.model;

/**
 * The server's reply envelope: {code, message, data}; code 20000 is success, 40100 a token failure.
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == 20000;
    }

    public boolean isTokenFailure() {
        return code == 40100;
    }
}
