// Replacement for AndroidAutoSize's UnitsManager (not served): which units AutoSizeCompat adapts.
package me.jessyan.autosize.unit;

public class UnitsManager {

    private boolean mSupportDP = true;
    private boolean mSupportSP = true;
    private Subunits mSupportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        mSupportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        mSupportSP = supportSP;
        return this;
    }

    /**
     * Null is stored as is here, whereas AndroidAutoSize rejects null and asks for Subunits.NONE.
     */
    public UnitsManager setSupportSubunits(Subunits subunits) {
        mSupportSubunits = subunits;
        return this;
    }

    public boolean isSupportDP() {
        return mSupportDP;
    }

    public boolean isSupportSP() {
        return mSupportSP;
    }

    public Subunits getSupportSubunits() {
        return mSupportSubunits;
    }
}
