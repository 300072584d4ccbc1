/*
 * Base class for WeChat SDK callback screens. On creation and on each new intent, it passes the
 * intent to the shared IWXAPI from LatteWeChat, which routes it to the subclass's
 * IWXAPIEventHandler methods. It then closes itself when the "finish" extra equals "finish".
 */
package com.pririvik.pay.wechat;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pririvik.R;

/**
 * 微信回调页面基类
 */

public abstract class BaseWXActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //使用NoTranslucent主题
        setTheme(R.style.NoTranslucent);
        // setTheme comes before super.onCreate so the theme is in place when the window is
        // created.
        super.onCreate(savedInstanceState);
        // Any exception from the SDK or the extra check is swallowed, and the screen then stays
        // open.
        try {
            LatteWeChat.getInstance().getWXAPI().handleIntent(getIntent(), this);
            if ("finish".equals(getIntent().getStringExtra("finish"))) {
                finish();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the new one. Unlike onCreate, this
        // path has no try, so exceptions propagate.
        setIntent(intent);
        LatteWeChat.getInstance().getWXAPI().handleIntent(getIntent(), this);
        if ("finish".equals(intent.getStringExtra("finish"))) {
            finish();
        }

    }
}
