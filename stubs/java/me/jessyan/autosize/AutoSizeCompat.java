// Replacement for AndroidAutoSize's AutoSizeCompat (not served): sets the Resources' DisplayMetrics so the design width fills the screen.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

/**
 * Always scales by design width here, while AndroidAutoSize checks isBaseOnWidth and may scale by
 * design height.
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {}

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        UnitsManager units = config.getUnitsManager();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.widthPixels / (float) config.getDesignWidthInDp();
        if (units.isSupportDP()) {
            dm.density = density;
            dm.densityDpi = (int) (density * 160);
        }
        if (units.isSupportSP()) {
            dm.scaledDensity = density * resources.getConfiguration().fontScale;
        }
        if (units.getSupportSubunits() == Subunits.PT) {
            dm.xdpi = density * 72f;
        }
    }
}
