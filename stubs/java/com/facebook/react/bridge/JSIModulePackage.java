// Stand-in for React Native's new-architecture type: exists for the compiler only (nothing here runs JSI/Fabric).
package com.facebook.react.bridge;

import java.util.List;

public interface JSIModulePackage {
    List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder jsContext);
}
