/*
 * Builds one PictureSelectorStyle from three sub-styles: title bar, main selection screen and
 * bottom bar. Colours come from the picker library's own resources through ContextCompat, so they
 * resolve against the given context's theme. Each call returns a fresh style object.
 */
package com.pririvik.imageselector;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.R;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

/**
 * The picker's WeChat-like look: dark bars, green "done" button in the title bar.
 */
public class PictureSelectorUtils {

    public static PictureSelectorStyle getWxStyle(Context context) {
        final int grey = ContextCompat.getColor(context, R.color.ps_color_grey);
        final int white = ContextCompat.getColor(context, R.color.ps_color_white);

        // Title bar with the album name placed to the left and no cancel button; leaving is done
        // through the back icon.
        final TitleBarStyle titleBar = new TitleBarStyle();
        titleBar.setTitleBackgroundColor(grey);
        titleBar.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleBar.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleBar.setTitleLeftBackResource(R.drawable.ps_ic_normal_back);
        titleBar.setAlbumTitleRelativeLeft(true);
        titleBar.setHideCancelButton(true);

        // Status and navigation bars share the grey of the title bar. With
        // setCompleteSelectRelativeTop the done button sits in the title bar rather than the
        // bottom bar.
        final SelectMainStyle main = new SelectMainStyle();
        main.setStatusBarColor(grey);
        main.setNavigationBarColor(grey);
        main.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_black));
        // Selected items show their selection order number instead of a plain check mark.
        main.setSelectNumberStyle(true);
        main.setCompleteSelectRelativeTop(true);
        // Two button states: the normal text and greyed background when nothing is picked, and the
        // ps_send_num text with the green background once items are selected.
        main.setSelectNormalText(R.string.ps_send);
        main.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        main.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        main.setSelectText(R.string.ps_send_num);
        main.setSelectTextColor(white);
        main.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);

        final BottomNavBarStyle bottomBar = new BottomNavBarStyle();
        bottomBar.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomBar.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomBar.setBottomPreviewSelectTextColor(white);
        // The count tip is turned off because the top done button's text already carries the
        // number.
        bottomBar.setCompleteCountTips(false);

        // The three parts only take effect once set on this container.
        final PictureSelectorStyle style = new PictureSelectorStyle();
        style.setTitleBarStyle(titleBar);
        style.setSelectMainStyle(main);
        style.setBottomBarStyle(bottomBar);
        return style;
    }
}
