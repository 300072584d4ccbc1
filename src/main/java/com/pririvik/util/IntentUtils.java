/*
 * Chooses which login screen to open. When the GYManager pre-login result is valid, the one-key
 * screen opens; otherwise the code login screen opens. loginBindPhoneIn makes the same choice
 * between the two phone-binding screens and passes thirdId along with from.
 */
package com.pririvik.util;

import android.content.Context;

import com.g.gysdk.GYManager;
import com.pririvik.pages.login.LoginBindPhoneActivity;
import com.pririvik.pages.login.LoginBindPhoneOneKeyActivity;
import com.pririvik.pages.login.LoginCodeActivity;
import com.pririvik.pages.login.LoginOneKeyActivity;

public class IntentUtils {
    public static void loginIn(Context context, String from) {
        if (GYManager.getInstance().isPreLoginResultValid()) {
            LoginOneKeyActivity.newInstance(context, from);
        } else {
            // Both boolean arguments are passed as false. What they mean is defined by
            // LoginCodeActivity.
            LoginCodeActivity.newInstance(context, false, false, from);
        }
    }

    public static void loginBindPhoneIn(Context context, String thirdId, String from) {
        // Same check as loginIn, and from is passed to whichever bind screen opens.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            LoginBindPhoneOneKeyActivity.newInstance(context, thirdId, from);
        } else {
            LoginBindPhoneActivity.newInstance(context, thirdId, false, from);
        }
    }
}
