// Stand-in for the Getui one-key login SDK (a carrier sign-in service): a reply with its message and the device's gyuid.
package com.g.gysdk;

public class GYResponse {

    private final boolean mSuccess;
    private final String mGyuid;
    private final String mMsg;

    GYResponse(boolean success, String gyuid, String msg) {
        mSuccess = success;
        mGyuid = gyuid;
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getGyuid() {
        return mGyuid;
    }

    @Override
    public String toString() {
        return "GYResponse{success=" + mSuccess + ", gyuid=" + mGyuid + ", msg=" + mMsg + "}";
    }
}
