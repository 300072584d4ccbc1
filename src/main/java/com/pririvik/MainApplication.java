/*
 * Sets up the application: MMKV is initialised in attachBaseContext, and the libraries, push SDK,
 * layout units, loading dialog and HTTP client are configured in onCreate. The classic
 * ReactNativeHost adds a package that registers the NativeReactBridge singleton and saves the
 * React context in GlobalReactContext. It loads a downloaded bundle when MainActivity's stored
 * path and version match the installed app. initHttp gives every EasyHttp request shared headers,
 * including an Authorization header built from the token stored when the process starts.
 */
package com.pririvik;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import com.g.gysdk.GYManager;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.toast.Toaster;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.AppConfig;
import com.pririvik.base.TitleBarStyle;
import com.pririvik.base.http.HttpInterceptor;
import com.pririvik.base.http.RequestServer;
import com.pririvik.base.http.api.RequestHandler;
import com.pririvik.newarchitecture.MainApplicationReactNativeHost;
import com.pririvik.util.DebugLoggerTree;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // With developer support off, the host never reaches for a dev server and
                    // always loads a bundle file or asset.
                    return false;
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    // Packages that cannot be autolinked yet can be added manually here
                    packages.add(new ReactPackage() {

                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            List<NativeModule> modules = new ArrayList<>();
                            // The context is stored each time the package builds modules, so
                            // GlobalReactContext holds the most recent React instance's context.
                            GlobalReactContext.setContext(reactContext);
                            // The same NativeReactBridge instance is returned to every React
                            // context that asks for modules.
                            modules.add(NativeReactBridge.getInstance());
                            return modules;
                        }

                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            return Collections.emptyList();
                        }


                    });
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }
                @Override
                protected String getJSBundleFile() {
                    try {
                        // When either key is missing, decodeString gives null;
                        // versionName.equals(null) is false, so the check fails without touching
                        // the file.
                        String path = MMKV.defaultMMKV().decodeString("react_native_path");
                        String version = MMKV.defaultMMKV().decodeString("rn_app_version");
                        PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                        // Both conditions must hold: the bundle was downloaded for this exact
                        // installed version and its file still exists.
                        if(info.versionName.equals(version) && new File(path).exists()){
                            return path;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                      // Returning null makes ReactNativeHost fall back to the bundle packaged in
                      // the app's assets.
                      return null;
                }

            };

    private final ReactNativeHost mNewArchitectureNativeHost =
            new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MMKV is initialised here, before onCreate, so the React host, initHttp and MainActivity
        // can read from it.
        MMKV.initialize(base);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Apps targeting Android 14 on Android 14 or later must pass an export flag, so every
        // receiver registered through the application context is registered as exported there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        }
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Turbo modules are switched off before any React instance is created.
        ReactFeatureFlags.useTurboModules = false;
        // SoLoader must be ready before React Native loads its native libraries.
        SoLoader.init(this, /* native exopackage */ false);
        Toaster.init(this);
        ActivityManager.getInstance().init(this);
        Fresco.initialize(this);
        // HTTP must be configured before MainActivity's update request, which goes through
        // EasyHttp.
        initHttp();
        TitleBar.setDefaultStyle(new TitleBarStyle());
        GYManager.getInstance().preInit(this.getApplicationContext());
        PushManager.getInstance().preInit(this);
        // Layouts are scaled in pt subunits only, with dp and sp adaptation turned off.
        AutoSizeConfig.getInstance()
                .getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.PT);
        StyleManager manager = new StyleManager();
        manager.Anim(false)
                .repeatTime(0)
                .contentSize(-1)
                .intercept(true);
        LoadingDialog.initStyle(manager);
        // Timber logging and push SDK debug output are only enabled when AppConfig allows logging.
        if(AppConfig.isLogEnable()) {
            Timber.plant(new DebugLoggerTree());
            PushManager.getInstance().setDebugLogger(MainApplication.this, new IUserLoggerInterface() {
                @Override
                public void log(String s)
                {
                    Log.d("PUSH_LOG",s);
                }

            });
        }

    }


    private void initHttp(){
        //新建一个OkHttpClient.Builder
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String token;
        // The token is read once here, and if reading throws, an empty string is used in the
        // header.
        try {
            token = MMKV.defaultMMKV().decodeString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            token = "";
        }
        // This global EasyHttp setup retries each failed request once and applies the server,
        // handler, interceptor and headers below.
        EasyConfig.with(builder.build())
                // 是否打印日志
                .setLogEnabled(AppConfig.isLogEnable())
                // 设置服务器配置
                .setServer(new RequestServer())
                // 设置请求处理策略
                .setHandler(new RequestHandler(this))
                // 设置请求参数拦截器
                .setInterceptor(new HttpInterceptor())
                // 设置请求重试次数
                .setRetryCount(1)
                // 添加全局请求头
                .addHeader("Client-Type", "android")
                .addHeader("Sign-Client-Type", "android")
                .addHeader("Api-Version", "1.0")
                .addHeader("Authorization", "Bearer "+token)
                .addHeader("App-Version", AppConfig.getVersionName())
                // 启用配置
                .into();
    }
}
