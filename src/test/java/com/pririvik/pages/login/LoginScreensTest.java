/*
 * Takes each login screen through a path that succeeds against the backend LoginTestSupport
 * starts. It covers the one-key, code and password screens, the WeChat authorisation screen that a
 * phone login is passed to, and the two phone-binding screens that a new WeChat login is passed
 * to. One test number logs straight in. The other is passed on to WeChat authorisation, so the
 * same taps end in a login or in the next step. Logins are checked with assertLoggedIn, and where
 * a screen lay beneath, the test checks that it is finished too.
 */
package com.pririvik.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pririvik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each login screen as the app opens it, logging in with good input or moving on to binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestSupport {

    /**
     * Ticks the consent box so the tap goes straight to the request and no consent popup appears.
     */
    private static void tick(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy_view)).setChecked(true);
    }

    @Test
    public void oneKeyScreen() {
        preLogin("13800138000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        // The SIM number is shown masked: of its eleven digits, the middle four become asterisks.
        assertEquals("138****8000", ((TextView) oneKey.findViewById(R.id.tv_number_view)).getText().toString());
        click(oneKey, R.id.tv_switch_login_view);
        LoginCodeActivity code = started(LoginCodeActivity.class);
        tick(oneKey);
        // The code screen was opened on top and left open. The one-key screen below still logs in,
        // and the login also finishes the code screen.
        click(oneKey, R.id.tv_login_view);
        waitFor(oneKey::isFinishing);
        assertLoggedIn(1001, "张医生", 1, 10);
        assertTrue(code.isFinishing());

        preLogin("13900139000");
        // This number's account must be paired with WeChat first, so the screen passes the number
        // on to the authorisation screen.
        LoginOneKeyActivity unbound = openLogin("mine", LoginOneKeyActivity.class);
        tick(unbound);
        click(unbound, R.id.tv_login_view);
        waitFor(unbound::isFinishing);
        assertEquals("13900139000", started(LoginWxAuthActivity.class).getIntent().getStringExtra("phone"));
    }

    @Test
    public void codeScreen() {
        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        tick(code);
        type(code, R.id.edt_phone_view, "13800138000");
        // smsCode asks the backend for a code for this number, so the typed code is one the server
        // accepts.
        type(code, R.id.edt_code_view, smsCode("13800138000"));
        click(code, R.id.tv_login_view);
        waitFor(code::isFinishing);
        assertLoggedIn(1001, "张医生", 1, 10);

        LoginCodeActivity unbound = openLogin(null, LoginCodeActivity.class);
        tick(unbound);
        type(unbound, R.id.edt_phone_view, "13900139000");
        type(unbound, R.id.edt_code_view, smsCode("13900139000"));
        click(unbound, R.id.tv_login_view);
        waitFor(unbound::isFinishing);
        assertEquals("13900139000", started(LoginWxAuthActivity.class).getIntent().getStringExtra("phone"));
    }

    @Test
    public void passwordScreen() {
        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        tick(code);
        click(code, R.id.tv_switch_login_view);
        LoginPasswordActivity password = started(LoginPasswordActivity.class);
        type(password, R.id.edt_phone_view, "13800138000");
        type(password, R.id.edt_code_view, "123456");
        click(password, R.id.tv_login_view);
        waitFor(password::isFinishing);
        assertLoggedIn(1001, "张医生", 1, 10);
        assertTrue(code.isFinishing());
    }

    @Test
    public void weChatBindForPhoneScreen() {
        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        tick(code);
        click(code, R.id.tv_switch_login_view);
        LoginPasswordActivity password = started(LoginPasswordActivity.class);
        type(password, R.id.edt_phone_view, "13900139000");
        type(password, R.id.edt_code_view, "654321");
        click(password, R.id.tv_login_view);
        waitFor(password::isFinishing);
        LoginWxAuthActivity wxAuth = started(LoginWxAuthActivity.class);
        // The tap starts the WeChat request, and weChatAnswers then delivers its reply.
        click(wxAuth, R.id.tv_wx_view);
        weChatAnswers("nurse-li");
        waitFor(wxAuth::isFinishing);
        // The WeChat login lands in the second account, with its own uid, type and org id.
        assertLoggedIn(1002, "李护士", 2, 20);
        assertTrue(code.isFinishing());
    }

    @Test
    public void bindPhoneScreen() {
        preLogin(null);
        LoginCodeActivity code = openLogin(null, LoginCodeActivity.class);
        tick(code);
        click(code, R.id.layout_wx_login);
        weChatAnswers("new-one");
        waitFor(code::isFinishing);
        LoginBindPhoneActivity bind = started(LoginBindPhoneActivity.class);
        // The WeChat identity reaches the bind screen as thirdID. For the code new-one it is
        // wx_new-one.
        assertEquals("wx_new-one", bind.getIntent().getStringExtra("thirdID"));
        type(bind, R.id.edt_phone_view, "13900139000");
        click(bind, R.id.tv_send_code_view);
        TextView codeView = bind.findViewById(R.id.edt_code_view);
        // The app fills the code field itself after send-code, so the test waits for six
        // characters instead of typing them.
        waitFor(() -> codeView.length() == 6);
        click(bind, R.id.tv_login_view);
        waitFor(bind::isFinishing);
        assertLoggedIn(1002, "李护士", 2, 20);
    }

    @Test
    public void bindPhoneOneKeyScreen() {
        preLogin("13900139000");
        LoginOneKeyActivity oneKey = openLogin(null, LoginOneKeyActivity.class);
        tick(oneKey);
        click(oneKey, R.id.layout_wx_login);
        weChatAnswers("new-two");
        waitFor(oneKey::isFinishing);
        LoginBindPhoneOneKeyActivity bind = started(LoginBindPhoneOneKeyActivity.class);
        // Same masking as on the one-key screen: the middle four digits are hidden.
        assertEquals("139****9000", ((TextView) bind.findViewById(R.id.tv_number_view)).getText().toString());
        tick(bind);
        click(bind, R.id.tv_login_view);
        waitFor(bind::isFinishing);
        assertLoggedIn(1002, "李护士", 2, 20);
    }
}
