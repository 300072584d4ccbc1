package com.surgical.shop.wxapi;

import com.pririvik.pay.wechat.BaseWXEntryActivity;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's sign-in and mini program answers land here and go to LatteWeChat's sign-in callback.
 */
public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        // Share and customer service answers carry nothing for the app; they only close this screen.
        if (baseResp instanceof SendAuth.Resp
                || baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            super.onResp(baseResp);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSignInSuccess(String code) {
        final IWeChatSignInCallback callback = LatteWeChat.getInstance().getSignInCallback();
        if (callback != null) {
            callback.onSignInSuccess(code);
        }
    }

    @Override
    protected void onSignInFail(String msg) {
        final IWeChatSignInCallback callback = LatteWeChat.getInstance().getSignInCallback();
        if (callback != null) {
            callback.onSignFail(msg);
        }
    }
}
