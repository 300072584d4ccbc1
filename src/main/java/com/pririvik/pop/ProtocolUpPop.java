/*
 * A popup that only shows the pop_protocol layout and has no listeners or data of its own.
 */
package com.pririvik.pop;

import android.content.Context;

import com.pririvik.R;

import razerdp.basepopup.BasePopupWindow;

public class ProtocolUpPop extends BasePopupWindow {
    public ProtocolUpPop(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.pop_protocol));
    }
}
