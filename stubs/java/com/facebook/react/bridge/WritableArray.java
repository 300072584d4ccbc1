// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushString(String value);

    int size();

    String getString(int index);

    ArrayList<Object> toArrayList();
}
