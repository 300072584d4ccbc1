// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private DeviceEventManagerModule() {
    }
}
