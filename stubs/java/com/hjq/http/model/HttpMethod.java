// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.model;

public enum HttpMethod {
    GET, POST
}
