// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
