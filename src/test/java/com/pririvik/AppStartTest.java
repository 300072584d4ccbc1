/*
 * A Robolectric test that checks the running application is MainApplication with the expected
 * package name, then launches SplashActivity and checks that it shows the app name. It relies on
 * the splash layout: the content root's first child is a group whose second child is the name
 * TextView.
 */
package com.pririvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririvik.pages.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals("com.surgical.shop", app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The views are located by index, so reordering the splash layout's children breaks this
        // test even if the name is still shown.
        ViewGroup root = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView name = (TextView) root.getChildAt(1);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
    }
}
