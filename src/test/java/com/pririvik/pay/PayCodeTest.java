/*
 * Drives the payment result paths without the payment apps: Alipay's PayAsyncTask result handler
 * is called by reflection with hand-built payV2 maps, and the WeChat entry screens are fed
 * hand-built responses. Every callback is a dynamic proxy writing into one shared list, so each
 * test checks both which callbacks ran and their order.
 */
package com.pririvik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pririvik.WeChatHost;
import com.pririvik.pay.alipay.IAlPayResultListener;
import com.pririvik.pay.alipay.PayAsyncTask;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatPayCallback;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;
import com.surgical.shop.wxapi.WXEntryActivity;
import com.surgical.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayCodeTest {

    /** A callback that notes each call as "method [first argument]". */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        // add always returns true, and both arms of the ternary are null, so every proxied method
        // returns null; this holds only for void callbacks, as a primitive return type would fail
        // on unboxing null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : " " + args[0])) ? null : null));
    }

    @Test
    public void alipayStatusPicksOneCallback() throws Exception {
        List<String> calls = new ArrayList<>();
        // The result handler is reached by reflection and runs synchronously on this thread, with
        // no background pay call.
        Method answer = PayAsyncTask.class.getDeclaredMethod("onPostExecute", Map.class);
        answer.setAccessible(true);
        // Six statuses but five expected calls: 5000 maps to no callback. Only onPayFail takes an
        // argument, the result entry ("r4000"); memo never reaches a callback.
        for (String status : new String[] {"9000", "8000", "4000", "6001", "6002", "5000"}) {
            Map<String, String> payV2 = new HashMap<>();
            payV2.put("resultStatus", status);
            payV2.put("result", "r" + status);
            payV2.put("memo", "m" + status);
            answer.invoke(new PayAsyncTask(null, recorder(IAlPayResultListener.class, calls)), payV2);
        }
        assertEquals(Arrays.asList("onPaySuccess", "onPaying", "onPayFail r4000", "onPayCancel", "onPayConnectError"), calls);
    }

    @Test
    public void weChatEntriesTakeOnlyTheirAnswers() {
        // Both callbacks share the calls list, so the final assertion also proves the pay callback
        // was never called.
        WeChatHost.install();
        List<String> calls = new ArrayList<>();
        LatteWeChat.getInstance().setPayCallback(recorder(IWeChatPayCallback.class, calls))
                .onSignSuccess(recorder(IWeChatSignInCallback.class, calls)).signIn();
        // The state is read back from the request signIn sent, so the responses below can echo or
        // alter it.
        String state = new SendAuth.Req(WeChatHost.lastRequest()).state;

        // a sign-in answer reaching the pay entry is not a pay result
        SendAuth.Resp signIn = new SendAuth.Resp();
        signIn.code = "c1";
        signIn.state = state;
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The pay entry ignores a sign-in answer: it neither finishes nor calls a callback.
        payEntry.onResp(signIn);
        assertFalse(payEntry.isFinishing());

        // an answer to another sign-in request (other state) fails; a share answer only closes the screen
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "c2";
        // The state differs from the request's by an appended character; this answer yields the
        // recorded failure "onSignFail state" rather than a success.
        forged.state = state + "0";
        forged.errStr = "state";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(forged);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A share answer finishes the screen and adds no call.
        entry.onResp(new SendMessageToWX.Resp());
        assertTrue(entry.isFinishing());
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(signIn);
        assertEquals(Arrays.asList("onSignFail state", "onSignInSuccess c1"), calls);
    }
}
