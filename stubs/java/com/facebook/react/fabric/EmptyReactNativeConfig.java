// Stand-in for React Native's new-architecture type: exists for the compiler only (nothing here runs JSI/Fabric).
package com.facebook.react.fabric;

public class EmptyReactNativeConfig {
}
