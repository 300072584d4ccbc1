/*
 * Drives MainActivity under Robolectric and checks its start-up React Native bundle update against
 * the default MMKV store and the app's files folder. The first test runs the update without a
 * server of its own. It expects code 2 unpacked under 2sqk, the downloaded zip removed, and the
 * React Native host pointing at the new bundle. The second test runs a local HTTP server, points
 * the app.host system property at it, and serves answers that must each leave the stored code at 2
 * with no path or version written.
 */
package com.pririvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.g.gysdk.GYManager;
import com.g.gysdk.GyPreloginResult;
import com.pririvik.pages.privacy.PrivacyActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Robolectric's application; nextStartBundle casts it to MainApplication, so the test
     * configuration must use that class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default MMKV store, read for react_native_code, react_native_path and rn_app_version,
     * which the update writes.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    /** What MainApplication's React Native host would load on the next start. */
    private String nextStartBundle() throws Exception {
        ReactNativeHost host = ((MainApplication) app).getReactNativeHost();
        // getJSBundleFile is protected on ReactNativeHost, so it is looked up on the base class
        // and opened by reflection; invoke still dispatches to MainApplication's override.
        Method m = ReactNativeHost.class.getDeclaredMethod("getJSBundleFile");
        m.setAccessible(true);
        return (String) m.invoke(host);
    }

    @Test
    public void hostsAppLogsInAheadAndUpdatesBundle() throws Exception {
        GYManager.setDevicePhone("13800138000"); // the device has a SIM with mobile data
        // Kept so the test can show the pre-login result is replaced by a new object once
        // MainActivity starts, not just still valid.
        GyPreloginResult before = GYManager.getInstance().getPreLoginResult();
        // An activity opened before MainActivity; the last assert expects it to be finishing after
        // MainActivity has run.
        ActivityController<PrivacyActivity> other = Robolectric.buildActivity(PrivacyActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ReactRootView root = main.get().getReactActivityDelegate().getReactRootView();
        assertEquals("app", root.getJSModuleName());

        // The update runs asynchronously, so waitFor polls until the stored code reaches 2 before
        // path and version are read.
        waitFor(() -> mmkv.decodeInt("react_native_code") == 2);
        assertTrue(GYManager.getInstance().isPreLoginResultValid());
        assertNotSame(before, GYManager.getInstance().getPreLoginResult());
        String path = mmkv.decodeString("react_native_path");
        // Code 2 unpacks into files/2sqk, with the bundle in its rnbundle subfolder, while the
        // downloaded archive was named 2_sqk.zip.
        assertEquals(new File(app.getFilesDir(), "2sqk/rnbundle/index.android.bundle").getAbsolutePath(), path);
        assertEquals("// React Native bundle, code 2\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertEquals("1.1.1", mmkv.decodeString("rn_app_version"));
        assertFalse(new File(app.getFilesDir(), "2_sqk.zip").exists());
        // The host's bundle file must equal the stored path, so the next start loads the
        // downloaded bundle.
        assertEquals(path, nextStartBundle());

        main.pause().stop().destroy();
        assertTrue(other.get().isFinishing());
    }

    /**
     * Read on the server's handler thread, hence volatile. update is the JSON answer with a URL
     * placeholder; zip holds the bytes for /rn/bundle.zip, and null there gives a 404.
     */
    private volatile String update;
    private volatile byte[] zip;

    @Test
    public void updateChangesNothingUnlessNewerCodeForThisVersionArrivesSafely() throws Exception {
        // Counts each answered request so expectNothing can compare it with the expected number.
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, and the base URL is built from the one it
        // chose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            // Only /rn/bundle.zip gets the zip bytes. Any other path gets the update JSON with URL
            // replaced by this server's address, so the download link points back here.
            boolean isZip = ex.getRequestURI().getPath().equals("/rn/bundle.zip");
            byte[] body = isZip ? zip : update.replace("URL", url).getBytes(StandardCharsets.UTF_8);
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            // The exchange is closed before counting, so a waiter sees the count only once the
            // response is complete.
            ex.close();
            served.incrementAndGet();
        });
        server.start();
        // The app takes its backend address from this property; the previous value is restored in
        // finally.
        String oldHost = System.getProperty("app.host");
        System.setProperty("app.host", url);
        try {
            // Stored code 2 is the baseline every case must leave unchanged.
            mmkv.encode("react_native_code", 2);
            // a code not above the stored one; a newer code for another app version
            expectNothing("[\"1.1.1\",\"2\"]", null, 1, served);
            expectNothing("[\"1.0.0\",\"9\"]", null, 1, served);
            // the download fails
            expectNothing("[\"1.1.1\",\"3\"]", null, 2, served);
            // the download is no zip
            expectNothing("[\"1.1.1\",\"3\"]", "not a zip".getBytes(StandardCharsets.UTF_8), 2, served);
            // The archive is named code_sqk.zip; here 3_sqk.zip must be removed after the bad
            // download. It is polled because deletion may finish after the asserts.
            waitFor(() -> !new File(app.getFilesDir(), "3_sqk.zip").exists());
            // an entry would land outside the folder
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The second entry, rnbundle/../../evil.bundle, resolves from the unpack folder up to
            // files/, which is where the next assert looks for evil.bundle.
            try (ZipOutputStream out = new ZipOutputStream(bytes)) {
                out.putNextEntry(new ZipEntry("rnbundle/"));
                out.putNextEntry(new ZipEntry("rnbundle/../../evil.bundle"));
                out.write(1);
            }
            expectNothing("[\"1.1.1\",\"4\"]", bytes.toByteArray(), 2, served);
            assertFalse(new File(app.getFilesDir(), "evil.bundle").exists());
            waitFor(() -> !new File(app.getFilesDir(), "4_sqk.zip").exists());
        } finally {
            System.setProperty("app.host", oldHost);
            server.stop(0);
        }
    }

    /**
     * Seeds the answers, starts a fresh MainActivity, waits for the expected request count and
     * then 600 ms more, and checks that MMKV still shows code 2 with no path or version. The
     * versions string doubles as the assert message.
     */
    private void expectNothing(String versions, byte[] zipBody, int requests, AtomicInteger served) throws Exception {
        update = "{\"code\":20000,\"message\":\"success\",\"data\":{\"and_version\":" + versions
                + ",\"and_download_url\":\"URL/rn/bundle.zip\"}}";
        zip = zipBody;
        // Reset so only this start's requests are counted.
        served.set(0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> served.get() >= requests);
        // The extra wait lets a request that should not happen reach served before the count is
        // compared.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(versions, requests, served.get());
        assertEquals(versions, 2, mmkv.decodeInt("react_native_code"));
        // Null path and version show nothing was stored; this relies on them being unset when the
        // test begins.
        assertNull(versions, mmkv.decodeString("react_native_path"));
        assertNull(versions, mmkv.decodeString("rn_app_version"));
        main.finish();
    }
}
