// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values live in a plain Java LinkedHashMap here, kept in insertion order, while React Native
 * keeps them in native memory through JNI.
 */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public static WritableNativeMap from(Map<String, ?> values) {
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            map.mValues.put(entry.getKey(), wrap(entry.getValue()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object value) {
        if (value instanceof Map) {
            return from((Map<String, ?>) value);
        }
        return value instanceof List ? WritableNativeArray.from((List<?>) value) : value;
    }

    static Object unwrap(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        return value instanceof WritableArray ? ((WritableArray) value).toArrayList() : value;
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mValues.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) mValues.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mValues.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mValues.get(name)).intValue();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), unwrap(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
