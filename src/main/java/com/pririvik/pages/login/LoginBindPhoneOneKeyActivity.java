/*
 * Runs the carrier one-key phone login used to bind a phone to the third-party account id passed
 * in. onBindView hands the layout's views and click handlers to GYManager.eAccountLogin; on
 * success the SDK's JSON reply yields a carrier token, which login() posts with the gyuid and
 * thirdID. The server reply either opens LoginWxAuthActivity (no access token yet) or stores the
 * session in MMKV, sends a loginResult event to React Native, sets the Authorization header and
 * posts login_success on EventBus. The array field is filled by initPrivacyTv and reused by
 * ProtocolTipPop when the user taps login without ticking the privacy box.
 */
package com.pririvik.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.pririvik.pop.ProtocolTipPop;
import com.pririvik.pop.ProtocolUpPop;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 绑定手机号码
 */
public class LoginBindPhoneOneKeyActivity extends BaseActivity {

    private TextView mTvNumberView;//隐藏手机号Textview
    private AppCompatTextView mTvPrivacyView;//"已阅读并同意展示自定义协议名称Textview"
    private AppCompatTextView mTvSloganView;//slogan标语Textview
    private CheckBox mCheckboxPrivacyView;//已阅读并同意前面的复选框
    private ShapeTextView mTvLoginView;//登录按钮
    private AppCompatTextView mTvLogoNameView;//logo名称Textview
    private AppCompatImageView mIvLogoView;//logo图片ImageView
    private String thirdID;
    private TitleBar mToolbar;
    private String from;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; both extras are read
     * back in onBindView, and a null or empty from changes what onBackPressed sends.
     */
    public static void newInstance(Context context, String thirdId,String from) {
        Intent intent = new Intent(context, LoginBindPhoneOneKeyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("thirdID", thirdId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_login_bind_phone_one_key;

    }

    @Override
    protected void onBindView(Bundle savedInstanceState) {
       // Either extra is null when the caller omitted it; thirdID is then sent as null in login(),
       // and a null from makes onBackPressed send the mainTab event.
       thirdID = getIntent().getStringExtra("thirdID");
       from = getIntent().getStringExtra("from");
        mTvNumberView = (TextView) findViewById(R.id.tv_number_view);

        mTvPrivacyView = (AppCompatTextView) findViewById(R.id.tv_privacy_view);

        mTvSloganView = (AppCompatTextView) findViewById(R.id.tv_slogan_view);

        mCheckboxPrivacyView = (CheckBox) findViewById(R.id.checkbox_privacy_view);

        mTvLoginView = (ShapeTextView) findViewById(R.id.tv_login_view);

        mTvLogoNameView = (AppCompatTextView) findViewById(R.id.tv_logo_name_view);

        mIvLogoView = (AppCompatImageView) findViewById(R.id.iv_logo_view);

        mToolbar = findViewById(R.id.toolbar);

        mToolbar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }
        });

        // The SDK is given the number, slogan, login button, checkbox and privacy views, plus the
        // two listeners below, so the click and error handling defined here run inside the SDK's
        // login flow.
        final EloginActivityParam eloginActivityParam = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(mTvNumberView)
                .setSloganTextview(mTvSloganView)
                .setLoginButton(mTvLoginView)
                .setPrivacyCheckbox(mCheckboxPrivacyView)
                .setPrivacyTextview(mTvPrivacyView)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String error) {
                        Timber.i("UIErrorListener.onError:" + error);
                        // No toast is shown while the box is unchecked, since the click listener
                        // below already opens ProtocolTipPop in that case.
                        if (mCheckboxPrivacyView.isChecked())
                            Toaster.show(error);

                        //预登录一次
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
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d("一键登录按钮 onLoginClick:");

                        // Only the unchecked case is handled; when the box is already ticked this
                        // listener does nothing further.
                        if (!mCheckboxPrivacyView.isChecked()) {
                            ProtocolTipPop protocolTipPop = new ProtocolTipPop(mContext, new ProtocolCallback() {
                                @Override
                                public void agreeClick() {
                                    // Ticking the box first and then calling performClick re-runs
                                    // the login button's click handling, which now passes the
                                    // checkbox test instead of reopening this popup.
                                    mCheckboxPrivacyView.setChecked(true);
                                    mTvLoginView.performClick();
                                }

                                @Override
                                public void disAgreeClick() {

                                }
                            });
                            protocolTipPop.showPopupWindow();
                            // array is already filled at this point, because initPrivacyTv runs
                            // synchronously later in onBindView, before the user can tap the
                            // button.
                            protocolTipPop.setData("温馨提示", array);
                        }
                    }
                });

        GYManager.getInstance().eAccountLogin(eloginActivityParam, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                Timber.d("登录成功 response:" + response);
                hideLoadingDialog();
                //获取token后自己主动调登录接口
                try {
                    // The SDK message is parsed as JSON whose "data" object holds token and
                    // expiredTime; any parse failure lands in the catch, so login() is never
                    // called and the user gets no message.
                    JSONObject jsonObject = new JSONObject(response.getMsg()).getJSONObject("data");
                    //获取到运营商token回传给app服务器，app服务器拿到token去网关换手机号
                    String token = jsonObject.getString("token");
                    // login() runs before expiredTime is read, so a missing expiredTime field
                    // still lets the server login go ahead.
                    login(token,response.getGyuid());
                    Timber.d("expiredTime:" + jsonObject.getLong("expiredTime"));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                // A failed SDK login only hides the dialog and logs; the screen stays open for
                // another try.
                hideLoadingDialog();
                Timber.d("登录失败response:" + response);
            }
        });

        // Called after eAccountLogin has been set up, and it reads GYManager's pre-login result to
        // name the carrier's privacy terms.
        initPrivacyTv(mTvPrivacyView);

        // 切换手机号登录
        findViewById(R.id.tv_switch_login_view)
                .setOnClickListener(v -> LoginBindPhoneActivity.newInstance(mContext, thirdID,true,from));
    }


    /**
     * Exchanges the carrier token and gyuid, plus thirdID, for an app session on the server; the
     * loading dialog spans onHttpStart to onHttpEnd.
     */
    private void login(String token,String gyuid) {
        EasyHttp.post(ApplicationLifecycle.getInstance())
                .api(new LoginOneKeyApi().setToken(token).setGyuid(gyuid).setThird_id(thirdID))
                .request(new OnHttpListener<HttpData<LoginOneKeyApi.Bean>>() {
                    @Override
                    public void onHttpStart(Call call) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<LoginOneKeyApi.Bean> data) {
                        // When the server reports failure its message is shown and the activity
                        // stays open; no pre-login is run in that case.
                        if (data.isRequestSucceed()) {
                            // An empty access token marks an account still waiting to be bound, so
                            // the phone number from the server goes on to LoginWxAuthActivity
                            // without saving any session.
                            if (TextUtils.isEmpty(data.getData().getAccess_token()))//待绑定
                            {
                                LoginWxAuthActivity.newInstance(mContext, data.getData().getPhone(),from);

                            } else {

                                // The session fields are written to the default MMKV instance
                                // before the React Native event and header setup below.
                                MMKV.defaultMMKV().encode("access_token", data.getData().getAccess_token());
                                MMKV.defaultMMKV().encode("user_avatar", data.getData().getAvatar());
                                MMKV.defaultMMKV().encode("user_nickname", data.getData().getUsername());
                                MMKV.defaultMMKV().encode("user_type", data.getData().getType());
                                MMKV.defaultMMKV().encode("user_id", data.getData().getUid());

                                WritableMap dataWrit = Arguments.createMap();
                                dataWrit.putString("access_token", data.getData().getAccess_token());
                                dataWrit.putInt("type", data.getData().getType());
                                dataWrit.putString("avatar", data.getData().getAvatar());
                                dataWrit.putString("username", data.getData().getUsername());
                                // uid is sent to React Native as a string, while type and org_id
                                // go as ints.
                                dataWrit.putString("uid", String.valueOf(data.getData().getUid()));
                                dataWrit.putInt("org_id", data.getData().getOrg_id());

                                WritableMap eventParams = Arguments.createMap();
                                eventParams.putString("action", "loginResult");
                                eventParams.putMap("data", dataWrit);
                                NativeReactBridge.getInstance().sendEvent(eventParams);


                                showMessage("登录成功");
                                //添加默认的请求头
                                EasyConfig.getInstance().addHeader("Authorization", "Bearer " + data.getData().getAccess_token());

                                // onMessageEvent in this class reacts to this action by finishing
                                // when not already finishing.
                                EventBus.getDefault().post(new MessageEvent("login_success", ""));

                                //预登录一次
                                GYManager.getInstance().ePreLogin(8000, new GyCallBack() {
                                    @Override
                                    public void onSuccess(GYResponse response) {
                                    }

                                    @Override
                                    public void onFailed(GYResponse response) {

                                    }
                                });
                            }

                            // Runs in both the bind and the logged-in branch, so any succeeded
                            // request closes this screen.
                            finish();
                        } else {
                            showMessage(data.getMessage());
                        }

                    }

                    // Network failure shows no message; the dialog is still hidden by onHttpEnd,
                    // and only a pre-login with ignored results runs.
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        //预登录一次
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

                        // Pairs with showLoadingDialog in onHttpStart and runs after both success
                        // and failure.
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Protocol entries shown in the privacy line and handed to ProtocolTipPop; initPrivacyTv puts
     * the carrier's terms at index 0.
     */
    List<ProtocolApi.Bean.ProtocolBean> array = new ArrayList<>();

    private void initPrivacyTv(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        // Clearing first means the appends below build the whole line from scratch.
        textView.setText("");
        //绘制textview
        textView.append("我已阅读并同意");
        ProtocolApi.Bean.ProtocolBean protocolBean = new ProtocolApi.Bean.ProtocolBean();
        protocolBean.setProtocol_name(preLoginResult.getPrivacyName());
        protocolBean.setProtocol_content(preLoginResult.getPrivacyUrl());
        // add(0, ...) puts the carrier's terms ahead of any entries already in the list.
        array.add(0, protocolBean);
        if (array != null && array.size() > 0) {
            for (int i = 0, size = array.size(); i < size; i++) {
                ProtocolApi.Bean.ProtocolBean bean = array.get(i);
                //生成SpannableString
                textView.append(generateSpan(bean.getProtocol_name(), new Gson().toJson(bean)));
                // The separator goes only between entries, so two entries A and B produce
                // "我已阅读并同意A、B".
                if (i != size - 1)
                    textView.append("、");
            }
        }

    }


    /**
     * Makes the whole string one clickable span; url is either a web address or a protocol bean
     * serialized as JSON.
     */
    private SpannableString generateSpan(String str, String url) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Timber.d("点击了隐私协议：" + str + "  " + url);
                // A plain http string is opened directly as the protocol page's content, with str
                // as its title.
                if(url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", url);
                    bundle.putString("name", str);
                    ReactNativeFertureActivity.newInstance(mContext, bundle);

                } else {

                    ProtocolApi.Bean.ProtocolBean bean = new Gson().fromJson(url,ProtocolApi.Bean.ProtocolBean.class);
                    // When is_pop_up equals 1, ProtocolUpPop is shown with no protocol data passed
                    // to it; any other value opens the protocol page with the bean's content.
                    if(bean.getIs_pop_up() == 1) {
                        ProtocolUpPop protocolUpPop = new ProtocolUpPop(mContext);
                        protocolUpPop.showPopupWindow();

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", "/protocol");
                        bundle.putString("content", bean.getProtocol_content());
                        bundle.putString("name", str);
                        ReactNativeFertureActivity.newInstance(mContext, bundle);

                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                try {
                    // Opaque ARGB colour for the link text; the underline is turned off so only
                    // the colour marks it as clickable.
                    ds.setColor(0xFF21AEE7);
                    ds.setUnderlineText(false);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * super runs first, then the tab event is sent only when from is null or empty, that is, when
     * no caller source was passed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(TextUtils.isEmpty(from)) {
        WritableMap eventParams = Arguments.createMap();
        WritableMap dataWrit = Arguments.createMap();

        eventParams.putString("action", "mainTab");
        // Tab index 0 is the tab React Native is asked to show through the mainTab action.
        dataWrit.putInt("tab_index", 0);

        eventParams.putMap("data", dataWrit);
        NativeReactBridge.getInstance().sendEvent(eventParams);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Only login_success is handled; the isFinishing check skips a second finish when login()
        // has already closed this screen.
        switch (event.getAction()) {
            case "login_success":
                if(!isFinishing())
                    finish();


                break;

        }

    }
}
