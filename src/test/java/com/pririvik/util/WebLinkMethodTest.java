/*
 * Checks WebLinkMethod, the movement method that handles links in text: tapping a URL link opens
 * the React screen at path "/protocol", with the link plus from=app and systemType=android passed
 * as its content. The singleton is cleared before and after, so the method takes this test's
 * application.
 */
package com.pririvik.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririvik.ReactNativeFertureActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WebLinkMethodTest {

    /**
     * Builds a 1000 by 200 TextView whose whole text is one link, taps it, and returns the content
     * of the React screen the tap started.
     */
    private String tap(Application app, String url) {
        TextView text = new TextView(app);
        SpannableString link = new SpannableString("《用户协议》");
        link.setSpan(new URLSpan(url), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setLayoutParams(new ViewGroup.LayoutParams(1000, 200));
        text.setText(link);
        text.setMovementMethod(WebLinkMethod.getInstance(app));
        // Measure and layout create the text layout that maps the touch point to a character; the
        // tap at (5, 5) lands on the first glyph.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 1000, 200);
        long now = SystemClock.uptimeMillis();
        // Down then up at the same point 50 ms later counts as a click on the link span.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        android.os.Bundle props = ReactNativeFertureActivityTest.openStarted(app).getAppProperties();
        assertEquals("/protocol", props.getString("path"));
        return props.getString("content");
    }

    @Test
    public void tappedLinkOpensProtocolScreenMarkedAsFromApp() throws Exception {
        // The method keeps the first context it is given; earlier test classes may have left one of theirs.
        Field instance = WebLinkMethod.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A link with a query gets "&from=app&systemType=android".
            assertEquals("https://h5.shop.example/p?id=1&from=app&systemType=android",
                    tap(app, "https://h5.shop.example/p?id=1"));
            // Without a query the order flips: "?systemType=android&from=app".
            assertEquals("https://h5.shop.example/p?systemType=android&from=app",
                    tap(app, "https://h5.shop.example/p"));
        } finally {
            instance.set(null, null);
        }
    }
}
