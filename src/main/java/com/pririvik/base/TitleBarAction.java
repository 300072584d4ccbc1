package com.pririvik.base;

import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * Title bar behaviour of a screen: finds its TitleBar and routes the bar's back tap to onLeftClick(View).
 */
public interface TitleBarAction extends OnTitleBarListener {

    TitleBar getTitleBar();

    void onLeftClick(View view);

    @Override
    default void onLeftClick(TitleBar titleBar) {
        onLeftClick((View) titleBar);
    }

    /**
     * The first TitleBar in the view tree under group (depth first), or null.
     */
    default TitleBar obtainTitleBar(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            }
            if (view instanceof ViewGroup) {
                TitleBar titleBar = obtainTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }
}
