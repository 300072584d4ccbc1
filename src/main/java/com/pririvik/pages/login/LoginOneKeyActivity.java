/*
 * Runs a login screen that offers carrier one-key login through GYManager, WeChat login, and a
 * switch to code login, and reports the signed-in user to the React Native side. On bind it
 * requests the "login_page" protocol list. It then builds a tappable privacy line from the carrier
 * agreement plus the fetched entries and starts a pre-login. It also hands its own views to
 * eAccountLogin, whose success yields a vendor token that login() exchanges with the backend.
 * login() and wxLogin() handle a successful response the same way: they either open a binding
 * screen and set isNeedBind, or store the user in MMKV, send a loginResult event, install a global
 * Authorization header and post login_success, and then finish.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.Toaster;
import com.tencent.mmkv.MMKV;
import com.pririvik.NativeReactBridge;
import com.pririvik.R;
import com.pririvik.ReactNativeFertureActivity;
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.eventbus.MessageEvent;
import com.pririvik.httpapi.LoginOneKeyApi;
import com.pririvik.httpapi.ProtocolApi;
import com.pririvik.httpapi.WxAuthApi;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;
import com.pririvik.pop.ProtocolTipPop;
import com.pririvik.pop.ProtocolUpPop;
import com.pririvik.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginOneKeyActivity extends BaseActivity {
    private TextView mTvNumberView;
    private AppCompatTextView mTvPrivacyView;
    private AppCompatTextView mTvSloganView;
    private CheckBox mCheckboxPrivacyView;
    private ShapeTextView mTvLoginView;
    private ShapeTextView mTvSwitchLoginView;
    private AppCompatTextView mTvLogoNameView;
    private AppCompatImageView mIvLogoView;
    /**
     * Caller tag read from the "from" extra. It is forwarded to the code-login, WeChat-auth and
     * phone-binding screens. When it is null or empty, a back press also sends a mainTab event.
     */
    String from;
    /**
     * Protocol entries shared by the privacy line and both consent popups. A successful protocol
     * request replaces the list, and initPrivacyTv inserts the carrier agreement at index 0.
     */
    List<ProtocolApi.Bean.ProtocolBean> array = new ArrayList<>();
    private TitleBar mToolbar;

    /**
     * Set to true once a successful backend login returns no access token and a binding screen is
     * opened. While true, onBackPressed does not send the mainTab event.
     */
    private boolean isNeedBind;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity.
     */
    public static void newInstance(Context context, String from) {
        Intent intent = new Intent(context, LoginOneKeyActivity.class);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Null when the extra is absent. The isEmpty checks later treat null and "" alike.
        from = getIntent().getStringExtra("from");

        // The callbacks call initPrivacyTv(mTvPrivacyView), and that view is only assigned
        // further down. The response must therefore not be delivered before this method returns.
        getProtocol();
        mTvNumberView = findViewById(R.id.tv_number_view);
        mTvPrivacyView = findViewById(R.id.tv_privacy_view);
        mTvSloganView = findViewById(R.id.tv_slogan_view);
        mCheckboxPrivacyView = findViewById(R.id.checkbox_privacy_view);
        mTvLoginView = findViewById(R.id.tv_login_view);
        mTvSwitchLoginView = findViewById(R.id.tv_switch_login_view);
        mTvLogoNameView = findViewById(R.id.tv_logo_name_view);
        mIvLogoView = findViewById(R.id.iv_logo_view);
        mToolbar = findViewById(R.id.toolbar);
        // The title bar's back arrow goes through onBackPressed, so the mainTab event rule applies
        // to it too.
        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });
        //切换方式登录
        mTvSwitchLoginView.setOnClickListener(v -> {
            // Forwards the current consent state so the code-login screen receives whether the box
            // is already ticked.
            LoginCodeActivity.newInstance(mContext, mCheckboxPrivacyView.isChecked(), true, from);
        });
        findViewById(R.id.layout_wx_login).setOnClickListener(view -> {
            // WeChat login needs consent first. If the box is unticked, a popup is shown. Agreeing
            // ticks the box and continues, and disagreeing leaves everything unchanged.
            if (!mCheckboxPrivacyView.isChecked()) {
                ProtocolTipPop pop = new ProtocolTipPop(mContext, new ProtocolCallback() {
                    @Override
                    public void agreeClick() {
                        mCheckboxPrivacyView.setChecked(true);
                        wxLogin();
                    }

                    @Override
                    public void disAgreeClick() {

                    }
                });
                pop.showPopupWindow();
                // The popup shows whatever array holds at tap time, so a tap before the protocol
                // request returns shows the earlier list.
                pop.setData("温馨提示", array);
            } else {
                wxLogin();
            }
        });
        //加载元素信息
        EloginActivityParam eloginActivityParam = new EloginActivityParam()
                //设置当前Activity依赖
                .setActivity(this)
                //设置号码栏资源
                .setNumberTextview(mTvNumberView)
                //设置品牌slogan资源
                .setSloganTextview(mTvSloganView)
                //设置登录按钮资源
                .setLoginButton(mTvLoginView)
                //设置协议checkbox
                .setPrivacyCheckbox(mCheckboxPrivacyView)
                //设置协议栏资源
                .setPrivacyTextview(mTvPrivacyView)
                //设置UI初始化失败监听
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String msg) {
                        Timber.i("UIErrorListener.onError:" + msg);
                        // The error text is shown only when the user has already consented;
                        // otherwise it is only logged. A fresh pre-login is started either way,
                        // and its result is ignored.
                        if (mCheckboxPrivacyView.isChecked()) {
                            Toaster.show(msg);
                        }
                        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse response) {

                            }

                            @Override
                            public void onFailed(GYResponse response) {

                            }
                        });
                    }
                })
                //设置一键登录按钮回调
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Timber.d("一键登录按钮 onLoginClick:");
                        // Only the unconsented case is handled here. Agreeing in the popup ticks
                        // the box and calls performClick on the login button, so the click is
                        // delivered again, this time with consent. When the box is already ticked,
                        // this listener does nothing itself.
                        if (!mCheckboxPrivacyView.isChecked()) {
                            ProtocolTipPop pop = new ProtocolTipPop(mContext, new ProtocolCallback() {
                                @Override
                                public void agreeClick() {
                                    mCheckboxPrivacyView.setChecked(true);
                                    mTvLoginView.performClick();
                                }

                                @Override
                                public void disAgreeClick() {

                                }
                            });
                            pop.showPopupWindow();
                            pop.setData("温馨提示", array);
                        }
                    }
                });

        // The response message is expected to be JSON whose "data" object carries "token" and
        // "expiredTime". The 5000 argument is passed as given.
        GYManager.getInstance().eAccountLogin(eloginActivityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                //请求成功，获得token等信息
                Timber.d("登录成功 response:" + response);
                // The success text waits for the backend login below, which may still fail.
                hideLoadingDialog();
                // Another pre-login is started without waiting for it. Both of its callbacks
                // ignore the outcome, and the backend exchange below proceeds independently.
                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse response) {

                    }

                    @Override
                    public void onFailed(GYResponse response) {

                    }
                });
                try {
                    // For a message like {"data":{"token":"t","expiredTime":9}}, this calls
                    // login("t", gyuid). If "data" or "token" is missing, the JSONException is
                    // caught, only a stack trace is printed, and login never runs. Because
                    // expiredTime is read after login(), a missing expiredTime still lets the
                    // backend exchange start.
                    JSONObject jsonObject = new JSONObject(response.getMsg()).getJSONObject("data");
                    String vendorToken = jsonObject.getString("token");
                    login(vendorToken, response.getGyuid());
                    Timber.d("expiredTime:" + jsonObject.getLong("expiredTime"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                // A failed SDK login only hides the dialog and logs; the user sees no message.
                hideLoadingDialog();
                Timber.d("登录失败response:" + response);
            }
        });
    }


    /**
     * 初始化隐私协议
     */
    private void initPrivacyTv(TextView tvPrivacy) {
        //设置tv可点击
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

        // The carrier agreement's name and URL come from the stored pre-login result, so this
        // reads whatever result the SDK currently holds.
        GyPreloginResult gpr = GYManager.getInstance().getPreLoginResult();
        // Clearing first lets a later call rebuild the line instead of appending to the old text.
        tvPrivacy.setText("");
        tvPrivacy.append("我已阅读并同意");

        ProtocolApi.Bean.ProtocolBean bean = new ProtocolApi.Bean.ProtocolBean();
        bean.setProtocol_name(gpr.getPrivacyName());
        bean.setProtocol_content(gpr.getPrivacyUrl());

        if (array == null) {
            array = new ArrayList<>();
        }
        // The carrier agreement is placed first. For example, a server list [A, B] becomes
        // [carrier, A, B], which renders as the prefix followed by carrier、A、B.
        array.add(0, bean);


        if (array != null && array.size() > 0) {
            int index = 0;
            for (ProtocolApi.Bean.ProtocolBean protocolBean : array) {
                // Each span receives the whole bean serialized by Gson as its second argument.
                // generateSpan parses that JSON back when the text does not start with "http".
                tvPrivacy.append(generateSpan(protocolBean.getProtocol_name(), new Gson().toJson(protocolBean)));

                // Separators go only between entries. With three entries, index 0 and 1 get one,
                // and index 2 (size - 1) gets none.
                if (index != array.size() - 1) {
                    tvPrivacy.append("、");
                }

                index++;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The mainTab event with tab_index 0 is sent only when no binding screen was opened and no
        // caller tag was given. The normal back handling runs in every case.
        if (!isNeedBind && TextUtils.isEmpty(from)) {
            WritableMap writableMap = Arguments.createMap();
            WritableMap data = Arguments.createMap();
            writableMap.putString("action", "mainTab");
            data.putInt("tab_index", 0);
            writableMap.putMap("data", data);

            NativeReactBridge.getInstance().sendEvent(writableMap);
        }

        super.onBackPressed();
    }

    /**
     * 生成隐私协议可点击元素
     */
    private SpannableString generateSpan(String privacyName, String privacyUrl) {
        // The click span covers the whole name, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text appended right after it, such as the separator, outside the span.
        SpannableString spannableString = new SpannableString(privacyName);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                Timber.d("点击了隐私协议：" + privacyName + "  " + privacyUrl);
                // A value starting with "http" is passed straight to the /protocol page as its
                // content. Anything else is parsed as a ProtocolBean in JSON form.
                if (privacyUrl.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", privacyUrl);
                    bundle.putString("name", privacyName);
                    ReactNativeFertureActivity.newInstance(mContext, bundle);

                } else {

                    ProtocolApi.Bean.ProtocolBean bean = new Gson().fromJson(privacyUrl, ProtocolApi.Bean.ProtocolBean.class);
                    // An entry with is_pop_up equal to 1 opens ProtocolUpPop. Any other value
                    // opens the /protocol page with the bean's own protocol_content.
                    if (bean.getIs_pop_up() == 1) {
                        ProtocolUpPop pop = new ProtocolUpPop(mContext);
                        pop.showPopupWindow();
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putString("path", "/protocol");
                        bundle.putString("content", bean.getProtocol_content());
                        bundle.putString("name", privacyName);
                        ReactNativeFertureActivity.newInstance(mContext, bundle);

                    }

                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Links are drawn in an opaque ARGB colour without underline. Any error while
                // styling is caught and printed so drawing continues.
                try {
                    //设置颜色
                    ds.setColor(0xff21aee7);
                    //设置是否需要显示下划线
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }, 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    private void getProtocol() {

        // The request is tied to the application-wide lifecycle object rather than to this
        // activity. The loading dialog is shown in onHttpStart and hidden in onHttpEnd.
        EasyHttp.get(ApplicationLifecycle.getInstance())
                .api(new ProtocolApi().setPosition("login_page"))
                .request(new OnHttpListener<HttpData<ProtocolApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<ProtocolApi.Bean> result) {
                        // If the server rejects the request, array keeps its previous value, the
                        // privacy line is not built, and no pre-login is started.
                        if (result.isRequestSucceed()) {
                            // Only now does array hold the server list. initPrivacyTv then
                            // prepends the carrier agreement to it.
                            array = result.getData().getItems();
                            initPrivacyTv(mTvPrivacyView);
                            // The pre-login starts only after the privacy line is built. Its
                            // result is ignored.
                            GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                @Override
                                public void onSuccess(GYResponse response) {

                                }

                                @Override
                                public void onFailed(GYResponse response) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // The privacy line is built with the carrier agreement alone.
                        showMessage(throwable.getMessage());
                        initPrivacyTv(mTvPrivacyView);
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 登录
     */
    private void login(String vendorToken, String gyuid) {
        // Exchanges the SDK's vendor token and gyuid for the app's own account data.
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new LoginOneKeyApi()
                        .setToken(vendorToken)
                        .setGyuid(gyuid)
                )
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                        if (result.isRequestSucceed()) {
                            // A null or empty access token means the phone has no account bound
                            // yet. The phone and caller tag go to LoginWxAuthActivity, and
                            // isNeedBind is set to true.
                            if (TextUtils.isEmpty(result.getData().getAccess_token())) {
                                //去绑定
                                LoginWxAuthActivity.newInstance(mContext, result.getData().getPhone(), from);
                                isNeedBind = true;
                            } else {
                                //已绑定
                                isNeedBind = false;

                                // The account is persisted in the default MMKV instance under
                                // fixed keys that other code can read.
                                MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                                MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                                MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                                MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                                MMKV.defaultMMKV().encode("user_id", result.getData().getUid());

                                WritableMap userInfoMap = Arguments.createMap();
                                // Appending "" turns the token and uid into strings for the bridge
                                // map; a null value would become the text "null".
                                userInfoMap.putString("access_token", result.getData().getAccess_token() + "");

                                userInfoMap.putInt("type", result.getData().getType());
                                userInfoMap.putString("avatar", result.getData().getAvatar());
                                userInfoMap.putString("username", result.getData().getUsername());
                                userInfoMap.putString("uid", result.getData().getUid() + "");
                                userInfoMap.putInt("org_id", result.getData().getOrg_id());


                                WritableMap message = Arguments.createMap();
                                message.putString("action", "loginResult");
                                message.putMap("data", userInfoMap);

                                NativeReactBridge.getInstance().sendEvent(message);


                                // The header is added to the global EasyHttp config, so later
                                // requests carry the Bearer token.
                                EasyConfig.getInstance()
                                        // 添加全局请求头
                                        .addHeader("Authorization", "Bearer " + result.getData().getAccess_token());

                                showMessage("登录成功");
                                // Listeners of login_success can close themselves. This class's
                                // onMessageEvent also reacts to it, guarded by isFinishing because
                                // finish is called right after.
                                EventBus.getDefault().post(new MessageEvent<>("login_success", ""));

                                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                    @Override
                                    public void onSuccess(GYResponse response) {

                                    }

                                    @Override
                                    public void onFailed(GYResponse response) {
                                    }
                                });
                            }

                            // Both branches finish once the backend accepts the request. A
                            // rejected response leaves the screen open with no message.
                            finish();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // On a network failure, no message is shown; only a new pre-login is
                        // started, and its result is ignored.
                        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                            @Override
                            public void onSuccess(GYResponse response) {

                            }

                            @Override
                            public void onFailed(GYResponse response) {

                            }
                        });
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * LatteWeChat returns a WeChat code on sign-in, which WxAuthApi exchanges for the same account
     * data that login() receives.
     */
    private void wxLogin() {
        LatteWeChat.getInstance()
                .onSignSuccess(new IWeChatSignInCallback() {
                    @Override
                    public void onSignInSuccess(String data) {
                        EasyHttp.post(ApplicationLifecycle.getInstance())
                                .api(new WxAuthApi().setWxcode(data))
                                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                                    @Override
                                    public void onHttpStart(Call call) {
                                        showLoadingDialog();
                                    }

                                    @Override
                                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                                        if (result.isRequestSucceed()) {
                                            // Binding here is keyed by third_id and opened through
                                            // IntentUtils instead of LoginWxAuthActivity.
                                            if (TextUtils.isEmpty(result.getData().getAccess_token())) {
                                                //去绑定
                                                IntentUtils.loginBindPhoneIn(mContext, result.getData().getThird_id(),from);
                                                isNeedBind = true;
                                            } else {
                                                // Apart from the missing success message, the
                                                // storage, bridge event, header and login_success
                                                // steps match login().
                                                isNeedBind = false;

                                                //已绑定

                                                MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                                                MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                                                MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                                                MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                                                MMKV.defaultMMKV().encode("user_id", result.getData().getUid());

                                                WritableMap userInfoMap = Arguments.createMap();
                                                userInfoMap.putString("access_token", result.getData().getAccess_token() + "");

                                                userInfoMap.putInt("type", result.getData().getType());
                                                userInfoMap.putString("avatar", result.getData().getAvatar());
                                                userInfoMap.putString("username", result.getData().getUsername());
                                                userInfoMap.putString("uid", result.getData().getUid() + "");
                                                userInfoMap.putInt("org_id", result.getData().getOrg_id());


                                                WritableMap message = Arguments.createMap();
                                                message.putString("action", "loginResult");
                                                message.putMap("data", userInfoMap);

                                                NativeReactBridge.getInstance().sendEvent(message);


                                                EasyConfig.getInstance()
                                                        // 添加全局请求头
                                                        .addHeader("Authorization", "Bearer " + result.getData().getAccess_token());

                                                EventBus.getDefault().post(new MessageEvent<>("login_success", ""));
                                                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                                    @Override
                                                    public void onSuccess(GYResponse response) {

                                                    }

                                                    @Override
                                                    public void onFailed(GYResponse response) {
                                                    }
                                                });
                                            }

                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onHttpFail(Throwable throwable) {
                                        // Unlike login(), a network failure here shows the error
                                        // text and starts no pre-login.
                                        showMessage(throwable.getMessage());
                                    }

                                    @Override
                                    public void onHttpEnd(Call call) {
                                        hideLoadingDialog();
                                    }
                                });
                    }

                    // A failed WeChat sign-in is ignored: no message is shown, and no request is
                    // sent.
                    @Override
                    public void onSignFail(String msg) {

                    }
                })
                .signIn();


    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);

        // login_success closes this screen unless it is already finishing.
        if (messageEvent.getAction().equals("login_success")) {
            if (!isFinishing()) {
                finish();
            }
        } else if (messageEvent.getAction().equals("login_check_box")) {
            // The event data must be a Boolean; another type throws ClassCastException, and null
            // throws a NullPointerException on unboxing. This keeps the consent box in step with
            // the value sent by the event's sender.
            boolean isCheck = (boolean) messageEvent.getData();
            mCheckboxPrivacyView.setChecked(isCheck);
        }
    }
}
