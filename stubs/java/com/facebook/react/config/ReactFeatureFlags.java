// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.config;

public final class ReactFeatureFlags {
    public static boolean useTurboModules = false;

    private ReactFeatureFlags() {
    }
}
