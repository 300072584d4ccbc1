// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.hjq.http.request.HttpRequest;

public final class EasyLog {

    private static final String TAG = "EasyHttp";

    private EasyLog() {
    }

    private static boolean isEnabled() {
        EasyConfig config = EasyConfig.getInstance();
        return config != null && config.isLogEnabled();
    }

    public static void print(String log) {
        if (isEnabled()) {
            Log.d(TAG, log);
        }
    }

    public static void printLog(HttpRequest<?> request, String log) {
        print(request.getClass().getSimpleName() + " " + log);
    }

    public static void printJson(HttpRequest<?> request, String json) {
        if (!isEnabled()) {
            return;
        }
        String text;
        try {
            text = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            text = json;
        }
        printLog(request, text);
    }

    public static void printThrowable(HttpRequest<?> request, Throwable throwable) {
        if (isEnabled()) {
            Log.e(TAG, request.getClass().getSimpleName() + " failed", throwable);
        }
    }
}
