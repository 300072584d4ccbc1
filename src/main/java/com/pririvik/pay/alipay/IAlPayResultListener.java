package com.pririvik.pay.alipay;

/**
 * @Description 支付宝回调监听
 */
public interface IAlPayResultListener {


    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付中
     */
    void onPaying();

    /**
     * 支付失败
     */
    void onPayFail(String message);
    /**
     * 支付取消
     */
    void onPayCancel();
    /**
     * 连接错误
     */
    void onPayConnectError();
}
