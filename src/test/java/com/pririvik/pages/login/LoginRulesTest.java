/*
 * Drives the login activities against the backend that LoginTestSupport starts, and checks what
 * users meet. The phone, code and password checks answer with toasts, and the send-code button
 * counts down. Server refusals keep the screen open. The consent popup appears when the box is
 * unticked. Agreement links open the protocol page, and some back presses tell JavaScript to show
 * the main tab. Results are read from Robolectric shadows (toasts, dialogs, popups, started
 * intents) and from JsEvents, with the main looper idled or advanced by hand.
 */
package com.pririvik.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JsEvents;
import com.hjq.bar.TitleBar;
import com.pririvik.R;
import com.pririvik.ReactNativeFertureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The rules the login screens rest on: input checks, consent, agreement links, going back. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestSupport {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static CheckBox box(Activity activity) {
        return activity.findViewById(R.id.checkbox_privacy_view);
    }

    /**
     * Waits for the latest toast to have exactly this text, so an earlier toast with other text
     * cannot end the wait.
     */
    private static void toast(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks and waits until the request it makes is answered (a new loading dialog opened and closed). */
    private static void clickAndAwaitAnswer(Activity activity, int id) {
        // Comparing against the dialog seen before the click keeps an earlier, already closed
        // dialog from ending the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, id);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Asserts the consent popup is showing, taps its agree button, then runs what the tap posted
     * to the main looper.
     */
    private static void agreeInTip() {
        PopupWindow tip = latestPopup();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.tip_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inputRules() {
        // With no SIM number the login page opens as the code screen. Given a number, it opens as
        // the one-key screen.
        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        // With both fields empty, the phone message comes first. Once a phone is filled in, the
        // missing code is reported.
        click(code, R.id.tv_login_view);
        toast("请输入手机号码");
        type(code, R.id.edt_phone_view, "13800138000");
        click(code, R.id.tv_login_view);
        toast("请输入验证码");
        // This number has ten digits. send-code rejects it with the same message as an empty
        // phone.
        type(code, R.id.edt_phone_view, "1380013800");
        click(code, R.id.tv_send_code_view);
        toast("请输入手机号码");

        type(code, R.id.edt_phone_view, "13800138000");
        click(code, R.id.tv_send_code_view);
        toast("验证码已发送，请注意查收");
        TextView send = code.findViewById(R.id.tv_send_code_view);
        // The countdown starts at 60 s, and the button stays disabled while it runs.
        assertEquals("60s后重新获取", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        // After 58 s the count is down to one digit. The pattern accepts any single digit, so the
        // exact tick is not pinned.
        assertTrue(send.getText().toString().matches("\\ds后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 61 s in total is past the 60 s count, so the button shows the plain retry text and works
        // again.
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isEnabled());

        // Ticking the box directly skips the consent popup, so the tap goes straight to the
        // server.
        box(code).setChecked(true);
        type(code, R.id.edt_code_view, "000000");
        clickAndAwaitAnswer(code, R.id.tv_login_view);
        toast("验证码错误或已失效");
        click(code, R.id.tv_switch_login_view);
        LoginPasswordActivity password = started(LoginPasswordActivity.class);
        type(password, R.id.edt_phone_view, "13800138000");
        click(password, R.id.tv_login_view);
        toast("请输入密码");
        type(password, R.id.edt_code_view, "654321");
        clickAndAwaitAnswer(password, R.id.tv_login_view);
        toast("密码错误");
        // Both refusals came back as toasts, both screens stay open, and no loginResult event
        // reached JavaScript.
        assertFalse(code.isFinishing() || password.isFinishing());
        assertNull(jsEvent("loginResult"));

        preLogin("13800138000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        box(oneKey).setChecked(true);
        click(oneKey, R.id.layout_wx_login);
        // This WeChat account is new to the backend, so the app moves on to binding a phone.
        // Binding the SIM number is refused because that number already has another WeChat bound,
        // and the screen stays for another choice.
        weChatAnswers("someone-else");
        waitFor(oneKey::isFinishing);
        LoginBindPhoneOneKeyActivity bind = started(LoginBindPhoneOneKeyActivity.class);
        box(bind).setChecked(true);
        click(bind, R.id.tv_login_view);
        toast("该手机号已绑定其他微信");
        assertFalse(bind.isFinishing());
        click(bind, R.id.tv_switch_login_view);
        LoginBindPhoneActivity bindByCode = started(LoginBindPhoneActivity.class);
        type(bindByCode, R.id.edt_phone_view, "13800138000");
        type(bindByCode, R.id.edt_code_view, "000000");
        click(bindByCode, R.id.tv_login_view);
        toast("验证码错误或已失效");
        // The bind-by-code screen applies the same ten-digit check as the code login screen.
        type(bindByCode, R.id.edt_phone_view, "1380013800");
        click(bindByCode, R.id.tv_send_code_view);
        toast("请输入手机号码");
    }

    @Test
    public void consentGatesLogin() {
        preLogin("13800138000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        // The box is not ticked, so the tap opens the consent popup instead of logging in.
        click(oneKey, R.id.tv_login_view);
        assertTrue(text(latestPopup().getContentView(), R.id.tip_content)
                .startsWith("是否阅读并同意中国移动认证服务条款、《用户协议》"));
        agreeInTip();
        // Agreeing ticks the box and carries on with the login without a second tap.
        assertTrue(box(oneKey).isChecked());
        waitFor(oneKey::isFinishing);
        assertNotNull(jsEvent("loginResult"));

        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        // The same popup gates the WeChat button on the code screen.
        click(code, R.id.layout_wx_login);
        agreeInTip();
        weChatAnswers("demo");
        waitFor(code::isFinishing);
        // This WeChat login gives the first account with no org id, so org_id is expected as null.
        assertLoggedIn(1001, "张医生", 1, null);
    }

    @Test
    public void protocolLinks() {
        preLogin("13800138000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        TextView privacy = oneKey.findViewById(R.id.tv_privacy_view);
        assertEquals("我已阅读并同意中国移动认证服务条款、《用户协议》、《隐私政策》、《隐私政策更新说明》",
                privacy.getText().toString());
        // Spans are in text order. The first opens the service terms page, and the fourth opens a
        // popup with no agree button.
        ClickableSpan[] links = ((Spannable) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        links[0].onClick(privacy);
        assertProtocolPage("中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
        links[3].onClick(privacy);
        PopupWindow up = latestPopup();
        assertTrue(up.isShowing());
        assertNull(up.getContentView().findViewById(R.id.tip_agree));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // BaseActivity refuses a 2nd start within 500 ms
        click(oneKey, R.id.tv_login_view);
        // The consent tip carries the same links. Its third, the privacy policy, opens the
        // protocol page with HTML as content rather than a URL.
        TextView tip = latestPopup().getContentView().findViewById(R.id.tip_content);
        ((Spannable) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[2].onClick(tip);
        assertProtocolPage("《隐私政策》", "<h3>隐私政策</h3><p>我们仅在提供服务所必需的范围内收集和使用您的个人信息。</p>");
    }

    /**
     * The protocol page is a ReactNativeFertureActivity whose first content child is a
     * ReactRootView. Its app properties carry path, name and content.
     */
    private static void assertProtocolPage(String name, String content) {
        ReactNativeFertureActivity page = started(ReactNativeFertureActivity.class);
        ViewGroup root = page.findViewById(android.R.id.content);
        Bundle options = ((ReactRootView) root.getChildAt(0)).getAppProperties();
        assertEquals("/protocol", options.getString("path"));
        assertEquals(name, options.getString("name"));
        assertEquals(content, options.getString("content"));
    }

    @Test
    public void backSendsMainTabWithoutFrom() {
        preLogin("13800138000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        click(oneKey, R.id.tv_switch_login_view);
        LoginCodeActivity code = started(LoginCodeActivity.class);
        box(code).setChecked(true);
        ((TitleBar) code.findViewById(R.id.toolbar)).getLeftView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(code.isFinishing());
        assertTrue(box(oneKey).isChecked());
        assertNull(jsEvent("mainTab"));
        ((TitleBar) oneKey.findViewById(R.id.toolbar)).getLeftView().performClick();
        assertTrue(oneKey.isFinishing());
        Map<String, Object> mainTab = jsEvent("mainTab");
        assertEquals(0, mainTab.get("tab_index"));

        preLogin(null);
        // Cleared so the mainTab event from the first half cannot satisfy the final null check.
        JsEvents.clear();
        LoginCodeActivity fromMine = openLogin("mine", LoginCodeActivity.class);
        // Opened from "mine", back finishes the screen and sends no mainTab.
        fromMine.onBackPressed();
        assertTrue(fromMine.isFinishing());
        assertNull(jsEvent("mainTab"));
    }
}
