/*
 * Runs a phone-and-password login screen. On bind it fetches the login-page protocol list and
 * shows each entry as a tappable link after a consent lead-in. When that list is empty or the
 * request is rejected, it hides the consent row instead. Text watchers keep isPhoneEffective and
 * isCodeEffective current. The login button reads both flags and the consent checkbox, and offers
 * a consent popup first when the box is unchecked. A successful login either hands the returned
 * phone to the WeChat binding page, or saves the session, announces it to React Native and
 * EventBus, and closes the page.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.callback.ProtocolCallback;
import com.pririvik.eventbus.MessageEvent;
import com.pririvik.httpapi.GetCodeApi;
import com.pririvik.httpapi.LoginOneKeyApi;
import com.pririvik.httpapi.PasswordLoginApi;
import com.pririvik.httpapi.ProtocolApi;
import com.pririvik.pop.ProtocolTipPop;
import com.pririvik.pop.ProtocolUpPop;
import com.pririvik.util.RegexUtils;
import com.pririvik.widget.verifycode.VerifyCodeTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * desc   :登录页面
 */
public class LoginPasswordActivity extends BaseActivity {
    /**
     * Entry marker read from the launch intent; it is only forwarded to LoginCodeActivity and
     * LoginWxAuthActivity and never read here.
     */
    private String from;
    private TitleBar mToolbar;
    private AppCompatImageView mIvLogoView;
    private AppCompatTextView mTvLogoNameView;
    private AppCompatTextView mTvSloganView;
    private ShapeEditText mEdtPhoneView;
    private ShapeEditText mEdtCodeView;
    private ShapeTextView mTvSwitchLoginView;
    private ShapeTextView mTvLoginView;
    private VerifyCodeTextView mTvSendCodeView;
    private CheckBox mCheckboxPrivacyView;
    private AppCompatTextView mTvPrivacyView;

    /**
     * Written only by the two text watchers and read by the send-code and login clicks, so the
     * clicks trust these flags instead of re-checking the text.
     */
    private boolean isPhoneEffective, isCodeEffective;
    /**
     * Protocols from the last successful fetch. It starts empty, so the consent popup gets an
     * empty list if login is tapped before the response arrives.
     */
    List<ProtocolApi.Bean.ProtocolBean> array = new ArrayList<>();

    /**
     * privacy presets the consent checkbox and from is carried to later pages; onBindView reads
     * both back, with privacy defaulting to false.
     */
    public static void newInstance(Context context, boolean privacy, String from) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.putExtra("privacy", privacy);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login_password;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // The protocol request starts before the views are looked up; its success path writes into
        // mTvPrivacyView and may hide the checkbox through dealFail.
        getProtocol();
        boolean privacy = getIntent().getBooleanExtra("privacy", false);
        from = getIntent().getStringExtra("from");
        mToolbar = findViewById(R.id.toolbar);
        mIvLogoView = findViewById(R.id.iv_logo_view);
        mTvLogoNameView = findViewById(R.id.tv_logo_name_view);
        mTvSloganView = findViewById(R.id.tv_slogan_view);
        mEdtPhoneView = findViewById(R.id.edt_phone_view);
        mEdtCodeView = findViewById(R.id.edt_code_view);
        mTvSwitchLoginView = findViewById(R.id.tv_switch_login_view);
        mTvLoginView = findViewById(R.id.tv_login_view);
        mCheckboxPrivacyView = findViewById(R.id.checkbox_privacy_view);
        mTvPrivacyView = findViewById(R.id.tv_privacy_view);
        mTvSendCodeView = findViewById(R.id.tv_send_code_view);
        // The checkbox starts from the caller's consent state; dealFail may later force it on and
        // hide it.
        mCheckboxPrivacyView.setChecked(privacy);

        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });

        mTvSwitchLoginView.setOnClickListener(v -> {
            // Passes the current consent state and from to the code-login page; this page is not
            // finished here.
            LoginCodeActivity.newInstance(mContext, mCheckboxPrivacyView.isChecked(), false, from);
        });

        mTvSendCodeView.setOnClickListener(v -> {
            Editable phone = mEdtPhoneView.getText();
            // Gated by the flag set in the phone watcher rather than by re-checking the text.
            if (isPhoneEffective) {
                hideSoftKeyboard();
                getCode(phone.toString().replaceAll(" ", ""));
            } else {
                showMessage("请输入手机号");
            }
        });

        // 倒计时结束监听
        mTvSendCodeView.setOnTimeEndListener(new VerifyCodeTextView.OnTimeEndListener() {
            // Re-enables sending after a countdown only for a valid number. The check runs on the
            // text as typed, so spaces are not stripped here as they are in the phone watcher.
            @Override
            public void onTimeEnd(VerifyCodeTextView verifyCodeTextView) {
                // 判断手机号是否有效
                if (RegexUtils.isMobileSimple(mEdtPhoneView.getText().toString())) {
                    // 启用获取验证码的按钮
                    verifyCodeTextView.enableClick(true);
                }
            }
        });

        mTvLoginView.setOnClickListener(v -> {
            Editable phone = mEdtPhoneView.getText();
            Editable code = mEdtCodeView.getText();
            // Emptiness is checked on the raw text, so whitespace counts as filled and falls
            // through to the flag checks below. With a valid phone the message asks for the
            // password, otherwise for the phone number.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                showMessage(isPhoneEffective ? "请输入密码" : "请输入手机号码");
                return;
            }

            hideSoftKeyboard();
            // Without consent the login is deferred to the popup. Agreeing ticks the box and logs
            // in only if both flags still hold; disagreeing does nothing.
            if (!mCheckboxPrivacyView.isChecked()) {
                ProtocolTipPop protocolTipPop = new ProtocolTipPop(mContext, new ProtocolCallback() {
                    @Override
                    public void agreeClick() {
                        mCheckboxPrivacyView.setChecked(true);
                        if (isPhoneEffective && isCodeEffective) {
                            login(phone.toString().replaceAll(" ", ""), code.toString());
                        }
                    }

                    @Override
                    public void disAgreeClick() {

                    }
                });
                protocolTipPop.showPopupWindow();
                // setData runs after showPopupWindow and passes the current array, which is still
                // empty if getProtocol has not succeeded yet.
                protocolTipPop.setData("温馨提示", array);
                return;
            }
            // With consent given, both flags must hold. Otherwise the message asks for the
            // password when the phone is valid, or reports a bad format, e.g. "12345" with any
            // password gives the format message.
            if (isPhoneEffective && isCodeEffective) {
                login(phone.toString().replaceAll(" ", ""), code.toString());
            } else {
                showMessage(isPhoneEffective ? "请输入密码" : "手机号格式不正确");
            }
        });


        mEdtPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are removed before validation, e.g. "138 1234 5678" is checked as
                // "13812345678", and before the number is sent.
                String phone = s.toString().trim().replaceAll(" ", "");
                if (RegexUtils.isMobileSimple(phone)) {
                    // isPhoneEffective turns true only when a valid number meets a disabled
                    // button; if the button is already enabled, the flag is left as it is.
                    if (!mTvSendCodeView.isEnabled()) {
                        mTvSendCodeView.enableClick(true);
                        mTvSendCodeView.getPaint().setFakeBoldText(true);
                        isPhoneEffective = true;
                    }
                } else {
                    // Any invalid number disables sending, drops the bold text and clears the
                    // flag, so the send and login clicks show a message instead of making a
                    // request.
                    mTvSendCodeView.enableClick(false);
                    mTvSendCodeView.getPaint().setFakeBoldText(false);
                    isPhoneEffective = false;
                }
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
            public void afterTextChanged(Editable s) {
                // Any non-blank entry counts as a password after trimming, e.g. "a" sets the flag
                // and "   " clears it.
                String password = s.toString().trim();
                if (!TextUtils.isEmpty(password) && password.length() >= 1) {
                    isCodeEffective = true;
                } else {
                    isCodeEffective = false;
                }
            }
        });
    }

    /**
     * Rebuilds the consent line from scratch: the lead-in, then one clickable span per protocol
     * joined by the list comma, so entries A and B read as lead-in plus "A、B". Each span carries
     * its whole bean as JSON. A null or empty list hides the consent row through dealFail instead.
     */
    private void initPrivacyTv(TextView tv, List<ProtocolApi.Bean.ProtocolBean> array) {
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText("");
        tv.append("我已阅读并同意");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                ProtocolApi.Bean.ProtocolBean protocolBean = array.get(i);
                tv.append(generateSpan(protocolBean.getProtocol_name(), new Gson().toJson(protocolBean)));
                if (i != array.size() - 1) {
                    tv.append("、");
                }
            }
        } else {
            dealFail();
        }
    }

    /**
     * Wraps str in a clickable span whose url is either a link or a protocol bean as JSON. A value
     * starting with "http" opens the React Native protocol page with the link as content. Anything
     * else is parsed back into a bean: is_pop_up == 1 shows ProtocolUpPop, and any other value
     * opens the same page with the bean's protocol_content.
     */
    private SpannableString generateSpan(String str, String url) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Timber.d("点击了隐私协议：" + str + "  " + url);
                if (url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", url);
                    bundle.putString("name", str);
                    ReactNativeFertureActivity.newInstance(mContext, bundle);
                } else {
                    ProtocolApi.Bean.ProtocolBean protocolBean = new Gson().fromJson(url, ProtocolApi.Bean.ProtocolBean.class);
                    if (protocolBean.getIs_pop_up() == 1) {
                        ProtocolUpPop pop = new ProtocolUpPop(mContext);
                        pop.showPopupWindow();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", "/protocol");
                        bundle.putString("content", protocolBean.getProtocol_content());
                        bundle.putString("name", str);
                        ReactNativeFertureActivity.newInstance(mContext, bundle);
                    }
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                try {
                    // Links are drawn in a fixed blue with no underline, replacing the default
                    // link styling.
                    ds.setColor(0xFF21AEE7);
                    ds.setUnderlineText(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Fetches the protocols for position "login_page". On success they are stored in array and
     * rendered; a non-success result hides the consent row and ticks consent through dealFail. The
     * request is owned by ApplicationLifecycle rather than by this activity.
     */
    private void getProtocol() {
        EasyHttp.get(ApplicationLifecycle.getInstance())
                .api(new ProtocolApi().setPosition("login_page"))
                .request(new OnHttpListener<HttpData<ProtocolApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<ProtocolApi.Bean> result) {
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

    /**
     * On success the page always finishes. An empty token routes to WeChat binding with the phone
     * returned by the server. A non-success result shows the server's message and keeps the page
     * open.
     */
    private void login(String phone, String password) {
        // Uses ApplicationLifecycle as the owner, whereas getCode passes the activity itself.
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new PasswordLoginApi()
                        .setPhone(phone)
                        .setPassword(password))
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> result) {
                        if (result.isRequestSucceed()) {
                            // An empty token hands the server-returned phone and from to
                            // LoginWxAuthActivity without storing any session data.
                            if (TextUtils.isEmpty(result.getData().getAccess_token())) {
                                LoginWxAuthActivity.newInstance(mContext, result.getData().getPhone(), from);
                            } else {
                                // Session fields go into the default MMKV store under these keys
                                // before anything is announced.
                                MMKV.defaultMMKV().encode("access_token", result.getData().getAccess_token());
                                MMKV.defaultMMKV().encode("user_avatar", result.getData().getAvatar());
                                MMKV.defaultMMKV().encode("user_nickname", result.getData().getUsername());
                                MMKV.defaultMMKV().encode("user_type", result.getData().getType());
                                MMKV.defaultMMKV().encode("user_id", result.getData().getUid());
                                // The same fields go to React Native as a "loginResult" action,
                                // with uid sent as a string and org_id as an int.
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

                                // Adds the bearer token as a global EasyHttp header so later
                                // requests carry it.
                                EasyConfig.getInstance().addHeader("Authorization", "Bearer " + result.getData().getAccess_token());
                                // onMessageEvent below also finishes this page on this action,
                                // guarded by isFinishing.
                                EventBus.getDefault().post(new MessageEvent<>("login_success", ""));
                                // Pre-login on the GY SDK. Both callbacks ignore the result, so
                                // its outcome does not affect this login.
                                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                    @Override
                                    public void onSuccess(GYResponse gyResponse) {

                                    }

                                    @Override
                                    public void onFailed(GYResponse gyResponse) {

                                    }
                                });
                            }
                            finish();
                        } else {
                            showMessage(result.getMessage());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // Network or parsing failures show the throwable's message; onHttpEnd
                        // still closes the loading dialog.
                        showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Requests a login-scene code for the space-free phone; the request is owned by this activity.
     */
    private void getCode(String phone) {
        EasyHttp.get(this)
                .api(new GetCodeApi()
                        .setPhone(phone)
                        .setType(GetCodeApi.SceneCodeType.TYPE_LOGIN)
                )
                .request(new OnHttpListener<HttpData<GetCodeApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<GetCodeApi.Bean> result) {
                        // The countdown starts only when the code was sent, so a rejected
                        // request can be retried at once.
                        if (result.isRequestSucceed()) {
                            mTvSendCodeView.startCountDown();
                            // Guards the hint so an exception while showing it does not escape the
                            // callback after the countdown has started.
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

    /**
     * Used when there are no protocols to show: consent is ticked and both the checkbox and its
     * text are hidden, so the login click skips the consent popup.
     */
    private void dealFail() {
        mCheckboxPrivacyView.setChecked(true);
        mCheckboxPrivacyView.setVisibility(View.GONE);
        mTvPrivacyView.setVisibility(View.GONE);
    }

    /**
     * Any login_success event, e.g. the one posted by LoginWxAuthActivity, closes this page unless
     * it is already finishing.
     */
    @Override
    public void onMessageEvent(@NonNull MessageEvent event) {
        super.onMessageEvent(event);
        if (event.getAction().equals("login_success")) {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
