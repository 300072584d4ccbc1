/*
 * Java half of a JNI hybrid object. The host calls register while building the Fabric provider.
 * The native library loaded here must be in place before initHybrid can link.
 */
package com.pririvik.newarchitecture.components;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

/**
 * Registers the app's custom Fabric components with a ComponentFactory through the native
 * "fabricjni" library.
 */
public class MainComponentsRegistry {
  static {
    // Runs once when the class loads, before any constructor reaches the native initHybrid.
    SoLoader.loadLibrary("fabricjni");
  }

  /**
   * Holds the native peer created for the factory; the object returned by register keeps it
   * reachable.
   */
  private final HybridData mHybridData;

  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  private native HybridData initHybrid(ComponentFactory componentFactory);

  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
