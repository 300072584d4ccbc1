/*
 * Describes a request for an update manifest served by a different host than the app's default
 * server. getHost overrides the global host: it reads the app.host system property and falls back
 * to a fixed default host when the property is unset. Bean mirrors the manifest: the and_version
 * list of strings and the two download link fields.
 */
package com.pririvik.httpapi;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;

import java.util.List;

public final class GetRNUpdateApi implements IRequestApi , IRequestHost {

    @Override
    public String getApi() {
        return "/sample-dev/iOS/raw/master/rn-update.json";
    }

    @Override
    public String getHost() {
        return System.getProperty("app.host", "https://gitee.com");
    }

    public static final class Bean {
        private List<String> and_version;
        private String ios_download_url;
        private String and_download_url;

        public List<String> getAnd_version() {
            return and_version;
        }

        public void setAnd_version(List<String> and_version) {
            this.and_version = and_version;
        }

        public String getIos_download_url() {
            return ios_download_url;
        }

        public void setIos_download_url(String ios_download_url) {
            this.ios_download_url = ios_download_url;
        }

        public String getAnd_download_url() {
            return and_download_url;
        }

        public void setAnd_download_url(String and_download_url) {
            this.and_download_url = and_download_url;
        }
    }
}
