/*
 * Calls the @ReactMethod methods of the native module named MiniModuleVC by reflection, the way
 * JavaScript would. It checks the getAppMsg events recorded by JsEvents, the WeChat requests and
 * provider calls captured by WeChatHost, started activities, toasts and uploaded files. setUp
 * resets shared state before each test (tracked activities, recorded events, the WeChat package
 * and its call list), so each test reads only its own last event and last WeChat call. The tests
 * cover app config, media scan and back navigation, payment over three channels, WeChat login,
 * customer service, mini programs, sharing, and image picking and camera capture with upload.
 */
package com.pririvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JsEvents;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.AppConfig;
import com.surgical.shop.wxapi.WXEntryActivity;
import com.surgical.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JavaScript side calling NativeModules.MiniModuleVC and reading its "getAppMsg" events. */
@RunWith(RobolectricTestRunner.class)
public class NativeReactBridgeTest extends AppTestSupport {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // bridge runs before the cleanup below, so any events it raises are cleared before a test
        // starts.
        bridge();
        ActivityManager.getInstance().finishAllActivities();
        JsEvents.clear();
        // Reinstalls the WeChat package and provider and empties the recorded calls, so lastCall
        // sees only this test's calls.
        WeChatHost.install();
    }

    /**
     * Builds a map from alternating key and value arguments; a repeated key keeps the later value.
     * An odd argument count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** JavaScript's call of a @ReactMethod of the native module named "MiniModuleVC". */
    @SuppressWarnings("unchecked")
    private Object js(String method, Object arg) throws Exception {
        // Walks every native module of the running instance manager. Only the module named
        // MiniModuleVC supplies its public methods; the others supply an empty array.
        for (NativeModule module : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getNativeModules()) {
            for (Method m : "MiniModuleVC".equals(module.getName()) ? module.getClass().getMethods() : new Method[0]) {
                // Invokes the first public method with this name that carries @ReactMethod. A Map
                // argument is first turned into a WritableNativeMap, the form a JavaScript object
                // takes on the native side.
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                    return m.invoke(module, arg instanceof Map ? WritableNativeMap.from((Map<String, ?>) arg) : arg);
                }
            }
        }
        // A name matching no method fails the test instead of returning null.
        throw new AssertionError("no @ReactMethod " + method);
    }

    private void send(String action, Map<String, Object> data) throws Exception {
        // Every app action goes through sendAppMsg as one map; for example, send("goBack", map())
        // passes {action: goBack, data: {}}.
        js("sendAppMsg", map("action", action, "data", data));
    }

    private static Map<String, Object> lastMsg() {
        // Null while nothing has been emitted, which waitFor treats as not ready. Otherwise only
        // the newest event counts, and it must be named getAppMsg.
        List<JsEvents.Event> events = JsEvents.events();
        if (events.isEmpty()) {
            return null;
        }
        JsEvents.Event event = events.get(events.size() - 1);
        assertEquals("getAppMsg", event.name);
        return ((ReadableMap) event.data).toHashMap();
    }

    /**
     * The expected payment answer; for example, payResult(1, "fail", "") is {action: payResult,
     * data: {code: 1, msg: fail, reason: ""}}.
     */
    private static Map<String, Object> payResult(int code, String msg, String reason) {
        return map("action", "payResult", "data", map("code", code, "msg", msg, "reason", reason));
    }

    private static Activity jsScreen() {
        // Opens a ReactNativeFertureActivity as the top activity; tests read the activities it
        // starts from its shadow.
        return Robolectric.buildActivity(ReactNativeFertureActivity.class).setup().get();
    }

    @Test
    public void initAppScanFileAndGoBack() throws Exception {
        // The splash start runs first, and initApp is then expected to mirror the MMKV values and
        // SERVER's URL.
        startSplash();
        Map<String, Object> config = ((ReadableMap) js("getAppMsg", map("action", "initApp"))).toHashMap();
        MMKV mmkv = MMKV.defaultMMKV();
        assertEquals(mmkv.decodeString("appId"), config.get("app_id"));
        assertEquals(mmkv.decodeString("appSecret"), config.get("app_secret"));
        assertEquals(SERVER.url(), config.get("base_domain"));
        assertEquals(mmkv.decodeString("share_info"), config.get("share_config"));
        // has_wx follows whether com.tencent.mm is installed: "1" with WeChatHost's package
        // present, "0" once the package is deleted.
        assertEquals("1", config.get("has_wx"));
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        assertEquals("0", ((ReadableMap) js("getAppMsg", map("action", "initApp"))).toHashMap().get("has_wx"));
        // An unknown action answers an empty map, not null.
        assertTrue(((ReadableMap) js("getAppMsg", map("action", "other"))).toHashMap().isEmpty());

        send("scan_file", map("path", "/sdcard/Download/a.pdf"));
        // scan_file hands the path to the media scanner, whose Robolectric shadow records every
        // scanned path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Download/a.pdf"));

        Activity top = jsScreen();
        // The first goBack finishes the open React screen; a second one, with nothing left, leaves
        // no top activity.
        send("goBack", map());
        assertTrue(top.isFinishing());
        send("goBack", map());
        assertNull(topActivity());
    }

    @Test
    public void aliPayAnswerReachesJs() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        jsScreen();
        send("payHandle", map("channel", "ali", "pay_info", map("requestUrl", "app_id=2021000000000000&method=alipay.trade.app.pay")));
        // The answer is emitted asynchronously, so the test polls until an event exists, then
        // expects the failure shape with code 1 and an empty reason.
        waitFor(() -> lastMsg() != null);
        assertEquals(payResult(1, "fail", ""), lastMsg());
    }

    @Test
    public void wxPayRequestAndAnswers() throws Exception {
        Map<String, Object> payInfo = map("appid", "wx1", "partnerid", "p1", "prepayid", "pre1", "noncestr", "n1",
                "timestamp", "1700000000", "package", "Sign=WXPay", "sign", "s1");
        // Each pair is {PayResp.errCode, expected JavaScript code}: 0 gives 0, -2 gives 2, and -1
        // gives 1.
        int[][] answers = {{0, 0}, {-2, 2}, {-1, 1}};
        for (int[] answer : answers) {
            send("payHandle", map("channel", "wx", "pay_info", payInfo));
            PayReq req = new PayReq();
            // lastRequest takes the WeChat start intent, and PayReq.fromBundle reads back the
            // fields built from pay_info, checked one by one.
            req.fromBundle(WeChatHost.lastRequest());
            assertEquals(Arrays.asList("wx1", "p1", "pre1", "n1", "1700000000", "Sign=WXPay", "s1"), Arrays.asList(
                    req.appId, req.partnerId, req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            // Delivering the response must finish the pay entry activity and emit payResult with
            // the mapped code.
            entry.onResp(resp);
            assertTrue(entry.isFinishing());
            assertEquals(answer[1], ((Map<?, ?>) lastMsg().get("data")).get("code"));
        }
        // The loop ends on the -1 case, so the last event is code 1, msg fail, with an empty
        // reason.
        assertEquals(payResult(1, "fail", ""), lastMsg());
    }

    @Test
    public void youthMiniProgramPay() throws Exception {
        jsScreen();
        // Each pair is {extMsg returned by the mini program, expected code}: "true" gives 0 and
        // "cancel" gives 1.
        String[][] answers = {{"true", "0"}, {"cancel", "1"}};
        for (String[] answer : answers) {
            send("payHandle", map("channel", "youth", "pay_info", map("original_id", "gh_pay", "mini_path", "pages/pay?o=7")));
            // The recorded call is the provider path name followed by its arguments in order: app
            // id, original_id, mini_path, "0" and an empty string.
            assertEquals(Arrays.asList("launchWXMiniprogram", AppConfig.getWxAppId(), "gh_pay", "pages/pay?o=7", "0", ""),
                    WeChatHost.lastCall());
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.extMsg = answer[0];
            Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
            assertEquals(Integer.valueOf(answer[1]), ((Map<?, ?>) lastMsg().get("data")).get("code"));
        }
        // The last round is cancel, and its extMsg becomes the reason: {code 1, fail, cancel}.
        assertEquals(payResult(1, "fail", "cancel"), lastMsg());
    }

    @Test
    public void syncWxInfoWithListener() throws Exception {
        // Registers a JavaScript listener for getAppMsg before the login request;
        // removeListeners(1) undoes it at the end.
        js("addListener", "getAppMsg");
        send("syncWxInfo", map());
        // The SendAuth request is rebuilt from the intent extras; its state is copied into the
        // response so the two match.
        SendAuth.Req req = new SendAuth.Req(WeChatHost.lastRequest());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = req.state;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // Only the login code is forwarded to JavaScript, under the action syncWxInfoResult.
        assertEquals(map("action", "syncWxInfoResult", "data", map("code", "wx-code-1")), lastMsg());
        js("removeListeners", 1);
    }

    @Test
    public void wxKefuAndWxMiniOpenWeChat() throws Exception {
        // Customer service goes through WeChatHost's provider rather than an activity start, so it
        // is read with lastCall; the arguments are app id, crop_id, then url.
        send("wxKefu", map("url", "https://work.weixin.qq.com/kfid/kf1", "crop_id", "ww42"));
        assertEquals(Arrays.asList("openCustomerServiceChat", AppConfig.getWxAppId(), "ww42", "https://work.weixin.qq.com/kfid/kf1"),
                WeChatHost.lastCall());
        // With no original_id given, wxMini puts AppConfig's WeChat username in that argument
        // slot.
        send("wxMini", map("mini_path", "pages/home"));
        assertEquals(Arrays.asList("launchWXMiniprogram", AppConfig.getWxAppId(), AppConfig.getWxUsername(),
                "pages/home", "0", ""), WeChatHost.lastCall());
    }

    @Test
    public void shareToTimelineMiniCardOrChat() throws Exception {
        Map<String, Object> data = map("share_link", "https://h5.shop.example/goods/9", "share_title", "Scalpel",
                "share_desc", "Steel", "share_thumb", "", "mini_path", "pages/goods?id=9", "share_to", "pyq");
        // share_type in MMKV and share_to pick the message: mp with pyq sends a web page to the
        // timeline, mp with wx sends a mini program card to a chat, and web with wx sends a web
        // page to a chat.
        MMKV.defaultMMKV().encode("share_type", "mp");
        send("share", data);
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatHost.lastRequest());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The link gets a time query parameter appended, so only its prefix is compared.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("https://h5.shop.example/goods/9?time="));

        data.put("share_to", "wx");
        send("share", data);
        req = new SendMessageToWX.Req(WeChatHost.lastRequest());
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The card's userName gets @app appended, and the path gains .html before the query:
        // pages/goods?id=9 becomes pages/goods.html?id=9.
        assertEquals(Arrays.asList("Scalpel", AppConfig.getWxUsername() + "@app", "pages/goods.html?id=9",
                "https://h5.shop.example/goods/9"), Arrays.asList(req.message.title, mini.userName, mini.path, mini.webpageUrl));

        MMKV.defaultMMKV().encode("share_type", "web");
        send("share", data);
        req = new SendMessageToWX.Req(WeChatHost.lastRequest());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // In the web case the message carries share_desc as its description.
        assertEquals("Steel", req.message.description);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
    }

    private File photo() throws Exception {
        // a fresh process: PictureSelector's static double-click guard has no earlier click, the uptime is 30 s
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Setting the static field to zero clears any click an earlier test recorded in the same
        // JVM.
        lastClick.setLong(null, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        // the device's external storage, where the app's own cache folder lies under Android/data/
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(
                Files.createTempDirectory("sdcard").resolve("Android/data")));
        // Writes a 400x300 solid blue JPEG at quality 95 into the files folder; the avatar test
        // expects it back as 300x300.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Test
    public void pickedAvatarIsCroppedCompressedAndUploaded() throws Exception {
        File picked = photo();
        Activity screen = jsScreen();
        // isAvatar true asks for a cropped avatar. The picker activity the screen starts is
        // rebuilt here from that intent.
        send("imagePicker", map("isAvatar", true));
        // the user picks the photo in PictureSelector and confirms
        FragmentActivity selector = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Adds the photo to the selector's shared selection, as a tap on it in the grid would.
        SelectorProviders.getInstance().getSelectorConfig().addSelectResult(
                LocalMedia.generateLocalMedia(picked.getPath(), "image/jpeg"));
        // dispatchTransformResult is not public, so it is invoked by reflection to act as the
        // confirm button.
        Method confirm = PictureCommonFragment.class.getDeclaredMethod("dispatchTransformResult");
        confirm.setAccessible(true);
        confirm.invoke(selector.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG));
        // Crop, compression and upload run asynchronously; the test polls for the resulting event.
        waitFor(() -> lastMsg() != null);

        assertEquals("imageUploadResult", lastMsg().get("action"));
        // data is a list of uploaded URLs, and the first must be served by SERVER under /uploads/.
        String url = (String) ((List<?>) lastMsg().get("data")).get(0);
        assertTrue(url, url.startsWith(SERVER.url() + "/uploads/"));
        byte[] uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = in.readAllBytes();
        }
        // The compressed file is written to luban_disk_cache. Exactly one must exist, the URL must
        // end with an underscore plus its name, and its bytes must equal what the server returns.
        File[] compressed = new File(app.getExternalCacheDir(), "luban_disk_cache").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(url.endsWith("_" + compressed[0].getName()));
        assertTrue(Arrays.equals(Files.readAllBytes(compressed[0].toPath()), uploaded));
        Bitmap avatar = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 400x300 photo comes back 300x300, so the upload carries a square crop.
        assertEquals(Arrays.asList(300, 300), Arrays.asList(avatar.getWidth(), avatar.getHeight()));
    }

    @Test
    public void cameraPhotoFailedUploadShowsToast() throws Exception {
        File shot = photo();
        // Granting CAMERA and registering an activity for ACTION_IMAGE_CAPTURE with the default
        // category makes the capture intent resolvable, so the app can start it.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Activity screen = jsScreen();
        send("imageCamera", map());
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // the camera app takes the photo into the given Uri; the backend is down
        ShadowActivity.IntentForResult shoot = shadowOf(screen).getNextStartedActivityForResult();
        // The app passes its output Uri in EXTRA_OUTPUT; from here on, reading that Uri through
        // the content resolver returns the photo file.
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(shot);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A port is bound and then released at once, so nothing listens at that address when the
        // upload runs.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("app.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            shadowOf(screen).receiveResult(shoot.intent, Activity.RESULT_OK, null);
            // The test polls until 上传失败 is the latest toast shown.
            waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored to SERVER's URL even if the wait fails, so later tests reach the server
            // again.
            System.setProperty("app.host", SERVER.url());
        }
        // A failed upload sends no event to JavaScript.
        assertNull(lastMsg());
    }
}
