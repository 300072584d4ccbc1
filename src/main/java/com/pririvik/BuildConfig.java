package com.pririvik;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.surgical.shop";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1110;
  public static final String VERSION_NAME = "1.1.1";
  public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  public static final String HOST_URL = "https://api.shop.example";
  public static final boolean LOG_ENABLE = false;
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String WX_MINI_TYPE = "0";
  public static final String WX_USERNAME = "YOUR_WX_MINI_PROGRAM_ID";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
