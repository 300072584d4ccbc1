/*
 * TurboModule manager delegate that the host gets through the nested Builder. Its native methods
 * are backed by the "pririvik_appmodules" library. The base class calls maybeLoadOtherSoLibraries
 * to load that library. A static flag skips the load once it has succeeded.
 */
package com.pririvik.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {

  /**
   * Static so the flag is shared by every delegate in the process; volatile so a set value is seen
   * by other threads.
   */
  private static volatile boolean sIsSoLibraryLoaded;

  protected MainApplicationTurboModuleManagerDelegate(
    ReactApplicationContext reactApplicationContext,
    List<ReactPackage> packages) {
    super(reactApplicationContext, packages);
  }

  @Override
  protected native HybridData initHybrid();

  /**
   * Native check, package-private, on whether the app's native module library can create the named
   * module.
   */
  native boolean canCreateTurboModule(String moduleName);

  @Override
  protected synchronized void maybeLoadOtherSoLibraries() {
    // The flag is set only after loadLibrary returns, so a throwing load leaves it false for the
    // next attempt.
    if (!sIsSoLibraryLoaded) {
      SoLoader.loadLibrary("pririvik_appmodules");
      sIsSoLibraryLoaded = true;
    }
  }

  /**
   * Handed to the host as the delegate builder; the base builder supplies the context and package
   * list.
   */
  public static class Builder extends ReactPackageTurboModuleManagerDelegate.Builder {

    @Override
    protected MainApplicationTurboModuleManagerDelegate build(
      ReactApplicationContext context,
      List<ReactPackage> packages) {
      return new MainApplicationTurboModuleManagerDelegate(context, packages);
    }
  }
}
