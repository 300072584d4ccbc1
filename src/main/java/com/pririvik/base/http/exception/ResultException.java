/*
 * Carries the parsed HttpData along with an error message, so a failure handler can read the
 * server's reply through getHttpData. The two constructors differ only in whether a cause is
 * attached.
 */
package com.pririvik.base.http.exception;

import com.hjq.http.exception.HttpException;
import com.pririvik.base.http.model.HttpData;

public class ResultException extends HttpException {

    private final HttpData<?> mData;

    public ResultException(String message, HttpData<?> httpData) {
        super(message);
        mData = httpData;
    }

    public ResultException(String message, Throwable throwable, HttpData<?> httpData) {
        super(message, throwable);
        mData = httpData;
    }

    public HttpData<?> getHttpData() {
        return mData;
    }
}
