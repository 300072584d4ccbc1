/*
 * Holds one process-wide wrapper around the WeChat SDK's IWXAPI. The first getInstance builds it:
 * the constructor creates and registers the API with AppConfig's app id, and listens for a refresh
 * broadcast that registers it again. signIn, pay and the mini-program launchers share one pattern:
 * check that WeChat is installed, show a toast and return if not, rebuild the API if it is null,
 * then call sendReq. signIn stores a random state that isSignInStateValid later compares with the
 * callback's state. The sign-in and pay callbacks are stored here for callback screens to fetch.
 */
package com.pririvik.pay.wechat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.AppConfig;
import com.pririvik.pay.wechat.callbacks.IWeChatPayCallback;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;

import java.security.SecureRandom;
import java.util.List;

import timber.log.Timber;

public class LatteWeChat {

    /**
     * Both stay null if no Application was available at construction; getWXAPI and the request
     * methods try to create them again.
     */
    private String APP_ID = null;
    private IWXAPI WXAPI = null;
    private IWeChatSignInCallback mSignInCallback = null;
    private IWeChatPayCallback mPayCallback = null;
    /**
     * Replaced on every signIn and null before the first one, so validation fails until a request
     * has been sent.
     */
    private String mAuthState = null;

    private LatteWeChat() {
        initWxApi();
    }

    /**
     * 创建微信API并动态注册广播
     */
    private void initWxApi() {
        final Application context = ActivityManager.getInstance().getApplication();
        // Without an Application, neither the API nor the broadcast receiver is created.
        if (context != null) {
            APP_ID = AppConfig.getWxAppId();

            WXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
            // 将该app注册到微信
            WXAPI.registerApp(APP_ID);

            // The receiver is registered on the Application, so it lives as long as the process
            // and re-registers the app id whenever the refresh action arrives.
            ActivityManager.getInstance().getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Timber.d("启动注册到微信");
                    WXAPI.registerApp(APP_ID);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
    }

    public IWeChatPayCallback getPayCallback() {
        return mPayCallback;
    }

    public LatteWeChat setPayCallback(IWeChatPayCallback callback) {
        this.mPayCallback = callback;
        return this;
    }

    /**
     * Holder's field is initialized on first access, and the JVM's class-initialization locking
     * makes that creation happen once across threads.
     */
    public static LatteWeChat getInstance() {
        return Holder.INSTANCE;
    }



    /**
     * This fallback creates and registers the API but, unlike initWxApi, does not register the
     * refresh receiver.
     */
    public final IWXAPI getWXAPI() {
        if (WXAPI == null) {
            final Context context = ActivityManager.getInstance().getApplication();
            APP_ID = AppConfig.getWxAppId();
            WXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
            // 将该app注册到微信
            WXAPI.registerApp(APP_ID);
        }
        return WXAPI;
    }

    //传入登录成功回调
    public LatteWeChat onSignSuccess(IWeChatSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public IWeChatSignInCallback getSignInCallback() {
        return mSignInCallback;
    }

    /**
     * Passes only when the callback's state equals the stored one exactly. A null state, or a
     * callback that arrives before any signIn, returns false.
     */
    final boolean isSignInStateValid(String state) {
        final String expected = mAuthState;
        return expected != null && expected.equals(state);
    }

    public final void signIn() {
        final Context context = ActivityManager.getInstance().getApplication();
        if (!isWeixinAvilible(context)) {
            Toaster.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        final SecureRandom random = new SecureRandom();
        // Concatenates two random 64-bit values in hex. toHexString drops leading zeros, so 255
        // becomes "ff", and the state can be shorter than 32 characters.
        mAuthState = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        req.state = mAuthState;//用于保持请求和回调的状态，授权请求后原样带回给第三方。
        if (WXAPI == null) {
            initWxApi();
        }
        WXAPI.sendReq(req);
    }

    public final void pay(PayReq req) {
        final Context context = ActivityManager.getInstance().getApplication();
        if (!isWeixinAvilible(context)) {
            Toaster.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }

        //执行支付操作
        if (WXAPI == null) {
            initWxApi();
        }
        WXAPI.sendReq(req);
    }

    /**
     * 打开小程序支付
     */
    public final void openMiniProgramePay(Context context, String order) {
        // Always opens the release build and ignores AppConfig's mini-program type, unlike the
        // String-typed overload below.
        openMiniProgramePaywithId(context, WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, order, AppConfig.getWxUsername());
    }

    public final void openMiniProgramePaywithId(Context context, String order, String userName) {
        final String s = AppConfig.getWxMiniType();
        int type = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        try {
            // If parsing fails, for example on null or "abc", type keeps the release value; "2"
            // gives type 2.
            type = Integer.valueOf(s);//微信小程序版本 0:正式版；1: 开发版；2: 体验版。目前只支持 0-正式版(默认),1-测试版,2-体验版
        } catch (Exception e) {
            e.printStackTrace();
        }
        openMiniProgramePaywithId(context, type, order, userName);
    }

    public final void openMiniProgramePaywithId(Context context, int type, String order, String userName) {
        if (!isWeixinAvilible(context)) {
            Toaster.show("未检测到微信客户端，请先安装微信客户端");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = order;// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = type;// 可选打开 开发版或体验版  ，目前只支持 0-正式版(默认),1-测试版,2-体验版
        //执行支付操作
        if (WXAPI == null) {
            initWxApi();
        }
        WXAPI.sendReq(req);
    }

    /**
     * 判断微信客户端是否存在
     */
    private boolean isWeixinAvilible(Context mContext) {
        // Checks the SDK first, then falls back to scanning installed packages for WeChat's
        // package name, ignoring case.
        if (WXAPI != null && WXAPI.isWXAppInstalled()) {
            return true;
        }
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                final String packageName = pinfo.get(i).packageName;
                if ("com.tencent.mm".equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nesting the instance here defers building LatteWeChat, and so creating the API, until the
     * first getInstance call.
     */
    private static final class Holder {
        private static final LatteWeChat INSTANCE = new LatteWeChat();
    }

}
