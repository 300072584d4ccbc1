// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpMethod;

public final class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner, HttpMethod.GET);
    }
}
