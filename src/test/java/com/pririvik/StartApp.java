/*
 * Walks the app's first start as a script rather than a set of checks. The walk covers the splash
 * screen and privacy popup, the agree tap, the push service start, MainActivity with its React
 * root view, and the stored bundle update. say and printScreens write each step and the visible
 * texts of every window to standard output. ShadowLog is sent there as well, so the app's log
 * lines appear between the steps.
 */
package com.pririvik;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.pririvik.pages.splash.SplashActivity;
import com.pririvik.service.GetuiIntentService;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command, not a test (surefire's default patterns skip this name): mvn -q test -Dtest=StartApp
 * Starts the backend replacement and the app as a user meets it on a first start, and prints each screen and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @BeforeClass
    public static void logToStdout() {
        // Set once before the class runs, so Robolectric's log output reaches standard output from
        // the start.
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        say("backend replacement at " + SERVER.url() + ", application " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The privacy popup appears asynchronously, so the test waits until its agree button is in
        // a window.
        waitFor(() -> windowView(R.id.tip_agree) != null);
        MMKV mmkv = MMKV.defaultMMKV();
        say("init config in MMKV: appId=" + mmkv.decodeString("appId") + " mchNo=" + mmkv.decodeString("mchNo")
                + " base_main=" + mmkv.decodeString("base_main") + " h5_domain=" + mmkv.decodeString("h5_domain")
                + " share_type=" + mmkv.decodeString("share_type"));
        printScreens("first start: SplashActivity and the privacy popup");

        say("the user taps 同意 (agree)");
        windowView(R.id.tip_agree).performClick();
        say("agree_privacy=" + mmkv.decodeBool("agree_privacy", false) + ", SplashActivity finishing=" + splash.get().isFinishing());
        // Agreeing only queues a service start, so the test takes that intent and drives the
        // service itself with startCommand(flags 0, startId 1).
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        say("push initialised: the system runs " + push.getComponent().getShortClassName());
        Robolectric.buildService(GetuiIntentService.class, push).create().startCommand(0, 1);
        // The intent the splash started is reused to build MainActivity, so MainActivity receives
        // the same extras.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        say("SplashActivity started " + next.getComponent().getShortClassName());
        splash.pause().stop().destroy();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        printScreens("MainActivity");
        ReactRootView root = home.getReactActivityDelegate().getReactRootView();
        say("React Native root view: component \"" + root.getJSModuleName() + "\", bundle "
                + root.getReactInstanceManager().getJSBundleFile() + ", launch options " + root.getAppProperties());
        // Blocks until the update stores a path; log lines printed meanwhile show its progress.
        waitFor(() -> mmkv.decodeString("react_native_path") != null);
        say("React Native bundle update stored: " + mmkv.decodeString("react_native_path")
                + " (code " + mmkv.decodeInt("react_native_code") + "); the next start loads it");
    }

    private static void say(String line) {
        System.out.println("== " + line);
    }

    /** The texts of the shown views in every window (activities, popups, dialogs), newest last. */
    private static void printScreens(String title) {
        say("on screen: " + title);
        // getWindowViews gives each root view added through the window manager, including popups
        // and dialogs.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            StringBuilder texts = new StringBuilder();
            collect(window, texts);
            // Each block is labelled with the window title from its layout params.
            System.out.println("   [window " + ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle() + "]" + texts);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped, and blank-line breaks inside a text become indented line
            // breaks so the block stays aligned.
            texts.append("\n      ").append(((TextView) view).getText().toString().trim().replace("\n\n", "\n      "));
        }
        // The loop condition tests for ViewGroup, so a plain View runs no iteration.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
