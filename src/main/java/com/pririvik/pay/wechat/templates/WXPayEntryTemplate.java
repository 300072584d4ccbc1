/*
 * Turns each payment outcome that BaseWXPayEntryActivity reports through the three onPay methods
 * into a call on the pay callback held by the LatteWeChat singleton. Each handler closes this
 * screen, with no exit animation, before calling the callback. Incoming requests are ignored.
 */
package com.pririvik.pay.wechat.templates;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.pririvik.pay.wechat.BaseWXPayEntryActivity;
import com.pririvik.pay.wechat.LatteWeChat;

public class WXPayEntryTemplate extends BaseWXPayEntryActivity {

    @Override
    protected void onPaySuccess() {
        finish();
        overridePendingTransition(0, 0);
        LatteWeChat.getInstance().getPayCallback().onPaySuccess();
    }

    @Override
    protected void onPayFail(String msg) {
        finish();
        overridePendingTransition(0, 0);
        // The failure message is not forwarded, since the callback's onPayFail takes no argument.
        LatteWeChat.getInstance().getPayCallback().onPayFail();
    }

    @Override
    protected void onPayCancel() {
        finish();
        overridePendingTransition(0, 0);
        LatteWeChat.getInstance().getPayCallback().onPayCancel();
    }

    @Override
    public void onReq(BaseReq req) {

    }


}
