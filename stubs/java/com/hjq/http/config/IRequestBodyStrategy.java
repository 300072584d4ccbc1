// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.config;

import com.hjq.http.model.HttpParams;

import okhttp3.RequestBody;

public interface IRequestBodyStrategy {
    RequestBody createRequestBody(HttpParams params);
}
