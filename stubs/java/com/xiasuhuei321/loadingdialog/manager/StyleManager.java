// Replacement for LoadingDialog's StyleManager (not served): the global dialog style, written from this app's calls.
package com.xiasuhuei321.loadingdialog.manager;

public class StyleManager {

    private boolean mIntercept;
    private int mContentSize = -1;

    // Anim and repeatTime concern the success/fail animations, which this app never shows.
    public StyleManager Anim(boolean anim) {
        return this;
    }

    public StyleManager repeatTime(int repeatTime) {
        return this;
    }

    public StyleManager contentSize(int sp) {
        mContentSize = sp;
        return this;
    }

    public StyleManager intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public int getContentSize() {
        return mContentSize;
    }

    public boolean isIntercept() {
        return mIntercept;
    }
}
