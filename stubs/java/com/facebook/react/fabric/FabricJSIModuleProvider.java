// Stand-in for React Native's new-architecture type: exists for the compiler only (nothing here runs JSI/Fabric).
package com.facebook.react.fabric;

import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

public class FabricJSIModuleProvider implements JSIModuleProvider<UIManager> {
    public FabricJSIModuleProvider(ReactApplicationContext context, ComponentFactory componentFactory,
            EmptyReactNativeConfig config, ViewManagerRegistry viewManagerRegistry) {
    }

    @Override
    public UIManager get() {
        throw new UnsupportedOperationException("Fabric cannot run on the JVM");
    }
}
