/*
 * Runs an Alipay payment off the main thread. execute() receives the order string, doInBackground
 * hands it to PayTask.payV2, and onPostExecute wraps the returned map in PayResult. It then maps
 * resultStatus to at most one IAlPayResultListener callback, on the main thread.
 */
package com.pririvik.pay.alipay;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayAsyncTask extends AsyncTask<String, Void, Map<String, String>> {


    private final Activity ACTIVITY;
    private final IAlPayResultListener LISTENER;

    /**
     * Status codes are compared as strings, because the result map holds resultStatus as text.
     */
    private static final String AL_PAY_STATUS_FAIL = "4000";
    private static final String AL_PAY_STATUS_SUCCESS = "9000";
    private static final String AL_PAY_STATUS_CANCEL = "6001";
    private static final String AL_PAY_STATUS_CONNECT_ERROR = "6002";
    private static final String AL_PAY_STATUS_PAYING = "8000";


    public PayAsyncTask(Activity activity, IAlPayResultListener listener) {
        this.ACTIVITY = activity;
        this.LISTENER = listener;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        // The task must be executed with the order string as its first argument; with no arguments
        // this index throws.
        final String orderInfo = params[0];//订单信息
        final PayTask task = new PayTask(ACTIVITY);
        final AuthTask authTask = new AuthTask(ACTIVITY);//免登授权支付
        // The call blocks until the payment flow returns, which is why it runs in doInBackground.
        return task.payV2(orderInfo, true);
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);
        final PayResult payResult = new PayResult(result);
        //同步返回的结果必须放置到服务端进行验证
        final String resultInfo = payResult.getResult();//同步返回需要验证的信息
        final String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        switch (resultStatus) {
            case AL_PAY_STATUS_SUCCESS:
                //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                if (LISTENER != null) {
                    LISTENER.onPaySuccess();
                }
                break;

            case AL_PAY_STATUS_PAYING:
                //代表可能会有延迟 使用查询接口再次查询
                if (LISTENER != null) {
                    LISTENER.onPaying();
                }
                break;

            case AL_PAY_STATUS_FAIL:
                if (LISTENER != null) {
                    // Only the failure callback receives the result text; the other outcomes pass
                    // nothing.
                    LISTENER.onPayFail(resultInfo);
                }
                break;
            case AL_PAY_STATUS_CANCEL:
                if (LISTENER != null) {
                    LISTENER.onPayCancel();
                }
                break;
            case AL_PAY_STATUS_CONNECT_ERROR:
                if (LISTENER != null) {
                    LISTENER.onPayConnectError();
                }
                break;
            // A status outside the five constants triggers no callback, so the listener hears
            // nothing for that payment.
            default:
                break;
        }
    }
}
