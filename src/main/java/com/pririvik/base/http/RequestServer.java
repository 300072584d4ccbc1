/*
 * Supplies the default server for requests: the host is taken from AppConfig on every call, and
 * bodies are sent as JSON unless an API overrides the body type.
 */
package com.pririvik.base.http;

import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.RequestBodyType;
import com.pririvik.base.AppConfig;

public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }

    @Override
    public IRequestBodyStrategy getBodyType() {
        return RequestBodyType.JSON;
    }
}
