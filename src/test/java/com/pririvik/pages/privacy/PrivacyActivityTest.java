/*
 * Checks PrivacyActivity, the web screen opened through its static newInstance. The first test
 * shows the given title, loads the given address into the WebView, and makes the title bar's back
 * tap step back through the web history before it finishes the screen. The second test shows the
 * title bar gone when the stored h5_domain is an sqk host, and text that is not an address loaded
 * as HTML data instead of a URL.
 */
package com.pririvik.pages.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.hjq.bar.TitleBar;
import com.pririvik.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * newInstance starts the screen from the application; Robolectric only records that intent, so
     * it is taken back and used to build and set up the activity with the extras newInstance put
     * in.
     */
    private PrivacyActivity open(String url, String title) {
        PrivacyActivity.newInstance(app, url, title);
        return Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loadsAddressAndBackWalksHistoryBeforeClosing() {
        // A non-sqk domain, so the title bar must stay visible.
        MMKV.defaultMMKV().encode("h5_domain", "https://h5.shop.example");
        PrivacyActivity act = open("https://h5.shop.example/privacy", "隐私政策");
        TitleBar bar = act.findViewById(R.id.toolbar);
        WebView web = act.findViewById(R.id.webview);
        assertEquals("隐私政策", bar.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("https://h5.shop.example/privacy", shadowOf(web).getLastLoadedUrl());

        // the web engine shows the page, then the user follows a link on it
        shadowOf(web).pushEntryToHistory("https://h5.shop.example/privacy");
        // Two history entries: the first back tap goes back one page and leaves the screen open;
        // only the second, with no page left to go back to, finishes it.
        shadowOf(web).pushEntryToHistory("https://h5.shop.example/privacy/detail");
        bar.getLeftView().performClick();
        assertFalse(act.isFinishing());
        assertEquals("https://h5.shop.example/privacy", web.getUrl());
        bar.getLeftView().performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void titleBarHiddenOnlyForSqkDomainAndOtherTextShownAsHtml() {
        MMKV.defaultMMKV().encode("h5_domain", "https://h5.sqk.example");
        // The address is http while the stored domain is https, and the bar is still hidden.
        PrivacyActivity sqk = open("http://h5.sqk.example/privacy", "隐私政策");
        assertEquals(View.GONE, sqk.findViewById(R.id.toolbar).getVisibility());

        // Not an address: nothing goes through loadUrl, and the text is wrapped in a body element
        // and given to loadDataWithBaseURL as text/html.
        PrivacyActivity html = open("<p>第一条</p>", "隐私政策");
        WebView web = html.findViewById(R.id.webview);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><p>第一条</p></body>"));
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }
}
