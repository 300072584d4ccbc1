/*
 * Runs the startup sequence. onBindView starts a config request and a pre-login call, both
 * asynchronous, and then reads the stored consent flag. Without consent it fetches the privacy
 * text and shows a popup; with consent it goes straight home. Every route that does not exit the
 * app ends in goToHome, which starts push and finishes this screen. getSystemInit writes its
 * response into MMKV under keys read elsewhere, such as h5_domain in PrivacyActivity. Because that
 * response is asynchronous, getProtocol or goToHome can run before the server domain is switched.
 */
package com.pririvik.pages.splash;

import android.os.Bundle;
import android.text.TextUtils;

import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;
import com.pririvik.MainActivity;
import com.pririvik.R;
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.httpapi.InitApi;
import com.pririvik.httpapi.PrivacyApi;
import com.pririvik.pop.PrivacyComfirmPop;
import com.pririvik.pop.PrivacyPop;

import okhttp3.Call;

import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    /**
     * Holds the stored consent flag read in onBindView. It is false when nothing has been stored.
     */
    private boolean isAgree;
    @Override
    public int setLayout() {
        return R.layout.activity_splash;
    }
    @Override
    protected void onBindView(Bundle savedInstanceState) {
        //获取系统配置
        getSystemInit();
        //预登陆，预登录接口可提升一键登录的速度
        //因每次一键登录接口都会去校验预登录接口缓存的token和tokenExpiredTime
        //所以建议调用预登录android是8000，ios是8秒，即preLogin(8000)
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            // Both pre-login outcomes are only logged, and startup never waits for them.
            @Override
            public void onSuccess(GYResponse gyResponse) {
                Timber.d(gyResponse.toString());
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                Timber.d(gyResponse.toString());
            }
        });
        // The default of false means a fresh install always takes the privacy-popup route.
        isAgree = MMKV.defaultMMKV().decodeBool("agree_privacy", false);
        if (!isAgree){
            getProtocol();
        } else {
            goToHome();
        }
    }

    /**
     * Push is initialized only here, so it starts after consent or on any fallback route, and
     * never while the popup is open.
     */
    private void goToHome() {
        // 初始化推送
        PushManager.getInstance().initialize(getApplicationContext());
        MainActivity.newInstance(mContext);
        // Finishing removes the splash screen, so back from home does not return here.
        finish();
    }

    private void getProtocol() {
        // The loading dialog is shown in onHttpStart and hidden in onHttpEnd, which brackets the
        // request on both success and failure.
        EasyHttp.get(ApplicationLifecycle.getInstance())
                .api(new PrivacyApi())
                .request(new OnHttpListener<HttpData<PrivacyApi.Bean>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<PrivacyApi.Bean> data) {
                        // A business-level failure, like a network failure in onHttpFail, skips
                        // consent and goes home, so the popup appears only when the text loads.
                        if (data.isRequestSucceed()){
                            String httpText = data.getData().getContent();
                            PrivacyPop privacyPop = new PrivacyPop(SplashActivity.this, httpText, new ProtocolCallback() {
                                @Override
                                public void agreeClick() {
                                    goToHome();
                                }
                                @Override
                                public void disAgreeClick() {
                                    // Declining opens a confirmation popup. Agreeing there calls
                                    // getProtocol again, which makes a fresh request and shows the
                                    // first popup again.
                                    new PrivacyComfirmPop(mContext, new ProtocolCallback() {
                                        @Override
                                        public void agreeClick() {
                                            getProtocol();
                                        }

                                        @Override
                                        public void disAgreeClick() {
                                            finish();
                                            // The process is ended after finish(), so nothing else
                                            // from the app keeps running.
                                            System.exit(0);
                                        }
                                    }).showPopupWindow();
                                }
                            });
                            privacyPop.showPopupWindow();
                        } else {
                            goToHome();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        goToHome();
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Copies the server's client, domain and share settings into default MMKV for later screens
     * and requests.
     */
    private void getSystemInit() {
        EasyHttp.get(ApplicationLifecycle.getInstance())
                .api(new InitApi())
                .request(new OnHttpListener<HttpData<InitApi.Bean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<InitApi.Bean> result) {
                        if (result.isRequestSucceed()){
                            // The client, domain and share sections must all be non-null; a
                            // missing one throws inside this callback, and the remaining keys are
                            // not written.
                            InitApi.Bean content = result.getData();
                            MMKV mmkv = MMKV.defaultMMKV();
                            mmkv.encode("appId", content.getClientConfig().getAppId());
                            mmkv.encode("appSecret", content.getClientConfig().getAppSecret());
                            mmkv.encode("mchNo", content.getClientConfig().getMch_no());
                            InitApi.Bean.ShareConfig shareConfig = content.getShare_config();

                            // The share section is stored twice: once as a whole JSON string under
                            // share_info, and once as share_type alone.
                            String shareConfigText = new Gson().toJson(shareConfig);

                            mmkv.encode("h5_domain", content.getDomain_config().getH5_domain());
                            mmkv.encode("base_main", content.getDomain_config().getApi_domain());
                            mmkv.encode("Chat_api_domain",content.getDomain_config().getChat_api_domain());
                            mmkv.encode("share_info", shareConfigText);
                            mmkv.encode("share_type", content.getShare_config().getShare_type());

                            String domain = content.getDomain_config().getApi_domain();
                            // The HTTP server changes only for a non-empty domain. An empty value
                            // is still saved under base_main but leaves the current server in
                            // place.
                            if (!TextUtils.isEmpty(domain)){
                                EasyConfig.getInstance().setServer(domain);
                            }

                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Failures are only logged, so values stored by an earlier successful
                        // response stay in MMKV.
                        Timber.d(throwable);
                    }
                });
    }



}
