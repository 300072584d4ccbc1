/*
 * Receives a WeChat sign-in result, either the user info text or a failure message.
 */
package com.pririvik.pay.wechat.callbacks;

/**
 * 微信登录回调
 */
public interface IWeChatSignInCallback {

    void onSignInSuccess(String userInfo);

    void onSignFail(final String msg);

}
