/*
 * Light title bar style whose back button uses the app's own back icon.
 */
package com.pririvik.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hjq.bar.style.LightBarStyle;
import com.pririvik.R;

public class TitleBarStyle extends LightBarStyle {

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.base_title_back);
    }
}
