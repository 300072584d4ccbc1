// Stand-in for the Getui push SDK: initialize hands the manifest's GTIntentService a client id kept per install; deliverPayload plays the Getui server pushing a pass-through payload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private IUserLoggerInterface mLogger;
    private String mClientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    // Before privacy consent nothing is started or stored.
    public void preInit(Context context) {
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        mLogger = logger;
    }

    public synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        mClientId = sp.getString("cid", null);
        if (mClientId == null) {
            // The client id is made here from a random UUID and kept in preferences, unlike the
            // Getui SDK, whose server assigns it after registration.
            mClientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", mClientId).apply();
        }
        log("initialize, cid = " + mClientId);
        start(app, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, mClientId));
    }

    // Returns false when push was not initialized or the manifest declares no GTIntentService.
    public synchronized boolean deliverPayload(Context context, byte[] payload) {
        if (mClientId == null) {
            return false;
        }
        log("receive payload, " + payload.length + " bytes");
        return start(context.getApplicationContext(), new Intent()
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_TASK_ID, UUID.randomUUID().toString())
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, UUID.randomUUID().toString()));
    }

    private boolean start(Context app, Intent intent) {
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Class<?> cls;
                try {
                    cls = Class.forName(service.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (GTIntentService.class.isAssignableFrom(cls)) {
                    app.startService(intent.setClass(app, cls));
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            log(e.toString());
        }
        log("no GTIntentService declared in the manifest");
        return false;
    }

    private void log(String s) {
        if (mLogger != null) {
            mLogger.log(s);
        }
    }
}
