/*
 * Binds a WeChat sign-in to a phone number, reached from the password page when a login returns no
 * token. The phone and from arrive in the intent. Tapping the WeChat row starts a LatteWeChat
 * sign-in, and its result is posted to WxAuthApi along with the phone. A successful reply stores
 * the session, announces it to React Native and EventBus, sets the bearer header and closes the
 * page, the same steps LoginPasswordActivity takes. Backing out with no from tells React Native to
 * show the first main tab.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.tencent.mmkv.MMKV;
import com.pririvik.NativeReactBridge;
import com.pririvik.R;
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.eventbus.MessageEvent;
import com.pririvik.httpapi.LoginOneKeyApi;
import com.pririvik.httpapi.WxAuthApi;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginWxAuthActivity extends BaseActivity {
    private TitleBar mToolbar;
    private AppCompatImageView mIvLogoView;
    private AppCompatTextView mTvSlogan2View;
    private AppCompatTextView mTvSloganView;
    private ShapeLinearLayout mTvWxView;

    private String from;
    /**
     * Phone from the launch intent, sent with every bind request; it is null if the extra is
     * missing.
     */
    String phone;
    public static void newInstance(Context context, String phone, String from) {
        Intent intent = new Intent(context, LoginWxAuthActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login_wx_auth;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        from = getIntent().getStringExtra("from");
        initView();
        // The sign-in string is sent as the wxcode; a failed sign-in shows nothing and leaves the
        // page open.
        findViewById(R.id.tv_wx_view).setOnClickListener(v -> {
            //微信登录
            LatteWeChat.getInstance()
                    .onSignSuccess(new IWeChatSignInCallback() {
                        @Override
                        public void onSignInSuccess(String userInfo) {
                            login(userInfo);
                        }

                        @Override
                        public void onSignFail(String msg) {

                        }
                    }).signIn();
        });
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mIvLogoView = findViewById(R.id.iv_logo_view);
        mTvSlogan2View = findViewById(R.id.tv_slogan2_view);
        mTvSloganView = findViewById(R.id.tv_slogan_view);
        mTvWxView = findViewById(R.id.tv_wx_view);

        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });
    }

    /**
     * A successful reply repeats the password page's session steps. A non-success result has no
     * branch, so nothing is shown and the page stays open.
     */
    private void login(String wxcode) {
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new WxAuthApi()
                        .setPhone(phone)
                        .setWxcode(wxcode))
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                        if (result.isRequestSucceed()) {
                            // Session fields go into the default MMKV store under the same keys
                            // the password page uses.
                            MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                            MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                            MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                            MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                            MMKV.defaultMMKV().encode("user_id", result.getData().getUid());
                            WritableMap writableMap = Arguments.createMap();
                            writableMap.putString("access_token", result.getData().getAccess_token());
                            writableMap.putInt("type", result.getData().getType());
                            writableMap.putString("avatar", result.getData().getAvatar());
                            writableMap.putString("username", result.getData().getUsername());
                            writableMap.putString("uid", String.valueOf(result.getData().getUid()));
                            writableMap.putInt("org_id", result.getData().getOrg_id());

                            WritableMap map = Arguments.createMap();
                            map.putString("action", "loginResult");
                            map.putMap("data", writableMap);
                            NativeReactBridge.getInstance().sendEvent(map);

                            // Adds the bearer token as a global EasyHttp header so later requests
                            // carry it.
                            EasyConfig.getInstance().addHeader("Authorization", "Bearer " + result.getData().getAccess_token());
                            // Subscribers such as LoginPasswordActivity finish on this action.
                            EventBus.getDefault().post(new MessageEvent<>("login_success", ""));
                            // GY pre-login with ignored callbacks, as on the password page.
                            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                @Override
                                public void onSuccess(GYResponse gyResponse) {

                                }

                                @Override
                                public void onFailed(GYResponse gyResponse) {

                                }
                            });
                            finish();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Network failures show the throwable's message; onHttpEnd still hides the
                        // loading dialog.
                        showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (TextUtils.isEmpty(from)) {
            WritableMap writableMap = Arguments.createMap();
            WritableMap map = Arguments.createMap();
            writableMap.putString("action", "mainTab");
            map.putInt("tab_index", 0);
            writableMap.putMap("data", map);
            NativeReactBridge.getInstance().sendEvent(writableMap);
        }
    }
}
