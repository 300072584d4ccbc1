/*
 * Shows the privacy text as HTML with tappable links and records the user's choice. Agreeing
 * closes the popup, stores agree_privacy as true in the default MMKV store, then calls agreeClick.
 * Declining only closes the popup and calls disAgreeClick. Tapping outside does not close it, so
 * one of the two buttons must be used.
 */
package com.pririvik.pop;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.mmkv.MMKV;
import com.pririvik.R;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.util.WebLinkMethod;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyPop extends BasePopupWindow {
    private Context mContext;
    private String content;
    private ProtocolCallback mCallBack;
    private boolean isAgreeTip = true;

    public PrivacyPop(Context context, String content, final ProtocolCallback callback) {
        super(context);
        this.setContentView(createPopupById(R.layout.pop_privacy));
        this.mContext = context;
        this.content = content;
        this.mCallBack = callback;
        this.setOutSideDismiss(false);
        initView();
    }

    private void initView() {
        AppCompatTextView mContent = findViewById(R.id.tip_content);
        // A null or empty content leaves the layout's own text in place and installs no link
        // handler.
        if (!TextUtils.isEmpty(this.content)) {
            mContent.setText(Html.fromHtml(this.content));
            mContent.setMovementMethod(WebLinkMethod.getInstance(mContext));
        }
        findViewById(R.id.tip_agree).setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
            // The flag is written before the callback runs, so the callback can already read it.
            MMKV.defaultMMKV().encode("agree_privacy", true);
            if (mCallBack != null) {
                mCallBack.agreeClick();
            }
        });
        findViewById(R.id.tip_disable).setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
            if (mCallBack != null) {
                mCallBack.disAgreeClick();
            }
        });
    }
}
