/*
 * Screen where the user binds a phone number to a third-party login. It requests an SMS code and
 * then verifies it together with the third-party ID. Two text watchers keep phone and code
 * validity flags up to date. The button handlers read those flags before making the network calls.
 * On success it stores the user data in MMKV and sends a "loginResult" event to React Native. It
 * also sets the Authorization header and posts an EventBus message. A back press can tell React
 * Native to switch to the first main tab.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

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
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;
import com.tencent.mmkv.MMKV;
import com.pririvik.NativeReactBridge;
import com.pririvik.R;
import com.pririvik.base.BaseActivity;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.eventbus.MessageEvent;
import com.pririvik.httpapi.GetCodeApi;
import com.pririvik.httpapi.LoginOneKeyApi;
import com.pririvik.httpapi.VerifyCodeApi;
import com.pririvik.util.RegexUtils;
import com.pririvik.widget.verifycode.VerifyCodeTextView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginBindPhoneActivity extends BaseActivity {

    /**
     * 第三方ID
     */
    private String thirdID;

    /**
     * 是否是极验登录
     */
    private boolean isGeYan;

    /**
     * Puts the three extras that onBindView reads back; isGeYan falls back to false there if
     * missing.
     */
    public static void newInstance(Context context, String thirdID, boolean isGeYan,String from) {
        Intent intent = new Intent(context, LoginBindPhoneActivity.class);
        intent.putExtra("thirdID", thirdID);
        intent.putExtra("from", from);
        intent.putExtra("isGeYan", isGeYan);
        context.startActivity(intent);
    }

    /**
     * Source of the caller; when null or empty, and the login is not isGeYan, a back press also
     * sends a mainTab event.
     */
    private String from;

    /**
     * 是否已输入手机号
     */
    private boolean isPhoneEffective;
    /**
     * 是否已输入验证码
     */
    private boolean isCodeEffective;
    private TitleBar mToolbar;
    private AppCompatImageView mIvLogoView;
    private AppCompatTextView mTvLogoNameView;
    private AppCompatTextView mTvSloganView;
    private AppCompatTextView mTvSlogan2View;
    private ShapeEditText mEdtPhoneView;
    private TextView mTvEdtPhoneLeft;
    private View mTvEdtPhoneLeftLine;
    private View mLinePhone;
    private ShapeEditText mEdtCodeView;
    private VerifyCodeTextView mTvSendCodeView;
    private View mLineCode;
    private ShapeTextView mTvSwitchLoginView;
    private ShapeTextView mTvLoginView;


    @Override
    public int setLayout() {
        return R.layout.activity_login_bind_phone;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
        // Extras must be read before any listener runs, since login and back press use thirdID,
        // from and isGeYan.
        thirdID = getIntent().getStringExtra("thirdID");
        from = getIntent().getStringExtra("from");
        isGeYan = getIntent().getBooleanExtra("isGeYan", false);
        // Views are looked up first; the listeners below would otherwise be attached to null
        // fields.
        initView();
        // Checks the watcher flag first, then tests the raw field text again, so a code is only
        // requested when both checks pass.
        mTvSendCodeView.setOnClickListener(v -> {
            Editable phone = mEdtPhoneView.getText();
            if (isPhoneEffective) {
                if (RegexUtils.isMobileSimple(phone.toString())) {
                    getCode(phone.toString());
                } else {
                    showMessage("手机号格式不正确");
                }
            } else {
                showMessage("请输入手机号码");
            }
        });
        // When the countdown ends, the button is enabled again only if the field still holds a
        // valid number; otherwise it stays disabled.
        mTvSendCodeView.setOnTimeEndListener(new VerifyCodeTextView.OnTimeEndListener() {
            @Override
            public void onTimeEnd(VerifyCodeTextView view) {
                if (RegexUtils.isMobileSimple(mEdtPhoneView.getText().toString())) {
                    view.enableClick(true);
                }
            }
        });
        //各种监听
        //手机号部分埋下检测方法
        mEdtPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before matching, so a number typed with spaces can still set
                // the flag.
                String phone = s.toString().trim().replaceAll(" ", "");
                //是否正在输入登录号码
                if (RegexUtils.isMobileSimple(phone)) {
                    isPhoneEffective = true;
                } else {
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
                String code = s.toString().trim();
                // Any non-blank code counts; length and digits are left to the server to check.
                if (!TextUtils.isEmpty(code) && code.length() >= 1) {
                    isCodeEffective = true;
                } else {
                    isCodeEffective = false;
                }
            }
        });
        mTvLoginView.setOnClickListener(v -> {
            hideSoftKeyboard();
            Editable phone = mEdtPhoneView.getText();
            Editable code = mEdtCodeView.getText();
            // Shows the code hint when a valid phone is typed but the code is empty, and the phone
            // hint in every other empty case.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                String hint = isPhoneEffective ? "请输入验证码" : "请输入手机号码";
                showMessage(hint);
            } else {
                hideSoftKeyboard();
                // When both fields are non-empty but either flag is false, the click does nothing
                // more and shows no message.
                if (isPhoneEffective && isCodeEffective) {
                    login(phone.toString(), code.toString());
                }
            }
        });
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mIvLogoView = findViewById(R.id.iv_logo_view);
        mTvLogoNameView = findViewById(R.id.tv_logo_name_view);
        mTvSloganView = findViewById(R.id.tv_slogan_view);
        mTvSlogan2View = findViewById(R.id.tv_slogan2_view);
        mEdtPhoneView = findViewById(R.id.edt_phone_view);
        mTvEdtPhoneLeft = findViewById(R.id.tv_edt_phone_left);
        mTvEdtPhoneLeftLine = findViewById(R.id.tv_edt_phone_left_line);
        mLinePhone = findViewById(R.id.line_phone);
        mEdtCodeView = findViewById(R.id.edt_code_view);
        mTvSendCodeView = findViewById(R.id.tv_send_code_view);
        mLineCode = findViewById(R.id.line_code);
        mTvSwitchLoginView = findViewById(R.id.tv_switch_login_view);
        mTvLoginView = findViewById(R.id.tv_login_view);

        // The send button starts out enabled before any number is typed; the click handler does
        // the checking.
        mTvSendCodeView.enableClick(true);

        mTvSendCodeView.getPaint().setFakeBoldText(true);

        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getCode(String phone) {
        // Bound to this activity through EasyHttp.get(this); the loading dialog is shown at start
        // and hidden in onHttpEnd on both success and failure.
        EasyHttp.get(this)
                .api(new GetCodeApi()
                        .setPhone(phone)
                        .setType(GetCodeApi.SceneCodeType.TYPE_LOGIN))
                .request(new OnHttpListener<HttpData<GetCodeApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<GetCodeApi.Bean> data) {
                        if (data.isRequestSucceed()) {
                            // The countdown starts only when the server reports success; onTimeEnd
                            // later decides whether to re-enable the button.
                            mTvSendCodeView.startCountDown();
                            try {
                                showMessage(getString(R.string.common_code_send_hint));
                                // Fills the code field from the response; an exception here, such
                                // as missing data, is only printed and does not undo the
                                // countdown.
                                mEdtCodeView.setText(data.getData().getPhone_code());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showMessage(data.getMessage());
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
     * 登录
     *
     * @param phone 手机号
     * @param code 验证码
     */
    private void login(String phone, String code) {
        // Bound to ApplicationLifecycle rather than this activity, and sends type 1 with the
        // phone, code and thirdID.
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new VerifyCodeApi()
                        .setPhone(phone)
                        .setType(1)
                        .setCode(code)
                        .setThird_id(thirdID))
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {

                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> data) {
                        if (data.isRequestSucceed()) {
                            // An empty access token sends the user on to LoginWxAuthActivity with
                            // the phone and from; otherwise the session is saved here.
                            if (TextUtils.isEmpty(data.getData().getAccess_token())) {
                                LoginWxAuthActivity.newInstance(mContext, phone,from);
                            } else {
                                //login success
                                saveLoginInfo(data);
                            }
                            // Finishes in both branches, so any successful response closes this
                            // screen.
                            finish();
                        } else {
                            showMessage(data.getMessage());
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
     * Uses the response data from login.
     */
    private void saveLoginInfo(HttpData<LoginOneKeyApi.Bean> data) {
        // Each value is also written under a key in the default MMKV store for later reads.
        MMKV.defaultMMKV().encode("access_token", data.getData().getAccess_token());
        MMKV.defaultMMKV().encode("user_avatar", data.getData().getAvatar());
        MMKV.defaultMMKV().encode("user_nickname", data.getData().getUsername());
        MMKV.defaultMMKV().encode("user_type", data.getData().getType());
        MMKV.defaultMMKV().encode("user_id", data.getData().getUid());

        WritableMap userMap = Arguments.createMap();
        userMap.putString("access_token",data.getData().getAccess_token());
        userMap.putInt("type",data.getData().getType());
        userMap.putString("avatar",data.getData().getAvatar());
        userMap.putString("username",data.getData().getUsername());
        // The uid is sent to React Native as a string, while type and org_id go as ints.
        userMap.putString("uid", String.valueOf(data.getData().getUid()));
        userMap.putInt("org_id", data.getData().getOrg_id());

        WritableMap map = Arguments.createMap();
        map.putString("action", "loginResult");
        map.putMap("data", userMap);
        // The event wraps the user map under "data" with the action "loginResult".
        NativeReactBridge.getInstance().sendEvent(map);
        // Adds the token to the global EasyHttp headers as "Bearer <token>", so later requests
        // carry it.
        EasyConfig.getInstance().addHeader("Authorization", "Bearer " + data.getData().getAccess_token());

        // Other screens subscribed on EventBus learn of the login through the "login_success" tag
        // with an empty payload.
        EventBus.getDefault().post(new MessageEvent<>("login_success", ""));

        // Calls ePreLogin with 8000 and ignores both the success and failure callbacks.
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse gyResponse) {}
            @Override
            public void onFailed(GYResponse gyResponse) {}
        });
    }


    @Override
    public void onBackPressed() {
        // The mainTab event with tab_index 0 is sent before the activity closes, and only when the
        // login is not isGeYan and from is null or empty.
        if (!isGeYan && TextUtils.isEmpty(from)){
            WritableMap map = Arguments.createMap();
            WritableMap params = Arguments.createMap();
            map.putString("action", "mainTab");
            params.putInt("tab_index", 0);
            map.putMap("data", params);
            NativeReactBridge.getInstance().sendEvent(map);
        }
        super.onBackPressed();
    }
}
