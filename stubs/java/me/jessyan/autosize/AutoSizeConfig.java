// Replacement for AndroidAutoSize's config (not served): units to adapt and the design width (manifest meta-data design_width_in_dp, else 360).
package me.jessyan.autosize;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * Missing design_width_in_dp meta-data falls back to 360 here, while AndroidAutoSize's config
 * rejects a design width not above zero with an exception.
 */
public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager mUnitsManager = new UnitsManager();
    private int mDesignWidthInDp;

    private AutoSizeConfig() {}

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }

    synchronized int getDesignWidthInDp() {
        if (mDesignWidthInDp == 0) {
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                return 360;
            }
            mDesignWidthInDp = 360;
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getInt("design_width_in_dp") > 0) {
                    mDesignWidthInDp = info.metaData.getInt("design_width_in_dp");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // keep the default
            }
        }
        return mDesignWidthInDp;
    }
}
