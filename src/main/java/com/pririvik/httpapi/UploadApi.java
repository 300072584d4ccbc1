/*
 * Uploads one file or a list of files as a form request, overriding the API path, the body type
 * and the OkHttp client for this request alone. getOkHttpClient derives a client from the global
 * one and raises its read, write and connect timeouts to 30 seconds each. Bean holds the uploaded
 * files as name and url pairs, plus the fails list of strings.
 */
package com.pririvik.httpapi;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.RequestBodyType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UploadApi implements IRequestApi, IRequestType, IRequestClient {
    File file;
    /**
     * HttpRename sends the list under the key file[], while the single file goes under its field
     * name file.
     */
    @HttpRename("file[]")
    List<File> files;

    public UploadApi setFile(File file) {
        this.file = file;
        return this;
    }

    public UploadApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        // newBuilder starts from the global client's configuration, so only the three timeouts
        // differ. A new client is built on every call.
        OkHttpClient.Builder builder = EasyConfig.getInstance().getClient().newBuilder();
        builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @Override
    public IRequestBodyStrategy getBodyType() {
        return RequestBodyType.FORM;
    }

    @Override
    public String getApi() {
        return "/v1/public/upload";
    }

    public static class Bean {
        private List<String> fails;
        private List<FileBean> file;

        /**
         * Both list getters return a fresh empty list when the field is missing, so callers need
         * no null check.
         */
        public List<FileBean> getFile() {
            return file == null ? new ArrayList<>() : file;
        }

        public void setFile(List<FileBean> file) {
            this.file = file;
        }

        public List<String> getFails() {
            return fails == null ? new ArrayList<>() : fails;
        }

        public void setFails(List<String> fails) {
            this.fails = fails;
        }

        public static class FileBean {
            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
