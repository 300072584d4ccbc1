/*
 * A React Native native module, exposed to JavaScript as "MiniModuleVC", that connects the JS
 * layer to native features: stored app settings, login, media scanning, WeChat and Alipay
 * payments, WeChat sharing, mini programs, customer service and image picking with upload. JS
 * reads configuration synchronously through getAppMsg and sends commands through sendAppMsg, which
 * routes each command by its "action" string to a private helper. Helpers that produce a result
 * report back asynchronously through sendEvent, which emits a "getAppMsg" device event whose map
 * carries its own "action" (payResult, syncWxInfoResult, imageUploadResult) and a "data" payload.
 * One shared instance, built on the context from GlobalReactContext, serves every call.
 */
package com.pririvik;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.toast.Toaster;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.AppConfig;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.httpapi.UploadApi;
import com.pririvik.imageselector.GlideEngine;
import com.pririvik.imageselector.ImageFileCompressEngine;
import com.pririvik.imageselector.ImageFileCropEngine;
import com.pririvik.imageselector.PictureSelectorUtils;
import com.pririvik.pay.alipay.IAlPayResultListener;
import com.pririvik.pay.alipay.PayAsyncTask;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatPayCallback;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;
import com.pririvik.util.IntentUtils;
import com.pririvik.util.ShareUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NativeReactBridge extends ReactContextBaseJavaModule {
    /**
     * Net count of JS subscriptions, raised by addListener and lowered by removeListeners.
     */
    private int listenerCount = 0;

    @Override
    public String getName() {
        // JS finds the module under this name, not under the class name.
        return "MiniModuleVC";
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance runs, and the JVM makes that
     * class initialisation thread-safe. GlobalReactContext.getContext() must already return a
     * usable context at that moment, because the super constructor keeps it.
     */
    private static class NativeReactBridgeHolder {
        private static final NativeReactBridge INSTANCE = new NativeReactBridge();
    }


    /**
     * Private so that every caller, including the payment callbacks below, shares the one instance
     * that emits events.
     */
    private NativeReactBridge() {
        super(GlobalReactContext.getContext());
    }

    public static NativeReactBridge getInstance() {
        return NativeReactBridgeHolder.INSTANCE;
    }

    /**
     * Runs as a blocking synchronous call, so the map goes straight back to JS as the return
     * value. Only the "initApp" action fills it; any other action returns an empty map. Each value
     * is read from the default MMKV store, and a missing key gives "". has_wx is "1" when the
     * WeChat app is installed and "0" otherwise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getAppMsg(ReadableMap params) {
        String action = params.getString("action");
        MMKV mmkv = MMKV.defaultMMKV();
        String appId = mmkv.getString("appId", "");
        String appSecret = mmkv.getString("appSecret", "");
        String mchNo = mmkv.getString("mchNo", "");
        String h5Domain = mmkv.getString("h5_domain", "");
        String baseMain = mmkv.getString("base_main", "");
        String chatApiDomain = mmkv.getString("Chat_api_domain", "");
        String shareInfo = mmkv.getString("share_info", "");
        WritableMap result = new WritableNativeMap();
        if ("initApp".equals(action)) {
            result.putString("app_id", appId);
            result.putString("app_secret", appSecret);
            result.putString("mch_no", mchNo);
            result.putString("h5_domain", h5Domain);
            result.putString("base_domain", baseMain);
            result.putString("chat_domain", chatApiDomain);
            result.putString("share_config", shareInfo);
            result.putString("has_wx", LatteWeChat.getInstance().getWXAPI().isWXAppInstalled() ? "1" : "0");
        }
        return result;
    }

    /**
     * Runs asynchronously and returns nothing to JS. It matches the "action" string against known
     * commands, and an unknown action is silently ignored. Results, where there are any, come back
     * later as events through sendEvent.
     */
    @ReactMethod
    public void sendAppMsg(ReadableMap params) {
        String action = params.getString("action");

        Timber.d("sendAppMsg 收到消息：" + params);
        if ("loadLoginPage".equals(action)) {
            ReadableMap readableMap = params.getMap("data");
            String from = "";
            // For loadLoginPage the data map is optional; without it, the login page gets an empty
            // "from".
            if (readableMap != null) {
                from = readableMap.getString("from");
            }
            IntentUtils.loginIn(getReactApplicationContext(), from);
        } else if ("scan_file".equals(action)) {
            String[] paths = new String[1];
            // scanFile takes an array, so the single path is wrapped. Passing null MIME types and
            // a null callback lets the scanner infer the type and gives no completion notice.
            paths[0] = params.getMap("data").getString("path");
            MediaScannerConnection.scanFile(getReactApplicationContext(), paths, null, null);
        } else if ("goBack".equals(action)) {
            // Any exception thrown while finishing the top activity is printed and swallowed, so
            // the bridge call never fails.
            try {
                ActivityManager.getInstance().getTopActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("payHandle".equals(action)) {
            ReadableMap readableMap = params.getMap("data");
            if (readableMap != null) {
                String channel = readableMap.getString("channel");
                // "ali" passes only the requestUrl string, "wx" passes the whole pay_info map, and
                // "youth" launches a mini program built from original_id and mini_path. Any other
                // channel does nothing, so no payResult event is sent.
                if ("ali".equals(channel)) {
                    aliPay(readableMap.getMap("pay_info").getString("requestUrl"));
                } else if ("wx".equals(channel)) {
                    wxpay(readableMap.getMap("pay_info"));
                } else if ("youth".equals(channel)) {
                    ReadableMap payInfo = readableMap.getMap("pay_info");
                    wxMiniPay(payInfo.getString("original_id"), payInfo.getString("mini_path"));
                }
            }
        } else if ("imagePicker".equals(action)) {
            ReadableMap readableMap = params.getMap("data");
            boolean isAvatar = false;
            // isAvatar defaults to false when the key is absent. When true, the picker adds a crop
            // step.
            if (readableMap.hasKey("isAvatar")) {
                isAvatar = readableMap.getBoolean("isAvatar");
            }

            choosePic(isAvatar);
        } else if ("imageCamera".equals(action)) {
            ReadableMap readableMap = params.getMap("data");
            boolean isAvatar = false;
            if (readableMap.hasKey("isAvatar")) {
                isAvatar = readableMap.getBoolean("isAvatar");
            }
            openCamera(isAvatar);
        } else if ("syncWxInfo".equals(action)) {
            syncWxInfo();
        } else if ("wxKefu".equals(action)) {
            ReadableMap readableMap = params.getMap("data");
            // Builds its own IWXAPI from AppConfig.getWxAppId() instead of using the LatteWeChat
            // one. Note that the corp id is read from the JS key "crop_id".
            IWXAPI wxApi = WXAPIFactory.createWXAPI(getReactApplicationContext(), AppConfig.getWxAppId());
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            String url = readableMap.getString("url");
            String corpId = readableMap.getString("crop_id");
            req.url = url;
            req.corpId = corpId;
            // Only send when the installed WeChat supports the customer service chat API
            if (wxApi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                wxApi.sendReq(req);
            }
        } else if ("wxMini".equals(action)) {
            String mini_path = params.getMap("data").getString("mini_path");
            // The mini program username comes from AppConfig, not from JS. Both callbacks only log
            // the outcome.
            String username = AppConfig.getWxUsername();
            LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String userInfo) {
                    Timber.d("打开小程序成功");
                }

                @Override
                public void onSignFail(String msg) {
                    Timber.d(msg);
                }
            }).openMiniProgramePaywithId(getReactApplicationContext(), mini_path, username);
        } else if ("share".equals(action)) {
            ReadableMap data = params.getMap("data");
            String share_link = data.getString("share_link");
            String share_desc = data.getString("share_desc");
            String share_title = data.getString("share_title");
            String share_thumb = data.getString("share_thumb");
            String mini_path = data.getString("mini_path");
            data.getString("file_path");
            String share_to = data.getString("share_to");
            // Routing: share_to "pyq" always shares a web page to the Moments timeline, whatever
            // the stored share type. Otherwise a stored share_type of "mp" sends a mini program
            // card, and anything else sends a web page to a chat session. For example, share_to
            // "friend" with share_type "mp" gives shareMini.
            String defaultShareType = MMKV.defaultMMKV().decodeString("share_type");
            if ("pyq".equals(share_to)) {
                ShareUtil.shareWeb(share_link, share_title, share_desc, share_thumb, SendMessageToWX.Req.WXSceneTimeline);
            } else if ("mp".equals(defaultShareType)) {
                ShareUtil.shareMini(share_title, share_thumb, mini_path, share_link);
            } else {
                ShareUtil.shareWeb(share_link, share_title, share_desc, share_thumb, SendMessageToWX.Req.WXSceneSession);
            }

        }
    }

    /**
     * Starts a WeChat sign-in. On success, the string the callback receives is sent as {action:
     * "syncWxInfoResult", data: {code}}. On failure, only a toast is shown and no event is
     * emitted.
     */
    private void syncWxInfo() {
        LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
            @Override
            public void onSignInSuccess(String code) {
                WritableMap sendData = Arguments.createMap();
                WritableMap sendDataBody = Arguments.createMap();
                sendData.putString("action", "syncWxInfoResult");
                sendDataBody.putString("code", code);
                sendData.putMap("data", sendDataBody);
                sendEvent(sendData);
            }

            @Override
            public void onSignFail(String msg) {
                Toaster.show(msg);
            }
        }).signIn();
    }

    /**
     * Opens a single-image gallery hosted by the current top activity, with the camera tile hidden
     * and paged loading. Cropping is added only for avatars, and compression always runs. The
     * compressed files are then passed to upload. Cancelling does nothing and sends no event.
     */
    private void choosePic(boolean isAvatar) {
        PictureSelectorStyle selectorStyle = PictureSelectorUtils.getWxStyle(getReactApplicationContext());
        PictureSelectionModel model = PictureSelector.create(ActivityManager.getInstance().getTopActivity()).openGallery(SelectMimeType.ofImage());
        if (isAvatar) {
            model.setCropEngine(new ImageFileCropEngine(getReactApplicationContext(), isAvatar, selectorStyle));
        }
        model.setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setLanguage(LanguageConfig.SYSTEM_LANGUAGE)
                .setSelectorUIStyle(selectorStyle)
                .isDisplayCamera(false)
                .setCompressEngine(new ImageFileCompressEngine())
                .isPageStrategy(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<File> images = new ArrayList<>();
                        for (LocalMedia localMedia : result) {
                            String compressPath = localMedia.getCompressPath();
                            Timber.d("压缩图片地址:" + localMedia.getCompressPath());
                            // Relies on the compress engine having set a compress path on every
                            // selected item; the original path is never used.
                            images.add(new File(compressPath));
                        }
                        upload(images);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照
     */
    private void openCamera(boolean isAvatar) {
        // The camera variant sets only the crop engine (for avatars) and the compress engine. It
        // applies no selection mode, image engine or UI style.
        PictureSelectionCameraModel model = PictureSelector.create(ActivityManager.getInstance().getTopActivity()).openCamera(SelectMimeType.ofImage());
        if (isAvatar) {
            model.setCropEngine(new ImageFileCropEngine(getReactApplicationContext(), isAvatar, PictureSelectorUtils.getWxStyle(getReactApplicationContext())));
        }
        model.setCompressEngine(new ImageFileCompressEngine()).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                List<File> images = new ArrayList<>();
                for (LocalMedia localMedia : result) {
                    String compressPath = localMedia.getCompressPath();
                    Timber.d("压缩图片地址:" + localMedia.getCompressPath());
                    images.add(new File(compressPath));
                }
                upload(images);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private LoadingDialog dialog;

    /**
     * pay
     */

    private void aliPay(String payInfo) {
        WritableMap dataMap = Arguments.createMap();
        WritableMap sendData = Arguments.createMap();
        sendData.putString("action", "payResult");
        // The top activity hosts the payment, so some activity must be in the foreground.
        new PayAsyncTask(ActivityManager.getInstance().getTopActivity(), new IAlPayResultListener() {
            @Override
            public void onPaySuccess() {
                Timber.d("onPaySuccess");
                dataMap.putInt("code", 0);
                dataMap.putString("msg", "success");
                dataMap.putString("reason", "");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }

            @Override
            public void onPaying() {
                Timber.d("onPaying");
            }

            @Override
            public void onPayFail(String status) {
                Timber.d("onPayFail");
                dataMap.putInt("code", 1);
                dataMap.putString("msg", "fail");
                dataMap.putString("reason", status);
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }

            @Override
            public void onPayCancel() {
                Timber.d("onPayCancel");
                dataMap.putInt("code", 2);
                dataMap.putString("msg", "cancel");
                dataMap.putString("reason", "用户取消");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }

            @Override
            public void onPayConnectError() {
                Timber.d("onPayConnectError");
                dataMap.putInt("code", 3);
                dataMap.putString("msg", "error");
                dataMap.putString("reason", "连接错误");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payInfo);
    }

    /**
     * Launches the release build of the mini program identified by oid at mini_path. The mini
     * program reports back through the sign-in callback: the exact string "true" becomes code 0,
     * any other string becomes code 1 with that string as the reason, and a sign failure is also
     * code 1.
     */
    private void wxMiniPay(String oid, String mini_path) {
        WritableMap dataMap = Arguments.createMap();
        WritableMap sendData = Arguments.createMap();
        sendData.putString("action", "payResult");
        LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
            @Override
            public void onSignInSuccess(String userInfo) {
                Timber.d(userInfo);
                // The comparison is case-sensitive; "TRUE" or "1" count as failure.
                if ("true".equals(userInfo)) {
                    dataMap.putInt("code", 0);
                    dataMap.putString("msg", "success");
                    dataMap.putString("reason", "");
                    sendData.putMap("data", dataMap);
                    NativeReactBridge.getInstance().sendEvent(sendData);
                } else {
                    dataMap.putInt("code", 1);
                    dataMap.putString("msg", "fail");
                    dataMap.putString("reason", userInfo);
                    sendData.putMap("data", dataMap);
                    NativeReactBridge.getInstance().sendEvent(sendData);
                }

            }

            @Override
            public void onSignFail(String msg) {
                Timber.d(msg);
                dataMap.putInt("code", 1);
                dataMap.putString("msg", "fail");
                dataMap.putString("reason", msg);
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }
        }).openMiniProgramePaywithId(ActivityManager.getInstance().getTopActivity(), WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, mini_path, oid);
    }

    /**
     * Copies the server-signed fields from pay_info, using the lowercase keys that JS sends, into
     * a PayReq. The codes match aliPay's, except that there is no connection-error code 3 and a
     * failure carries an empty reason.
     */
    private void wxpay(ReadableMap payInfo) {
        WritableMap dataMap = Arguments.createMap();
        WritableMap sendData = Arguments.createMap();
        sendData.putString("action", "payResult");
        final String appid = payInfo.getString("appid");
        final String partnerId = payInfo.getString("partnerid");
        final String prepayId = payInfo.getString("prepayid");
        final String nonceStr = payInfo.getString("noncestr");
        final String timeStamp = payInfo.getString("timestamp");
        final String packageValue = payInfo.getString("package");
        final String sign = payInfo.getString("sign");
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.packageValue = packageValue;
        payReq.sign = sign;
        payReq.extData = "app data";
        // The callback is registered before pay() so that it is already in place when WeChat
        // returns the result.
        LatteWeChat.getInstance().setPayCallback(new IWeChatPayCallback() {
            @Override
            public void onPaySuccess() {
                dataMap.putInt("code", 0);
                dataMap.putString("msg", "success");
                dataMap.putString("reason", "");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }

            @Override
            public void onPayFail() {
                dataMap.putInt("code", 1);
                dataMap.putString("msg", "fail");
                dataMap.putString("reason", "");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }

            @Override
            public void onPayCancel() {
                dataMap.putInt("code", 2);
                dataMap.putString("msg", "cancel");
                dataMap.putString("reason", "用户取消");
                sendData.putMap("data", dataMap);
                NativeReactBridge.getInstance().sendEvent(sendData);
            }
        }).pay(payReq);
    }

    /**
     * React Native's NativeEventEmitter calls this when JS subscribes; it only counts.
     */
    @ReactMethod
    public void addListener(String eventName) {
        // Keep: Required for RN built in Event Emitter Calls.
        listenerCount = listenerCount + 1;
    }

    /**
     * Called with the number of subscriptions JS removed, which is subtracted from the count.
     */
    @ReactMethod
    public void removeListeners(Integer count) {
        // Keep: Required for RN built in Event Emitter Calls.
        listenerCount = listenerCount - count;
    }

    /**
     * Single exit for every asynchronous result: the map is emitted to JS as the "getAppMsg"
     * device event. Any exception while getting the emitter or emitting is printed, and that event
     * is lost.
     */
    public void sendEvent(WritableMap params) {
        try {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("getAppMsg", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the files through UploadApi on EasyHttp, tied to the application lifecycle rather than
     * to an activity. Only a succeeded response emits imageUploadResult. A business-level failure
     * shows the server message, and a transport failure shows a fixed toast; neither emits an
     * event.
     */
    private void upload(List<File> images) {
        WritableMap sendData = Arguments.createMap();
        WritableArray sendDataBody = Arguments.createArray();
        sendData.putString("action", "imageUploadResult");
        EasyHttp.post(ApplicationLifecycle.getInstance()).api(new UploadApi().setFiles(images)).request(new OnUpdateListener<HttpData<UploadApi.Bean>>() {
            @Override
            public void onUpdateSuccess(HttpData<UploadApi.Bean> data) {
                if (data.isRequestSucceed()) {
                    List<UploadApi.Bean.FileBean> files = data.getData().getFile();
                    // Only the first returned URL is sent, matching the single-image selection.
                    // For example, one upload gives data ["<url>"], and an empty file list still
                    // emits an empty array.
                    if (files.size() > 0) {
                        String url = files.get(0).getUrl();
                        sendDataBody.pushString(url);
                    }
                    sendData.putArray("data", sendDataBody);
                    NativeReactBridge.getInstance().sendEvent(sendData);
                } else {
                    Toaster.show(data.getMessage());
                }

            }

            @Override
            public void onUpdateFail(Throwable e) {
                Toaster.show("上传失败");
            }

            @Override
            public void onUpdateProgressChange(int progress) {

            }
        });
    }


}
