// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.exception;

import okhttp3.Response;

public class ResponseException extends HttpException {

    private final Response mResponse;

    public ResponseException(String message, Response response) {
        super(message);
        mResponse = response;
    }

    public Response getResponse() {
        return mResponse;
    }
}
