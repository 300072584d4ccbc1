/*
 * Names the privacy-policy endpoint path. Gson fills Bean's content field from the reply's key of
 * the same name.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

/**
 * 获取隐私政策内容
 */
public final class PrivacyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/v1/protocol/get-privacy";
    }

    public static final class Bean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
