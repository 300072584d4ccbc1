// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public abstract class ReactPackageTurboModuleManagerDelegate {
    protected ReactPackageTurboModuleManagerDelegate(ReactApplicationContext context, List<ReactPackage> packages) {
    }

    protected abstract HybridData initHybrid();

    protected void maybeLoadOtherSoLibraries() {
    }

    public abstract static class Builder {
        protected abstract ReactPackageTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages);
    }
}
