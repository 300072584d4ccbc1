/*
 * Describes the one-key login request. The fluent setters fill the request fields and return this
 * so calls can chain, getApi gives the endpoint path, and Bean holds the login reply fields, which
 * are read through getters.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

/**
 * 一键登录：运营商 token 换取登录信息
 */
public final class LoginOneKeyApi implements IRequestApi {

    private String token;
    private String gyuid;
    private String third_id;

    public LoginOneKeyApi setToken(String token) {
        this.token = token;
        return this;
    }

    public LoginOneKeyApi setGyuid(String gyuid) {
        this.gyuid = gyuid;
        return this;
    }

    public LoginOneKeyApi setThird_id(String third_id) {
        this.third_id = third_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/third/one-key-login";
    }

    /**
     * RequestHandler parses with a default Gson, which maps JSON keys to field names. Renaming
     * these fields, for example access_token to accessToken, would leave them unset.
     */
    public static final class Bean {
        private String access_token;
        private String avatar;
        private String username;
        private int type;
        private int uid;
        private int org_id;
        private String third_id;
        private String phone;

        public String getAccess_token() {
            return access_token;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public int getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public int getOrg_id() {
            return org_id;
        }

        public String getThird_id() {
            return third_id;
        }

        public String getPhone() {
            return phone;
        }
    }
}
