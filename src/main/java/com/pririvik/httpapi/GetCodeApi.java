/*
 * Builds the request that asks the server to send a verification code. The private fields phone
 * and scene_type are the request parameters, filled through setters that return this for chaining.
 * SceneCodeType lists the allowed scene numbers. Bean holds the reply fields message, phone_code
 * and env as plain strings.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 发送验证码
 */
public final class GetCodeApi implements IRequestApi {

    private String phone;
    private int scene_type;

    /**
     * The IntDef annotation only lets lint flag an int outside the SceneCodeType values at call
     * sites; nothing checks the value at run time.
     */
    public GetCodeApi setType(@SceneCodeType int type) {
        scene_type = type;
        return this;
    }

    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "/v1/third/get-msg-code";
    }

    /**
     * 验证码发送事件
     */
    @androidx.annotation.IntDef({SceneCodeType.TYPE_LOGIN, SceneCodeType.TYPE_BIND, SceneCodeType.TYPE_CHANGE_PWD, SceneCodeType.TYPE_RESET_PASSWORD,SceneCodeType.TYPE_CHANGE_PHONE,SceneCodeType.TYPE_LOGOUT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneCodeType {
        // With SOURCE retention the annotation disappears after compiling, leaving only these int
        // constants, 1 through 6, in use at run time.
        int TYPE_LOGIN = 1;
        int TYPE_BIND = 2;
        int TYPE_CHANGE_PWD = 3;
        int TYPE_RESET_PASSWORD = 4;
        int TYPE_CHANGE_PHONE = 5;
        int TYPE_LOGOUT = 6;
    }

    public static final class Bean {
        private String message;
        private String phone_code;
        private String env;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getPhone_code() {
            return phone_code;
        }

        public void setPhone_code(String phone_code) {
            this.phone_code = phone_code;
        }

        public String getEnv() {
            return env;
        }

        public void setEnv(String env) {
            this.env = env;
        }
    }
}
