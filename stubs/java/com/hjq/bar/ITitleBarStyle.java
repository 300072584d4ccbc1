// Replacement for TitleBar's style interface (not served): what TitleBar reads to draw itself, written from this app's calls.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {

    Drawable getTitleBarBackground(Context context);

    Drawable getBackButtonDrawable(Context context);

    int getTitleColor(Context context);

    float getTitleSize(Context context);

    int getTitleBarHeight(Context context);
}
