// Replacement for TitleBar's light style (not served): white bar, dark title; subclasses give the back drawable.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.hjq.bar.ITitleBarStyle;

public class LightBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(0xFFFFFFFF);
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        // Gives null here, so no back arrow shows unless a subclass supplies one, while the
        // library's light style has its own arrow.
        return null;
    }

    @Override
    public int getTitleColor(Context context) {
        return 0xFF222222;
    }

    @Override
    public float getTitleSize(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getTitleBarHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }
}
