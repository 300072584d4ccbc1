// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    Object requestSuccess(HttpRequest<?> httpRequest, Response response, Type type) throws Throwable;

    Throwable requestFail(HttpRequest<?> httpRequest, Throwable throwable);
}
