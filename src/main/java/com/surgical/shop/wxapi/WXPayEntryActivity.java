package com.surgical.shop.wxapi;

import com.pririvik.pay.wechat.templates.WXPayEntryTemplate;

/**
 * WeChat's pay answers land here; WXPayEntryTemplate hands them to LatteWeChat's pay callback.
 */
public class WXPayEntryActivity extends WXPayEntryTemplate {
}
