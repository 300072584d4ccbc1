/*
 * Request for the base configuration endpoint. Bean holds the integer is_show_pwd_login from the
 * reply, with one getter and one setter.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

public class GetBaseInfoApi implements IRequestApi  {

    @Override
    public String getApi() {
        return "/v1/third/get-base-conf";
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
