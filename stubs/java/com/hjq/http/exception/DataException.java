// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.exception;

public class DataException extends HttpException {

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
