// Stand-in for React Native's new-architecture type: exists for the compiler only (nothing here runs JSI/Fabric).
package com.facebook.react.uimanager;

import java.util.List;

public final class ViewManagerRegistry {
    public ViewManagerRegistry(List<ViewManager> viewManagers) {
    }
}
