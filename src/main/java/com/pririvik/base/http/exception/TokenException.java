/*
 * Marks a reply whose code signals an expired token. BaseStringHandler throws it, and requestFail
 * returns it unchanged.
 */
package com.pririvik.base.http.exception;

import com.hjq.http.exception.HttpException;

public class TokenException extends HttpException {

    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
