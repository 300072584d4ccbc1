// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.model;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestBodyStrategy;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public enum RequestBodyType implements IRequestBodyStrategy {
    FORM, JSON;

    @Override
    public RequestBody createRequestBody(HttpParams params) {
        if (params.isMultipart()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.getMap().entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    addFile(builder, entry.getKey(), (File) value);
                } else if (HttpParams.isFileList(value)) {
                    for (Object file : (List<?>) value) {
                        addFile(builder, entry.getKey(), (File) file);
                    }
                } else {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            return builder.build();
        }
        if (this == JSON) {
            return RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                    new Gson().toJson(params.getMap()));
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.getMap().entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    private static void addFile(MultipartBody.Builder builder, String name, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.get(type != null ? type : "application/octet-stream");
        builder.addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
    }
}
