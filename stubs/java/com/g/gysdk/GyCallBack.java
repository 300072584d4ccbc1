// Stand-in for the Getui one-key login SDK (a carrier sign-in service): the result callback.
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
