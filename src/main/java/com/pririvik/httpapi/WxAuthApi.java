/*
 * Sends a WeChat authorization code and a phone number to the WeChat app-login endpoint. Both are
 * set through chained setters, and the empty Bean reads no fields from the reply.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

/**
 * 描述：微信授权
 */
public final class WxAuthApi implements IRequestApi {

    private String wxcode;
    private String phone;

    public WxAuthApi setWxcode(String wxcode) {
        this.wxcode = wxcode;
        return this;
    }

    public WxAuthApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/third/wx-app-login";
    }

    public static final class Bean {
    }
}
