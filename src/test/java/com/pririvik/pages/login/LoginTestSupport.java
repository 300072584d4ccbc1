/*
 * Sets up and drives everything a login run depends on. Before each test it starts a fresh
 * BackendServer and publishes its url as the app.host system property. It then runs the app's
 * start-up, installs a package named com.tencent.mm, and clears the JsEvents log. Static helpers
 * then act for the outside parties: the one-key SDK (preLogin), JavaScript (openLogin), WeChat
 * (weChatAnswers) and the SMS reader (smsCode). Screens are reached through started, and results
 * are read back through jsEvent, MMKV and the EasyHttp headers.
 */
package com.pririvik.pages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.JsEvents;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.pririvik.AppTestSupport;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.httpapi.GetCodeApi;
import com.pririvik.pay.wechat.LatteWeChat;
import com.surgical.shop.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The hosts of a login run: a fresh backend (logins bind accounts for good), the carrier, WeChat, JavaScript. */
abstract class LoginTestSupport extends AppTestSupport {

    /**
     * Replaced before each test and stopped after it.
     */
    private BackendServer backend;

    @Before
    public void freshBackend() {
        backend = BackendServer.start(0);
        // Set before startSplash, so anything read during start-up already sees this backend.
        System.setProperty("app.host", backend.url());
        startSplash();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("3082")};
        shadowOf(app().getPackageManager()).installPackage(weChat);
        // Cleared so events from an earlier test cannot answer jsEvent.
        JsEvents.clear();
    }

    @After
    public void stopBackend() {
        // Points app.host back at the shared SERVER before this backend stops, so the property
        // never names a stopped server.
        System.setProperty("app.host", SERVER.url());
        backend.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity's start step: one-key SDK init and pre-login for the SIM's number (null: no SIM). */
    static void preLogin(String phone) {
        // Both callbacks ignore their answer. The SDK calls below are not waited on here.
        GyCallBack none = new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
            }

            @Override
            public void onFailed(GYResponse response) {
            }
        };
        // The device number is set before init and pre-login run.
        GYManager.setDevicePhone(phone);
        GYManager.getInstance().init(GyConfig.with(app()).callBack(none).build());
        GYManager.getInstance().ePreLogin(8000, none);
    }

    /** JavaScript asks for the login page. */
    static <T extends Activity> T openLogin(String from, Class<T> expected) {
        // Builds the message JavaScript would send. It always has action loadLoginPage, and
        // data.from only when from is not null.
        Map<String, Object> msg = new HashMap<>();
        msg.put("action", "loadLoginPage");
        if (from != null) {
            msg.put("data", Collections.singletonMap("from", from));
        }
        bridge().sendAppMsg(WritableNativeMap.from(msg));
        return started(expected);
    }

    /** Brings up the screen the app started last, with its agreement line loaded where it has one. */
    static <T extends Activity> T started(Class<T> expected) {
        // Pops the next intent the application started. The asserts fail if nothing was started or
        // if it names another class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the intent the app sent, so extras such as phone or thirdID arrive as the app
        // set them.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        TextView privacy = activity.findViewById(com.pririvik.R.id.tv_privacy_view);
        if (privacy != null) {
            // The agreement line may be filled after setup. Waiting for its clickable spans lets
            // tests use the box and links at once.
            waitFor(() -> privacy.getText() instanceof Spanned
                    && ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class).length > 0);
        }
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as toasts and popups, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, with no key events or focus change.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Plays WeChat: the user approves and WeChat answers with a code and the request's state. */
    static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        try {
            // The reply's state must match the state the app stored when it asked, so it is read
            // from LatteWeChat's private mAuthState by reflection.
            Field state = LatteWeChat.class.getDeclaredField("mAuthState");
            state.setAccessible(true);
            resp.state = (String) state.get(LatteWeChat.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The reply enters through a created WXEntryActivity, the entry point the WeChat SDK calls
        // back into.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    /** The user reads the SMS: the code the server sent for the phone. */
    static String smsCode(String phone) {
        // Stays null until a callback runs. A failure stores an empty string, so the wait ends
        // either way.
        AtomicReference<String> code = new AtomicReference<>();
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(new GetCodeApi().setPhone(phone).setType(1))
                .request(new OnHttpListener<HttpData<GetCodeApi.Bean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<GetCodeApi.Bean> result) {
                        code.set(result.getData().getPhone_code());
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        code.set("");
                    }
                });
        waitFor(() -> code.get() != null);
        return code.get();
    }

    /** The data of the last event with this action that JavaScript received, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> jsEvent(String action) {
        // Walks from the newest event back, so the most recent event with this action wins. Each
        // event's data is a ReadableMap holding action and data.
        List<JsEvents.Event> events = JsEvents.events();
        for (int i = events.size() - 1; i >= 0; i--) {
            Map<String, Object> map = ((ReadableMap) events.get(i).data).toHashMap();
            if (action.equals(map.get("action"))) {
                return (Map<String, Object>) map.get("data");
            }
        }
        return null;
    }

    /** The session of the user reached MMKV, JavaScript (loginResult) and the next request's headers. */
    static void assertLoggedIn(int uid, String username, int type, Integer orgId) {
        MMKV mmkv = MMKV.defaultMMKV();
        String token = mmkv.decodeString("access_token");
        Map<String, Object> data = jsEvent("loginResult");
        assertNotNull("no loginResult", data);
        // The token must be 32 characters long. It must also match what MMKV stores, what
        // JavaScript got and what the Authorization header carries.
        assertEquals(32, token.length());
        assertEquals(token, data.get("access_token"));
        // uid goes to JavaScript as a string but is stored in MMKV as an int.
        assertEquals(String.valueOf(uid), data.get("uid"));
        assertEquals(username, data.get("username"));
        assertEquals(type, data.get("type"));
        // orgId may be null for a login that carries no org id.
        assertEquals(orgId, data.get("org_id"));
        assertEquals(uid, mmkv.decodeInt("user_id"));
        assertEquals(username, mmkv.decodeString("user_nickname"));
        assertEquals("Bearer " + token, EasyConfig.getInstance().getHeaders().get("Authorization"));
    }

    static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }
}
