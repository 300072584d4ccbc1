/*
 * Request for logging in with a phone number and password, each set through a setter that returns
 * this for chaining. Its Bean has the same single is_show_pwd_login field as GetBaseInfoApi.Bean.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

public class PasswordLoginApi implements IRequestApi  {
    private String password;
    private String phone;

    public PasswordLoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    public PasswordLoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/third/pwd-login";
    }

    public static class Bean {
        private int is_show_pwd_login;

        public void setIs_show_pwd_login(int is_show_pwd_login) {
            this.is_show_pwd_login = is_show_pwd_login;
        }

        public int getIs_show_pwd_login() {
            return is_show_pwd_login;
        }
    }
}
