// Stand-in for the Getui one-key login SDK (a carrier sign-in service): the app's own views the login binds to.
package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class EloginActivityParam {

    // The activity and the privacy text stay the app's own; the number, slogan, button and checkbox are bound.
    TextView numberTextview;
    TextView sloganTextview;
    View loginButton;
    CheckBox privacyCheckbox;
    UIErrorListener uiErrorListener;
    View.OnClickListener loginOnClickListener;

    public interface UIErrorListener {
        void onError(String msg);
    }

    public EloginActivityParam setActivity(Activity activity) {
        return this;
    }

    public EloginActivityParam setNumberTextview(TextView view) {
        numberTextview = view;
        return this;
    }

    public EloginActivityParam setSloganTextview(TextView view) {
        sloganTextview = view;
        return this;
    }

    public EloginActivityParam setPrivacyTextview(TextView view) {
        return this;
    }

    public EloginActivityParam setLoginButton(View view) {
        loginButton = view;
        return this;
    }

    public EloginActivityParam setPrivacyCheckbox(CheckBox view) {
        privacyCheckbox = view;
        return this;
    }

    public EloginActivityParam setUiErrorListener(UIErrorListener listener) {
        uiErrorListener = listener;
        return this;
    }

    public EloginActivityParam setLoginOnClickListener(View.OnClickListener listener) {
        loginOnClickListener = listener;
        return this;
    }
}
