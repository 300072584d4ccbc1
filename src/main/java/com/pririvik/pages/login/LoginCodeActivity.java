/*
 * Runs the phone-and-code login screen, with a LatteWeChat sign-in path and a link to password
 * login. onBindView reads the launch extras, wires the views and starts three requests: one for
 * the privacy protocols, one for the password-login switch and a GYManager pre-login. A send-code
 * click calls getCode, which starts the countdown. A login click calls login, and a tap on
 * layout_wx_login calls wxLogin; both go through ProtocolTipPop first when the privacy box is
 * unchecked. Both handlers either save the session and broadcast it or open a bind screen, and set
 * isNeedBind, which onBackPressed reads to decide which notification to send.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;
import com.pririvik.NativeReactBridge;
import com.pririvik.R;
import com.pririvik.ReactNativeFertureActivity;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.eventbus.MessageEvent;
import com.pririvik.httpapi.GetBaseInfoApi;
import com.pririvik.httpapi.GetCodeApi;
import com.pririvik.httpapi.LoginOneKeyApi;
import com.pririvik.httpapi.ProtocolApi;
import com.pririvik.httpapi.VerifyCodeApi;
import com.pririvik.httpapi.WxAuthApi;
import com.pririvik.pay.wechat.LatteWeChat;
import com.pririvik.pay.wechat.callbacks.IWeChatSignInCallback;
import com.pririvik.pop.ProtocolTipPop;
import com.pririvik.pop.ProtocolUpPop;
import com.pririvik.util.IntentUtils;
import com.pririvik.util.RegexUtils;
import com.pririvik.widget.verifycode.VerifyCodeTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LoginCodeActivity extends BaseActivity {

    private TitleBar mToolbar;
    private AppCompatImageView mIvLogoView;
    private AppCompatTextView mTvLogoNameView;
    private AppCompatTextView mTvSloganView;
    private ShapeEditText mEdtPhoneView;
    private ShapeEditText mEdtCodeView;
    private ShapeTextView mTvSwitchLoginView;
    private ShapeTextView mTvLoginView;
    private CheckBox mCheckboxPrivacyView;
    private AppCompatTextView mTvPrivacyView;
    private VerifyCodeTextView mTvSendCodeView;

    /**
     * Set by the phone TextWatcher after spaces are stripped; the send-code and login clicks both
     * read this flag rather than re-running the check on every click.
     */
    private boolean isPhoneEffective;
    /**
     * True whenever the trimmed code text is non-empty; the code's length and format are left for
     * the server to check.
     */
    private boolean isCodeEffective;

    /**
     * Comes from the launch extra. It makes onBackPressed post the checkbox state instead of the
     * main-tab event, and it makes a successful wxLogin close LoginOneKeyActivity.
     */
    private boolean isOneKeyLogin;

    /**
     * Set in the login and wxLogin responses: true when the server gave no access_token and a bind
     * screen was opened. onBackPressed then skips both notifications.
     */
    private boolean isNeedBind;

    /**
     * Entry marker passed on to the password, bind and auth screens; when empty, backing out sends
     * the React side to tab 0.
     */
    private String from;

    /**
     * Protocol list shown in ProtocolTipPop and turned into links. It starts empty and is replaced
     * when getProtocol succeeds, so a dialog opened before that response lists nothing.
     */
    List<ProtocolApi.Bean.ProtocolBean> array = new ArrayList<>();

    /**
     * Packs the privacy state, the one-key flag and the entry marker as extras. NEW_TASK lets
     * callers start it from a non-Activity context such as the application.
     */
    public static void newInstance(Context context, boolean isChecked, boolean isOneKeyLogin, String from) {
        Intent intent = new Intent(context, LoginCodeActivity.class);
        intent.putExtra("privacy", isChecked);
        intent.putExtra("isOneKeyLogin", isOneKeyLogin);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login_code;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Starts the protocol request before the views are looked up; its success handler writes
        // into mTvPrivacyView, and a failure leaves the layout's own privacy text.
        getProtocol();

        // Checkbox state carried over from the screen that launched this one, so the user does not
        // have to agree twice.
        boolean isChecked = getIntent().getBooleanExtra("privacy", false);
        isOneKeyLogin = getIntent().getBooleanExtra("isOneKeyLogin", false);
        from = getIntent().getStringExtra("from");
        mToolbar = (TitleBar) findViewById(R.id.toolbar);
        mIvLogoView = (AppCompatImageView) findViewById(R.id.iv_logo_view);
        mTvLogoNameView = (AppCompatTextView) findViewById(R.id.tv_logo_name_view);
        mTvSloganView = (AppCompatTextView) findViewById(R.id.tv_slogan_view);
        mEdtPhoneView = (ShapeEditText) findViewById(R.id.edt_phone_view);
        mEdtCodeView = (ShapeEditText) findViewById(R.id.edt_code_view);
        mTvSwitchLoginView = (ShapeTextView) findViewById(R.id.tv_switch_login_view);
        mTvLoginView = (ShapeTextView) findViewById(R.id.tv_login_view);
        mCheckboxPrivacyView = (CheckBox) findViewById(R.id.checkbox_privacy_view);
        mTvPrivacyView = (AppCompatTextView) findViewById(R.id.tv_privacy_view);
        mTvSendCodeView = (VerifyCodeTextView) findViewById(R.id.tv_send_code_view);

        mCheckboxPrivacyView.setChecked(isChecked);

        // Shows mTvSwitchLoginView only when the server says password login is enabled.
        getShowPasswordLogin();

        // The send-code view starts clickable; after a countdown, onTimeEnd enables it again only
        // when the phone text is valid.
        mTvSendCodeView.enableClick(true);
        mTvSendCodeView.getPaint().setFakeBoldText(true);

        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });

        //切换登录
        mTvSwitchLoginView.setOnClickListener(view -> {
            // Passes the current checkbox state and the entry marker on, so the password screen
            // opens with the same agreement state.
            LoginPasswordActivity.newInstance(mContext, mCheckboxPrivacyView.isChecked(), from);
        });

        //获取验证码
        mTvSendCodeView.setOnClickListener(view -> {
            Editable phone = mEdtPhoneView.getText();
            // Two checks give two messages: the flag covers empty or invalid text from the
            // watcher, and the inner check tests the raw text as sent, spaces included.
            if (isPhoneEffective) {//是否输入手机号码
                if (RegexUtils.isMobileSimple(phone.toString())) {//手机号是否有效
                    getCode(phone.toString());
                } else {
                    showMessage("手机号格式不正确");
                }
            } else {
                showMessage("请输入手机号码");
            }
        });

        // Runs when the countdown ends. If the phone was cleared or made invalid meanwhile, the
        // button stays disabled until the countdown is started again.
        mTvSendCodeView.setOnTimeEndListener(new VerifyCodeTextView.OnTimeEndListener() {
            @Override
            public void onTimeEnd(VerifyCodeTextView view) {
                String phone = mEdtPhoneView.getText().toString();
                if (RegexUtils.isMobileSimple(phone)) {//手机号是否有效
                    view.enableClick(true);
                }
            }
        });

        // Pre-login with 8000 as its first argument; both callbacks are empty, so the result does
        // not change this screen.
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse rsp) {

            }

            @Override
            public void onFailed(GYResponse rsp) {

            }
        });

        findViewById(R.id.layout_wx_login).setOnClickListener(view -> {
            // Agreeing in the tip dialog ticks the box before it calls wxLogin, so a later click
            // takes the direct path.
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
                // setData runs after showPopupWindow and receives the current array, which may
                // still be empty if getProtocol has not returned.
                pop.setData("温馨提示", array);
            } else {
                wxLogin();
            }
        });

        //登录
        mTvLoginView.setOnClickListener(view -> {
            hideSoftKeyboard();
            Editable phone = mEdtPhoneView.getText();
            Editable code = mEdtCodeView.getText();
            // Both fields need text before anything else is checked. With both filled but the
            // phone failing the pattern, no message is shown and no request is sent.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                hideSoftKeyboard();
                if (!mCheckboxPrivacyView.isChecked()) {
                    ProtocolTipPop pop = new ProtocolTipPop(mContext, new ProtocolCallback() {
                        @Override
                        public void agreeClick() {
                            mCheckboxPrivacyView.setChecked(true);
                            // The agree path checks the flags again before it calls login, the
                            // same rule as the direct branch below.
                            if (isPhoneEffective && isCodeEffective) {
                                login(phone.toString(), code.toString());
                            }
                        }

                        @Override
                        public void disAgreeClick() {

                        }
                    });
                    pop.showPopupWindow();
                    pop.setData("温馨提示", array);
                } else if (isPhoneEffective && isCodeEffective) {
                    login(phone.toString(), code.toString());

                }
            } else {
                // Picks the message by the phone flag. Example: a valid phone and an empty code
                // asks for the code; an empty phone asks for the phone.
                showMessage(isPhoneEffective ? "请输入验证码" : "请输入手机号码");
            }
        });

        //输入框内容改变监听
        mEdtPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are removed before the pattern check, so "138 0000 0000" is tested as
                // "13800000000".
                isPhoneEffective = RegexUtils.isMobileSimple(editable.toString().trim().replaceAll(" ", ""));
            }
        });
        mEdtCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = editable.toString().trim();
                // The length test adds nothing to the non-empty test; any non-blank code counts as
                // entered.
                if (!TextUtils.isEmpty(code) && code.length() >= 1) {
                    isCodeEffective = true;
                } else {
                    isCodeEffective = false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After a bind screen has been opened, backing out sends nothing, because the login is not
        // finished yet.
        if (!isNeedBind) {
            if (!isOneKeyLogin) {
                if (TextUtils.isEmpty(from)) {
                    // Builds {action: "mainTab", data: {tab_index: 0}} for the React bridge; it is
                    // sent only when no entry marker was given.
                    WritableMap message = Arguments.createMap();
                    WritableMap userInfoMap = Arguments.createMap();
                    message.putString("action", "mainTab");
                    userInfoMap.putInt("tab_index", 0);
                    message.putMap("data", userInfoMap);
                    NativeReactBridge.getInstance().sendEvent(message);
                }
            } else {
                // Sends the checkbox state back through EventBus, so the one-key screen underneath
                // can match its own box.
                EventBus.getDefault().post(new MessageEvent<>("login_check_box", mCheckboxPrivacyView.isChecked()));
            }
        }
        super.onBackPressed();
    }

    /**
     * Rebuilds the privacy line from scratch: the fixed prefix, then one clickable name per
     * protocol. Setting a LinkMovementMethod is what makes the ClickableSpans react to taps.
     */
    private void initPrivacyTv(TextView mProtocolTv, List<ProtocolApi.Bean.ProtocolBean> array) {
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        mProtocolTv.setText("");
        mProtocolTv.append("我已阅读并同意");

        // An empty or null list calls dealFail, which hides the agreement UI and ticks the box, so
        // no later click shows the tip dialog.
        if (array != null && array.size() > 0) {
            int i = 0;
            for (ProtocolApi.Bean.ProtocolBean bean : array) {
                // The second argument is the whole bean as Gson JSON, not a web address;
                // generateSpan decodes it again on click.
                mProtocolTv.append(generateSpan(bean.getProtocol_name(), new Gson().toJson(bean)));
                // Adds the separator after every name but the last. Example: three protocols give
                // A、B、C, with two separators.
                if (i != array.size() - 1) {
                    mProtocolTv.append("、");
                }
                i++;
            }
        } else {
            dealFail();
        }
    }

    /**
     * Wraps the whole name in one ClickableSpan. The url argument is the payload the click acts
     * on, either a web address or a bean's JSON.
     */
    private SpannableString generateSpan(String privacyName, String url) {
        SpannableString result = new SpannableString(privacyName);
        result.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Timber.d("点击了隐私协议：" + privacyName + "  " + url);
                // Text starting with "http" is passed to the React protocol page as its content.
                if (url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", url);
                    bundle.putString("name", privacyName);
                    ReactNativeFertureActivity.newInstance(mContext, bundle);
                } else {
                    // Otherwise the text is parsed back into a ProtocolBean. is_pop_up equal to 1
                    // shows ProtocolUpPop, and any other value opens the React protocol page with
                    // the bean's protocol_content.
                    ProtocolApi.Bean.ProtocolBean bean = new Gson().fromJson(url, ProtocolApi.Bean.ProtocolBean.class);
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
            public void updateDrawState(TextPaint ds) {
                try {
                    // Link color as an ARGB literal with full alpha; the underline is turned off
                    // so the names read as colored text.
                    ds.setColor(0xFF21AEE7);
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private void getProtocol() {
        // Asks for the protocols for the "login_page" position. This request is tied to the
        // application lifecycle, while getCode and getShowPasswordLogin pass the activity.
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(new ProtocolApi()
                        .setPosition("login_page"))
                .request(new OnHttpListener<HttpData<ProtocolApi.Bean>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<ProtocolApi.Bean> result) {
                        // An unsuccessful response calls dealFail. A transport failure goes to the
                        // empty onHttpFail, so the checkbox and privacy text keep their state.
                        if (result.isRequestSucceed()) {
                            array = result.getData().getItems();
                            initPrivacyTv(mTvPrivacyView, array);
                        } else {
                            dealFail();
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {

                    }
                });
    }

    //手机验证码登录
    private void login(String phone, String code) {
        // Checks the code with type 1, and the response gives a session or an empty token. The
        // screen closes whenever isRequestSucceed is true.
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new VerifyCodeApi()
                        .setPhone(phone)
                        .setType(1)
                        .setCode(code))
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                        if (result.isRequestSucceed()) {
                            // An empty access_token means the phone has no linked account yet.
                            // LoginWxAuthActivity gets the phone and entry marker, and isNeedBind
                            // makes a later back press skip the notifications.
                            if (TextUtils.isEmpty(result.getData().getAccess_token())) {
                                LoginWxAuthActivity.newInstance(mContext, phone, from);
                                isNeedBind = true;
                            } else {
                                isNeedBind = false;
                                // Stores the session in the default MMKV instance under fixed
                                // keys, so other screens can read it after this one closes.
                                MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                                MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                                MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                                MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                                MMKV.defaultMMKV().encode("user_id", result.getData().getUid());
                                // The loginResult event for the React side carries the token,
                                // type, avatar, name, uid as a string, and org_id.
                                WritableMap userInfoMap = Arguments.createMap();
                                userInfoMap.putString("access_token", result.getData().getAccess_token());
                                userInfoMap.putInt("type", result.getData().getType());
                                userInfoMap.putString("avatar", result.getData().getAvatar());
                                userInfoMap.putString("username", result.getData().getUsername());
                                userInfoMap.putString("uid", String.valueOf(result.getData().getUid()));
                                userInfoMap.putInt("org_id", result.getData().getOrg_id());
                                WritableMap message = Arguments.createMap();
                                message.putString("action", "loginResult");
                                message.putMap("data", userInfoMap);
                                NativeReactBridge.getInstance().sendEvent(message);
                                // Adds the bearer token as a global EasyHttp header, so later
                                // requests are sent with it without each request setting it.
                                EasyConfig.getInstance().addHeader("Authorization", "Bearer " + result.getData().getAccess_token());
                                // Broadcasts login_success. This activity receives it too in
                                // onMessageEvent, where the isFinishing guard keeps finish from
                                // running a second time.
                                EventBus.getDefault().post(new MessageEvent<>("login_success", ""));
                                // Runs the pre-login again after login succeeds, with the same
                                // empty callbacks as in onBindView.
                                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                    @Override
                                    public void onSuccess(GYResponse rsp) {

                                    }

                                    @Override
                                    public void onFailed(GYResponse rsp) {

                                    }
                                });
                            }
                            // Runs for both branches. A response with isRequestSucceed false keeps
                            // the screen open and shows the server's message.
                            finish();
                        } else {
                            showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Shows the transport error's message and keeps the screen open, so the
                        // user can try again.
                        showMessage(throwable.getMessage());

                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }

    //微信登录
    private void wxLogin() {
        // Registers the success callback before signIn starts the flow. userInfo from that
        // callback is sent as the wxcode of WxAuthApi.
        LatteWeChat.getInstance().onSignSuccess(new IWeChatSignInCallback() {
            @Override
            public void onSignInSuccess(String userInfo) {
                EasyHttp.post(ApplicationLifecycle.getInstance()).api(new WxAuthApi().setWxcode(userInfo))
                        .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {
                            @Override
                            public void onHttpStart(Call call) {
                                showLoadingDialog();
                            }

                            @Override
                            public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                                if (result.isRequestSucceed()) {
                                    // The one-key login screen underneath is closed on any
                                    // successful auth response, before the token is checked.
                                    if (isOneKeyLogin) {
                                        ActivityManager.getInstance().finishActivity(LoginOneKeyActivity.class);
                                    }
                                    if (TextUtils.isEmpty(result.getData().getAccess_token())) {
                                        // With no token, the user goes on to phone binding with
                                        // the third_id from the response, and isNeedBind is set as
                                        // in login.
                                        IntentUtils.loginBindPhoneIn(mContext, result.getData().getThird_id(), from);
                                        isNeedBind = true;
                                    } else {
                                        isNeedBind = false;
                                        MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                                        MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                                        MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                                        MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                                        MMKV.defaultMMKV().encode("user_id", result.getData().getUid());
                                        // Same session storage and header setup as in login, but
                                        // this event map has no org_id entry.
                                        WritableMap userInfoMap = Arguments.createMap();
                                        userInfoMap.putString("access_token", result.getData().getAccess_token());
                                        userInfoMap.putInt("type", result.getData().getType());
                                        userInfoMap.putString("avatar", result.getData().getAvatar());
                                        userInfoMap.putString("username", result.getData().getUsername());
                                        userInfoMap.putString("uid", String.valueOf(result.getData().getUid()));
                                        WritableMap message = Arguments.createMap();
                                        message.putString("action", "loginResult");
                                        message.putMap("data", userInfoMap);
                                        NativeReactBridge.getInstance().sendEvent(message);
                                        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + result.getData().getAccess_token());
                                        EventBus.getDefault().post(new MessageEvent<>("login_success", ""));
                                        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                            @Override
                                            public void onSuccess(GYResponse rsp) {

                                            }

                                            @Override
                                            public void onFailed(GYResponse rsp) {

                                            }
                                        });
                                    }
                                    // Closes the screen for both the bind and the session case. If
                                    // isRequestSucceed is false, nothing happens, not even a
                                    // message.
                                    finish();
                                }
                            }

                            @Override
                            public void onHttpFail(Throwable throwable) {
                                showMessage(throwable.getMessage());
                            }

                            @Override
                            public void onHttpEnd(Call call) {
                                hideLoadingDialog();
                            }
                        });
            }

            @Override
            public void onSignFail(String s) {

            }
        }).signIn();
    }

    private void getCode(String phone) {
        // Requests a login-scene code for the number typed in; the click handler has already
        // checked the number.
        EasyHttp.get(this).api(new GetCodeApi().setPhone(phone).setType(GetCodeApi.SceneCodeType.TYPE_LOGIN))
                .request(new OnHttpListener<HttpData<GetCodeApi.Bean>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<GetCodeApi.Bean> result) {
                        // The countdown starts only when the server sent the code. A rejected
                        // request or a transport failure does not start it.
                        if (result.isRequestSucceed()) {
                            // Starting the countdown disables the button until onTimeEnd enables
                            // it again.
                            mTvSendCodeView.startCountDown();
                            // The send hint is guarded so that an error while showing it cannot
                            // skip over the countdown, which has already started.
                            try {
                                showMessage(getString(R.string.common_code_send_hint));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }

                });
    }

    //是否显示密码登录
    private void getShowPasswordLogin() {
        // On success, is_show_pwd_login equal to 1 shows the switch and any other value hides it.
        // A failure or an unsuccessful response leaves the layout's default visibility.
        EasyHttp.get(this).api(new GetBaseInfoApi()
        ).request(new OnHttpListener<HttpData<GetBaseInfoApi.Bean>>() {
            @Override
            public void onHttpStart(Call call) {

            }

            @Override
            public void onHttpSuccess(HttpData<GetBaseInfoApi.Bean> result) {
                if (result.isRequestSucceed()) {
                    mTvSwitchLoginView.setVisibility(result.getData().getIs_show_pwd_login() == 1 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {

            }

            @Override
            public void onHttpEnd(Call call) {

            }
        });
    }

    /**
     * Used when there are no protocols to show. It ticks the box before hiding it, so both login
     * paths go straight to their requests.
     */
    private void dealFail() {
        mCheckboxPrivacyView.setChecked(true);
        mCheckboxPrivacyView.setVisibility(View.GONE);
        mTvPrivacyView.setVisibility(View.GONE);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Any login_success event closes this screen, whoever posted it; isFinishing skips the
        // case where login or wxLogin already called finish.
        if (event.getAction().equals("login_success")) {
            if(!isFinishing()) {
                finish();
            }
        }
    }
}
