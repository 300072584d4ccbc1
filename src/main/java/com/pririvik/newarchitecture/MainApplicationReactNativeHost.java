/*
 * Sets up the React Native host for the new architecture: it loads the autolinked packages and the
 * "index" JS entry module, and turns developer support off. It plugs in a TurboModule delegate
 * builder and a JSI module package. React Native calls these overrides when it builds the
 * instance. The JSI package supplies one spec, a Fabric UIManager. Its provider fills a
 * ComponentFactory from the core registry and then the app registry. It also wraps this host's
 * view managers for the same context.
 */
package com.pririvik.newarchitecture;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.EmptyReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.pririvik.newarchitecture.components.MainComponentsRegistry;
import com.pririvik.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainApplicationReactNativeHost extends ReactNativeHost {
  public MainApplicationReactNativeHost(Application application) {
    super(application);
  }

  @Override
  public boolean getUseDeveloperSupport() {
      return false;
  }

  @Override
  protected List<ReactPackage> getPackages() {
    // PackageList gathers the autolinked packages for this host; the list is returned as built.
    @SuppressWarnings("UnnecessaryLocalVariable") List<ReactPackage> packages = new PackageList(this).getPackages();
    return packages;
  }

  @Override
  protected String getJSMainModuleName() {
    // The name of the JS module the bundle starts from.
    return "index";
  }

  @Override
  protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
    // Builder for the delegate that loads the native TurboModules
    return new MainApplicationTurboModuleManagerDelegate.Builder();
  }

  @Override
  protected JSIModulePackage getJSIModulePackage() {
    // Each call builds a new list holding one spec, so only a UIManager JSI module is provided.
    return new JSIModulePackage() {
      @Override
      public List<JSIModuleSpec> getJSIModules(
        final ReactApplicationContext reactApplicationContext,
        final JavaScriptContextHolder jsContext) {
        final List<JSIModuleSpec> specs = new ArrayList<>();

        specs.add(
          new JSIModuleSpec() {
            @Override
            public JSIModuleType getJSIModuleType() {
              return JSIModuleType.UIManager;
            }

            @Override
            public JSIModuleProvider<UIManager> getJSIModuleProvider() {
              // Core components are registered before the app's own ones, and both go into the
              // same factory handed to Fabric below.
              final ComponentFactory componentFactory = new ComponentFactory();
              CoreComponentsRegistry.register(componentFactory);
              MainComponentsRegistry.register(componentFactory);

              // Uses the outer host's instance manager, so the view managers come from the same
              // packages returned by getPackages.
              final ReactInstanceManager reactInstanceManager =
                      MainApplicationReactNativeHost.this.getReactInstanceManager();

              ViewManagerRegistry viewManagerRegistry =
                      new ViewManagerRegistry(
                              reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

              // EmptyReactNativeConfig is passed as the config, and the registry wraps the view
              // managers for this context.
              return new FabricJSIModuleProvider(
                      reactApplicationContext,
                      componentFactory,
                      new EmptyReactNativeConfig(),
                      viewManagerRegistry);
            }
          });

        return specs;
      }
    };
  }
}
