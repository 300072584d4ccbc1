/*
 * Checks that ReactNativeFertureActivity.newInstance, called with the application context, opens
 * the React component "app" with the given Bundle as its launch options, and that queued starts
 * each keep their own options. openStarted takes the next started intent from the application's
 * shadow, asserts its target class, builds the activity from that intent and returns its root
 * view.
 */
package com.pririvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeFertureActivityTest {

    /** The screen a start request opens, built from the intent the app sent. */
    public static ReactRootView openStarted(Application app) {
        // getNextStartedActivity removes the intent it returns, so each call of openStarted takes
        // a different queued start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactNativeFertureActivity.class.getName(), intent.getComponent().getClassName());
        ReactActivity act = Robolectric.buildActivity(ReactNativeFertureActivity.class, intent).setup().get();
        return act.getReactActivityDelegate().getReactRootView();
    }

    @Test
    public void opensAppComponentWithLaunchOptionsFromApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle options = new Bundle();
        options.putString("path", "/protocol");
        options.putString("content", "https://h5.shop.example/agreement");
        options.putString("name", "用户协议");
        // Started from the Application, not an Activity, so the start is queued on the
        // application's shadow.
        ReactNativeFertureActivity.newInstance(app, options);

        ReactRootView root = openStarted(app);
        assertEquals("app", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        assertEquals("/protocol", props.getString("path"));
        assertEquals("https://h5.shop.example/agreement", props.getString("content"));
        assertEquals("用户协议", props.getString("name"));
        assertTrue(root.getReactInstanceManager().getJSBundleFile().endsWith("index.android.bundle"));
    }

    @Test
    public void eachLaunchKeepsItsOwnOptions() {
        Application app = RuntimeEnvironment.getApplication();
        // Both starts are queued before either is opened; each must carry its own Bundle.
        for (String path : new String[] {"/first", "/second"}) {
            Bundle options = new Bundle();
            options.putString("path", path);
            ReactNativeFertureActivity.newInstance(app, options);
        }
        // the newest start comes first
        assertEquals("/second", openStarted(app).getAppProperties().getString("path"));
        assertEquals("/first", openStarted(app).getAppProperties().getString("path"));
    }
}
