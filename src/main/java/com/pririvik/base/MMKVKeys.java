/*
 * Holds the key names for values stored in MMKV, as constants that are implicitly public static
 * final. SOURCE retention drops the annotation at compile time but leaves the constants usable.
 * Stored values are found by these strings, not by the constant names, and some differ (USER_TOKEN
 * is "access_token"). Editing a string loses access to data saved under the old one.
 */
package com.pririvik.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * MMKV 存储使用的键名
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MMKVKeys {
    String AGREE_PRIVACY = "agree_privacy";
    String BASE_DOMAIN = "base_main";
    String CHAT_API_DOMAIN = "Chat_api_domain";
    String CHAT_BACKEND_DOMAIN = "Chat_backend_domain";
    String CONFIG_APPID = "appId";
    String CONFIG_APPSECRET = "appSecret";
    String CONFIG_BANNER_AUTO_PLAY = "banner_auto_play";
    String H5_DOMAIN = "h5_domain";
    String KEFU_ADDRESS = "address_str";
    String KEFU_WS = "kefu_str";
    String MCH_NO = "mchNo";
    String RN_APP_VERSION = "rn_app_version";
    String RN_CODE = "react_native_code";
    String RN_PATH = "react_native_path";
    String SHARE_INFO = "share_info";
    String SHARE_TYPE = "share_type";
    String SHOW_MARKET_PRICE = "show_market_price";
    String SHOW_STORE = "show_store";
    String TIP_AGREE = "tip_agree";
    String TOKEN_INVALIDATION_LOGIN = "invalidation_login";
    //用户信息
    String USER_AVATAR = "user_avatar";
    String USER_ID = "user_id";
    String USER_NICKNAME = "user_nickname";
    String USER_PHONE = "user_phone";
    String USER_TOKEN = "access_token";
    String USER_TYPE = "user_type";
    String WX_MINI_TYPE = "WX_MINI_TYPE";
    String WX_USERNAME = "WX_USERNAME";
}
