/*
 * Sends a WeChat pay answer to one of three abstract callbacks by error code: 0 for success, -2
 * for cancel, and any other code for failure with the SDK's error text. Answers of any other
 * command type are ignored and trigger no callback.
 */
package com.pririvik.pay.wechat;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调页面基类
 */
public abstract class BaseWXPayEntryActivity extends BaseWXActivity {

    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_CANCEL = -2;

    protected abstract void onPaySuccess();

    protected abstract void onPayFail(String msg);

    protected abstract void onPayCancel();

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay answers are handled; subclasses close the screen in their callbacks.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case WX_PAY_SUCCESS:
                    onPaySuccess();
                    break;
                case WX_PAY_CANCEL:
                    onPayCancel();
                    break;
                default:
                    onPayFail(baseResp.errStr);
                    break;
            }
        }
    }
}
