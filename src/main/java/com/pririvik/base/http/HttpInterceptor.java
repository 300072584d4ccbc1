/*
 * Signs each request's parameters just before they are sent. interceptArguments adds a timestamp,
 * a 16-character nonce and sign_method, then joins every non-empty parameter as key=value pairs in
 * sorted key order. It wraps that string with the appId, appSecret and mchNo values read from the
 * default MMKV store on every call, URL-encodes the result and stores its uppercase MD5 hex as the
 * sign parameter. md5 is the private helper that produces the lowercase hex digest.
 */
package com.pririvik.base.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.tencent.mmkv.MMKV;
import com.pririvik.util.RandomStringGeneratorUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public class HttpInterceptor implements IRequestInterceptor {

    @Override
    public void interceptArguments(@NonNull HttpRequest<?> httpRequest, @NonNull HttpParams params, @NonNull HttpHeaders header) {
        // Seconds since the epoch, not milliseconds. These three parameters are added before the
        // map is read, so they are themselves part of the signed string.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("nonce_str", RandomStringGeneratorUtil.generateRandomString(16));
        params.put("sign_method", "MD5");

        Map<String, Object> reqData = params.getMap();
        String sign = "";
        Object[] key_arr = reqData.keySet().toArray();
        // Sorting makes the string independent of insertion order, e.g. b=2 then a=1 becomes
        // a=1&b=2.
        Arrays.sort(key_arr);
        StringBuffer str = new StringBuffer();
        for (Object key : key_arr) {
            String vl = String.valueOf(reqData.get(key));
            // Empty values are left out of the signed string, but a null value becomes the text
            // null and is kept.
            if (!TextUtils.isEmpty(vl)) {
                str.append(key).append("=").append(vl).append("&");
            }
        }
        // With no non-empty parameters this block is skipped and sign is put as an empty string.
        if (str.length() > 0) {
            // Drops the trailing ampersand left by the loop.
            String paramDatas = str.subSequence(0, str.length() - 1).toString();
            MMKV mmkv = MMKV.defaultMMKV();
            String appId = mmkv.decodeString("appId");
            String append = appId + paramDatas + mmkv.decodeString("appSecret") + mmkv.decodeString("mchNo");
            try {
                sign = md5(URLEncoder.encode(append, "UTF-8")).toUpperCase();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("sign", sign);
        IRequestInterceptor.super.interceptArguments(httpRequest, params, header);
    }
    private String md5(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes());
            String result = "";
            for (byte num : bytes) {
                int number = num & 0xff;//把负数转换成正数
                String str = Integer.toHexString(number);
                // Pads single-digit bytes so every byte gives exactly two hex characters, e.g.
                // 0x0a becomes 0a rather than a.
                if (str.length() == 1) {
                    result += "0";//十六进制只有一位时，补零。
                }
                result += str;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
