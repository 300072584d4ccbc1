// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
