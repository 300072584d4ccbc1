/*
 * Checks that push deliveries start GetuiIntentService and what it logs under the tag "intentSer":
 * a client id after the push SDK is initialized, then a pushed payload written out as text.
 */
package com.pririvik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    /**
     * Takes the service start recorded on the application, checks its target and runs the service
     * with that intent; the log is cleared first so entry 0 belongs to this run.
     */
    private static String runStartedService(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(GetuiIntentService.class.getName(), intent.getComponent().getClassName());
        ShadowLog.clear();
        Robolectric.buildService(GetuiIntentService.class, intent).create().startCommand(0, 1);
        return ShadowLog.getLogsForTag("intentSer").get(0).msg;
    }

    @Test
    public void receivesClientIdAndPushedPayload() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
        // The client id must be one or more word characters.
        assertTrue(runStartedService(app).matches("onReceiveClientId -> clientid = \\w+"));

        assertTrue(PushManager.getInstance().deliverPayload(app, "{\"type\":\"order\"}".getBytes(StandardCharsets.UTF_8)));
        // The payload bytes come back as the same UTF-8 text.
        assertEquals("receiver payload = {\"type\":\"order\"}", runStartedService(app));
    }
}
