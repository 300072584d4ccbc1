package com.pririvik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.pririvik.base.ActivityManager;
import com.pririvik.pages.splash.SplashActivity;
import com.tencent.mmkv.MMKV;

import backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Host side of the tests: the backend replacement on loopback, and waiting for the app's background work. */
public abstract class AppTestSupport {

    protected static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.host", server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (requests answer on a background thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** A first start through SplashActivity: the init config (sign keys, domains) lands in MMKV. */
    protected static SplashActivity startSplash() {
        SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> MMKV.defaultMMKV().decodeString("appSecret") != null);
        return splash;
    }

    protected static Activity topActivity() {
        return ActivityManager.getInstance().getTopActivity();
    }

    /**
     * The bridge JavaScript calls: the React host of this test's application creates the native modules (as
     * MainActivity would). The NativeReactBridge singleton outlives each test's application (one process on a
     * device), so it is attached to this application's React context.
     */
    protected static NativeReactBridge bridge() {
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        Object context = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        try {
            Field field = ReactContextBaseJavaModule.class.getDeclaredField("mReactApplicationContext");
            field.setAccessible(true);
            field.set(NativeReactBridge.getInstance(), context);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return NativeReactBridge.getInstance();
    }

    /** The view with this id in the newest window that has one (BasePopup's popups are windows of their own), or null. */
    protected static View windowView(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // A tree walk: BasePopup's window root does not find its content through findViewById.
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
