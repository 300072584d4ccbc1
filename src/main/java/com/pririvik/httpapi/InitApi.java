/*
 * Requests the app's start-up configuration and mirrors the reply in Bean's three sections.
 * DomainConfig holds the API, H5 and chat hosts. ShareConfig holds the share texts, image, poster
 * list, type and the show_market_price flag. ClientConfig holds app_id, app_secret and mch_no,
 * which correspond by name to the appId, appSecret and mchNo entries that HttpInterceptor reads
 * from MMKV to sign requests. Every getter returns the stored reference as is, so any value or
 * section absent from the reply comes back null rather than as a default.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * APP初始化配置接口
 */
public final class InitApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/v1/index/init-system";
    }
    public static final class Bean {
        /**
         * Each section stays null unless it is set, and no getter substitutes an empty object.
         */
        private DomainConfig domain_config;
        private ShareConfig share_config;
        private ClientConfig client_config;

        public void setDomain_config(DomainConfig domain_config) {
            this.domain_config = domain_config;
        }

        public DomainConfig getDomain_config() {
            return domain_config;
        }

        public void setShare_config(ShareConfig share_config) {
            this.share_config = share_config;
        }

        public ShareConfig getShare_config() {
            return share_config;
        }

        public ClientConfig getClient_config() {
            return client_config;
        }

        public void setClient_config(ClientConfig client_config) {
            this.client_config = client_config;
        }
        /**
         * Returns the same object as getClient_config; the two accessors are interchangeable.
         */
        public ClientConfig getClientConfig() {
            return client_config;
        }
        /**
         * Four host strings: api_domain, h5_domain and the two chat domains, each with a plain
         * getter and setter.
         */
        public static class DomainConfig {
            private String api_domain;
            private String h5_domain;

            private String chat_backend_domain;
            private String chat_api_domain;

            public void setChat_api_domain(String chat_api_domain) {
                this.chat_api_domain = chat_api_domain;
            }

            public void setChat_backend_domain(String chat_backend_domain) {
                this.chat_backend_domain = chat_backend_domain;
            }

            public String getChat_api_domain() {
                return chat_api_domain;
            }

            public String getChat_backend_domain() {
                return chat_backend_domain;
            }

            public void setApi_domain(String api_domain) {
                this.api_domain = api_domain;
            }

            public String getApi_domain() {
                return api_domain;
            }
            public void setH5_domain(String h5_domain) {
                this.h5_domain = h5_domain;
            }

            public String getH5_domain() {
                return h5_domain;
            }
        }

        public static class ShareConfig {
            private String share_content;
            private String share_img;
            private String share_title;
            /**
             * Unlike the list getters in the other Bean classes, getShare_posters returns this
             * field as stored, null included, without substituting an empty list.
             */
            private List<String> share_posters;
            private String share_type;
            /**
             * Held as an int, not a boolean; this class attaches no meaning to its values.
             */
            private int show_market_price;

            public void setShow_market_price(int show_market_price) {
                this.show_market_price = show_market_price;
            }

            public int getShow_market_price() {
                return show_market_price;
            }

            public void setShare_type(String share_type) {
                this.share_type = share_type;
            }

            public String getShare_type() {
                return share_type;
            }

            public String getShare_content() {
                return share_content;
            }

            public void setShare_content(String share_content) {
                this.share_content = share_content;
            }

            public String getShare_img() {
                return share_img;
            }

            public void setShare_img(String share_img) {
                this.share_img = share_img;
            }

            public String getShare_title() {
                return share_title;
            }

            public void setShare_title(String share_title) {
                this.share_title = share_title;
            }

            public List<String> getShare_posters() {
                return share_posters;
            }

            public void setShare_posters(List<String> share_posters) {
                this.share_posters = share_posters;
            }
        }

        /**
         * Has no setters and its fields are private, so outside this class they can be filled only
         * by reflection. The getter names also differ from the snake_case style of the other
         * sections.
         */
        public static final class ClientConfig {
            private String app_id;
            private String app_secret;
            private String mch_no;

            public String getMch_no() {
                return mch_no;
            }

            public String getAppId() {
                return app_id;
            }

            public String getAppSecret() {
                return app_secret;
            }
        }
    }
}
