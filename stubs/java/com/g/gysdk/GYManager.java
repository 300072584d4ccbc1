// Stand-in for the Getui one-key login SDK (a carrier sign-in service): pre-login and login for the device's number (setDevicePhone); the carrier token is "gy-" + Base64(phone).
package com.g.gysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GYManager {

    private static final long PRE_LOGIN_VALIDITY_MS = 10 * 60 * 1000L;
    private static final long TOKEN_VALIDITY_MS = 2 * 60 * 1000L;
    private static final GYManager INSTANCE = new GYManager();
    private static volatile String sDevicePhone = "13800138000";

    private Context mContext;
    private String mGyuid;
    private volatile GyPreloginResult mPreLoginResult;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    // The SIM's number the carrier sees (set by a run or test); null or empty: no SIM or mobile data.
    public static void setDevicePhone(String phone) {
        sDevicePhone = phone;
    }

    public void preInit(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void init(GyConfig config) {
        mContext = config.context;
        SharedPreferences sp = mContext.getSharedPreferences("gysdk", Context.MODE_PRIVATE);
        mGyuid = sp.getString("gyuid", null);
        if (mGyuid == null) {
            mGyuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("gyuid", mGyuid).apply();
        }
        answer(config.callBack, true, "{\"msg\":\"init success\"}");
    }

    /**
     * Answers at once from sDevicePhone and ignores timeout, while the real SDK gets the pre-login
     * from the carrier over mobile data.
     */
    public void ePreLogin(int timeout, GyCallBack callBack) {
        String phone = sDevicePhone;
        if (mGyuid == null) {
            answer(callBack, false, "{\"msg\":\"sdk not initialized\"}");
        } else if (phone == null || phone.isEmpty()) {
            mPreLoginResult = null;
            answer(callBack, false, "{\"msg\":\"no sim card or mobile data\"}");
        } else {
            GyPreloginResult result = new GyPreloginResult(phone, System.currentTimeMillis() + PRE_LOGIN_VALIDITY_MS);
            mPreLoginResult = result;
            answer(callBack, true, "{\"operator\":\"" + result.getOperatorName() + "\",\"number\":\""
                    + result.getMaskedNumber() + "\"}");
        }
    }

    public GyPreloginResult getPreLoginResult() {
        GyPreloginResult result = mPreLoginResult;
        return result != null ? result : new GyPreloginResult(sDevicePhone, 0);
    }

    public boolean isPreLoginResultValid() {
        GyPreloginResult result = mPreLoginResult;
        return result != null && result.isValid();
    }

    /**
     * Here timeout is also ignored, and a click on the bound button answers at once without
     * contacting the carrier.
     */
    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        GyPreloginResult result = mPreLoginResult;
        if (result != null && result.isValid()) {
            param.numberTextview.setText(result.getMaskedNumber());
            if (param.sloganTextview != null) {
                param.sloganTextview.setText(result.getOperatorName() + "提供认证服务");
            }
        } else if (param.uiErrorListener != null) {
            param.uiErrorListener.onError("预登录结果无效，请重新预登录");
        }
        param.loginButton.setOnClickListener(v -> {
            if (param.loginOnClickListener != null) {
                param.loginOnClickListener.onClick(v);
            }
            if (param.privacyCheckbox != null && !param.privacyCheckbox.isChecked()) {
                return;
            }
            GyPreloginResult current = mPreLoginResult;
            if (current == null || !current.isValid()) {
                if (param.uiErrorListener != null) {
                    param.uiErrorListener.onError("预登录结果无效，请重新预登录");
                }
                answer(callBack, false, "{\"msg\":\"pre-login invalid\"}");
                return;
            }
            mPreLoginResult = null;
            String token = "gy-" + Base64.getEncoder().encodeToString(current.phone.getBytes(StandardCharsets.UTF_8));
            answer(callBack, true, "{\"data\":{\"token\":\"" + token + "\",\"expiredTime\":"
                    + (System.currentTimeMillis() + TOKEN_VALIDITY_MS) + "}}");
        });
    }

    private void answer(GyCallBack callBack, boolean success, String msg) {
        GYResponse response = new GYResponse(success, mGyuid, msg);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callBack.onSuccess(response);
            } else {
                callBack.onFailed(response);
            }
        });
    }
}
