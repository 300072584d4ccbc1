// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Items live in a plain Java list here, while React Native keeps them in native memory through
 * JNI.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> mItems = new ArrayList<>();

    public static WritableNativeArray from(List<?> items) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object item : items) {
            array.mItems.add(WritableNativeMap.wrap(item));
        }
        return array;
    }

    @Override
    public void pushString(String value) {
        mItems.add(value);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public String getString(int index) {
        return (String) mItems.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object item : mItems) {
            list.add(WritableNativeMap.unwrap(item));
        }
        return list;
    }

    @Override
    public String toString() {
        return mItems.toString();
    }
}
