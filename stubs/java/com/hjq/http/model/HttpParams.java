// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HttpParams {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    public Map<String, Object> getMap() {
        return mParams;
    }

    public boolean isMultipart() {
        for (Object value : mParams.values()) {
            if (value instanceof File || isFileList(value)) {
                return true;
            }
        }
        return false;
    }

    static boolean isFileList(Object value) {
        if (!(value instanceof List) || ((List<?>) value).isEmpty()) {
            return false;
        }
        for (Object item : (List<?>) value) {
            if (!(item instanceof File)) {
                return false;
            }
        }
        return true;
    }
}
