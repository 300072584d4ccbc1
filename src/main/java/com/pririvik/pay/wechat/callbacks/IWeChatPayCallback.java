/*
 * Receives the three outcomes of a WeChat payment: success, failure or cancellation.
 */
package com.pririvik.pay.wechat.callbacks;

/**
 * 微信支付回调
 */
public interface IWeChatPayCallback {

    void onPaySuccess();

    void onPayFail();

    void onPayCancel();

}
