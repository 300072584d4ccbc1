// Replacement for LoadingDialog (not served): an android.app.Dialog with a ProgressBar and a text built in code.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.manager.StyleManager;

public class LoadingDialog {

    private static StyleManager sStyle = new StyleManager();

    private final Dialog mDialog;

    public static void initStyle(StyleManager style) {
        sStyle = style;
    }

    public LoadingDialog(Context context) {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (20 * dp);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * dp);
        layout.setBackground(background);
        // A platform ProgressBar stands here, where the library draws its own animated loading
        // view.
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // This stub fixes the text and offers no way to change it, unlike the library, which has
        // setLoadingText.
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        if (sStyle.getContentSize() > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getContentSize());
        }
        text.setPadding(0, (int) (10 * dp), 0, 0);
        layout.addView(text);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.setCancelable(!sStyle.isIntercept());
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        mDialog.show();
    }

    public void close() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
