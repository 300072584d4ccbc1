// Stand-in for React Native (react-android cannot run on the JVM): written from this app's calls.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mJSMainModuleName;
    private final ReactApplicationContext mContext;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The current activity follows application lifecycle callbacks here, rather than the
            // delegate's onHostResume calls as in React Native.
            mContext.setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mContext.getCurrentActivity() == activity) {
                mContext.setCurrentActivity(null);
            }
        }
    };

    ReactInstanceManager(ReactNativeHost host) {
        Application application = host.getApplication();
        String bundle = host.getJSBundleFile();
        mJSBundleFile = bundle != null ? bundle : "assets://" + host.getBundleAssetName();
        mJSMainModuleName = host.getJSMainModuleName();
        // The context exists at once and no bundle is ever loaded; React Native makes it in the
        // background after loading, and getCurrentReactContext gives null until then.
        mContext = new ReactApplicationContext(application);
        application.registerActivityLifecycleCallbacks(mCallbacks);
        mPackages = host.getPackages();
        for (ReactPackage reactPackage : mPackages) {
            mNativeModules.addAll(reactPackage.createNativeModules(mContext));
        }
        Log.i("ReactNative", "bundle " + mJSBundleFile + " (module " + mJSMainModuleName + "), "
                + mNativeModules.size() + " native modules");
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public List<NativeModule> getNativeModules() {
        return Collections.unmodifiableList(mNativeModules);
    }

    public List<ViewManager> getOrCreateViewManagers(ReactApplicationContext context) {
        List<ViewManager> managers = new ArrayList<>();
        // This builds a new list on each call, whereas React Native builds these once and caches
        // them.
        for (ReactPackage reactPackage : mPackages) {
            managers.addAll(reactPackage.createViewManagers(context));
        }
        return managers;
    }
}
