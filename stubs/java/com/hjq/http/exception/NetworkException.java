// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.exception;

public class NetworkException extends HttpException {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
