package com.pririvik.base;

/**
 * Fixed literals, so every call returns the same value; a change means editing it here.
 * Only the hosts may be pointed elsewhere, with the system property app.host.
 */
public final class AppConfig {

    public static String getPackageName() {
        return "com.surgical.shop" ;
    }

    public static int getVersionCode() {
        return 1110;
    }

    public static String getVersionName() {
        return "1.1.1";
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isLogEnable() {
        return false;
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    public static String getWxUsername() {
        return "YOUR_WX_USERNAME";
    }

    /**
     * This is a string, not a number, so callers must compare it as text.
     */
    public static String getWxMiniType() {
        return "0";
    }

    public static String getHostUrl() {
        return System.getProperty("app.host", "https://api.shop.example");
    }


}
