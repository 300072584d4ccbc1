/*
 * Shows the privacy confirmation popup and maps its two buttons to the callback. Each button
 * closes the popup first, then calls agreeClick or disAgreeClick. The callback is called without a
 * null check, so a non-null one must be passed.
 */
package com.pririvik.pop;

import android.content.Context;

import com.pririvik.R;
import com.pririvik.callback.ProtocolCallback;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyComfirmPop extends BasePopupWindow {
    public PrivacyComfirmPop(Context context, final ProtocolCallback callback) {
        super(context);
        setContentView(createPopupById(R.layout.pop_privacy_comfirm));
        findViewById(R.id.tip_agree).setOnClickListener(view -> {
            dismiss();
            callback.agreeClick();
        });
        findViewById(R.id.tip_disable).setOnClickListener(view -> {
            dismiss();
            callback.disAgreeClick();
        });
    }
}
