/*
 * Turns raw OkHttp responses into the value the caller asked for and maps failures onto the HTTP
 * library's exception types. requestSuccess tests the requested type in a fixed order and
 * otherwise reads the body as text, logs it and checks the JSON code for String results.
 * requestFail sorts any throwable into passthrough, timeout, server, network, cancel or a generic
 * HttpException. It uses the device's connectivity state to tell server trouble from network
 * trouble. Both methods take localized messages from the application held by ActivityManager.
 */
package com.pririvik.base.http.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.hjq.http.EasyLog;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.CancelException;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.NullBodyException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TimeoutException;
import com.hjq.http.request.HttpRequest;
import com.pririvik.R;
import com.pririvik.base.ActivityManager;
import com.pririvik.base.http.exception.TokenException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BaseStringHandler implements IRequestHandler {
    @Override
    public Object requestSuccess(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Throwable {
        Application app = ActivityManager.getInstance().getApplication();

        // Checked before the status test, so a caller asking for Response gets it even for an
        // error status.
        if (Response.class.equals(type)) {// 返回响应对象
            return response;
        }
        // Any status outside 200–299 stops here, so every type tested below sees only successful
        // responses.
        if (!response.isSuccessful()) {// 请求不成功抛出异常
            throw new ResponseException(String.format(app.getString(R.string.http_response_error),
                    response.code(), response.message()), response);
        }
        if (Headers.class.equals(type)) {// 返回响应头对象
            return response.headers();
        }

        ResponseBody body = response.body();
        if (body == null) {// 返回内容为空
            throw new NullBodyException(app.getString(R.string.http_response_null_body));
        }

        if (ResponseBody.class.equals(type)) {// 返回ResponseBody类型
            return body;
        }
        // Among array types only byte[] is handled; other arrays fall through to the text path.
        if (type instanceof GenericArrayType) {// 泛型数组
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            if (byte.class.equals(componentType)) {// 返回字节数组
                return body.bytes();
            }
        }

        if (InputStream.class.equals(type)) {// 返回输入流
            return body.byteStream();
        }
        if (Bitmap.class.equals(type)) {// 返回位图
            // decodeStream returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeStream(body.byteStream());
        }

        String text;
        // Reading the text consumes the body, which is why the stream and binary types are
        // returned before this point.
        try {
            // 获取响应结果
            text = body.string();
        } catch (IOException e) {
            // 无法获取响应结果，如本地数据异常等
            throw new DataException(app.getString(R.string.http_data_explain_error), e);
        }

        // 打印响应结果
        EasyLog.printJson(httpRequest, text);

        if (String.class.equals(type)) {// 返回字符串
            // Only String results are checked. A body that is not a JSON object, or that has no
            // code, throws a JSONException here. Code 20000 returns the text and 40100 raises
            // TokenException.
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.getInt("code") == 20000) {//请求成功
                return text;
            } else if (jsonObject.getInt("code") == 40100) {//token过期 特殊处理
                throw new TokenException(app.getString(R.string.http_token_error));
            }
        }
        // Reached for every other requested type, and for String results whose code is neither
        // 20000 nor 40100.
        return text;
    }

    @Override
    public Throwable requestFail(@NonNull HttpRequest<?> httpRequest, @NonNull Throwable throwable) {
        Application app = ActivityManager.getInstance().getApplication();

        // 判断异常是否已经处理过了
        if (throwable instanceof HttpException) {
            if (throwable instanceof TokenException) {
            }
            // Library exceptions, including the TokenException, ResponseException and
            // DataException thrown by requestSuccess, pass through unchanged.
            return throwable;
        } else if (throwable instanceof SocketTimeoutException) {
            // 说明读取或写入超时
            // 服务器处理请求时间过长，后台接口超时了 TimeoutException
            return new TimeoutException(app.getString(R.string.http_server_out_time), throwable);
        } else if (throwable instanceof UnknownHostException
                || throwable instanceof IOException && !"Canceled".equals(throwable.getMessage())) {
            // 域名无法解析，或连接被拒绝、被重置等其他网络异常
            NetworkInfo networkInfo = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Reached for an unknown host or any IOException whose message is not exactly
            // Canceled; a Canceled IOException becomes CancelException below instead. A connected
            // network points to the server; otherwise the device's network is blamed.
            if (networkInfo != null && networkInfo.isConnected()) {
                // 网络已连接，表示为服务器问题
                // 服务器连接异常，请稍后再试 ServerException
                return new ServerException(app.getString(R.string.http_server_error), throwable);
            }
            // 网络连接异常，请检查您的网络状态 NetworkException
            return new NetworkException(app.getString(R.string.http_network_error), throwable);
        } else if (throwable instanceof IOException) {
            // 说明调用了取消请求
            return new CancelException(app.getString(R.string.http_request_cancel), throwable);
        }
        // 未知异常/服务异常，请稍后再试
        return new HttpException(throwable.getMessage(), throwable);
    }
}
