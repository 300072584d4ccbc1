// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.exception;

public class NullBodyException extends HttpException {

    public NullBodyException(String message) {
        super(message);
    }
}
