// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
