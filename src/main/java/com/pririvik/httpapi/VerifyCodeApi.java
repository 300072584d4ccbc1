/*
 * Sends a code for checking together with a scene number and the phone, uid, pwd, re_pwd and
 * third_id fields, each set through a setter that returns this for chaining. login_version is
 * fixed at 2.0 and has no setter. The Bean is empty, so no reply fields are read.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

/**
 * 校验验证码
 */
public final class VerifyCodeApi implements IRequestApi {

    private String login_version = "2.0";
    private String phone;
    private String code;
    private String uid;
    private String pwd;
    private int scene_type;
    private String re_pwd;
    private String third_id;

    public VerifyCodeApi setThird_id(String third_id) {
        this.third_id = third_id;
        return this;
    }

    public VerifyCodeApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public VerifyCodeApi setRe_pwd(String re_pwd) {
        this.re_pwd = re_pwd;
        return this;
    }

    /**
     * Takes a plain int, unlike GetCodeApi.setType, so lint does not restrict it to SceneCodeType
     * values.
     */
    public VerifyCodeApi setType(int type) {
        this.scene_type = type;
        return this;
    }

    public VerifyCodeApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public VerifyCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public VerifyCodeApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/third/verify-code";
    }

    public static final class Bean {
    }
}
