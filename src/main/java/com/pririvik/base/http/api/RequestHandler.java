/*
 * Takes the string body from the base handler and parses it into the listener's type with Gson. A
 * parse error or a null result becomes a DataException with a localized message, and an HttpData
 * envelope carrying the token-failure code becomes a TokenException. A non-string result passes
 * through unchanged, and so does a String or Object target.
 */
package com.pririvik.base.http.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.exception.DataException;
import com.hjq.http.request.HttpRequest;
import com.pririvik.R;
import com.pririvik.base.http.exception.TokenException;
import com.pririvik.base.http.model.HttpData;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * BaseStringHandler's checks, then the JSON text turned into the listener's type with Gson.
 * A server-rejected HttpData still reaches onHttpSuccess (callers test isRequestSucceed); code 40100 fails with TokenException.
 */
public final class RequestHandler extends BaseStringHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSuccess(@NonNull HttpRequest<?> httpRequest, @NonNull Response response, @NonNull Type type) throws Throwable {
        Object result = super.requestSuccess(httpRequest, response, type);
        if (!(result instanceof String) || String.class.equals(type) || Object.class.equals(type)) {
            return result;
        }
        Object bean;
        try {
            bean = mGson.fromJson((String) result, type);
            // Gson returns null for an empty body, so that case is turned into a parse error and
            // reaches the same DataException as malformed JSON.
            if (bean == null) {
                throw new JsonParseException("empty response");
            }
        } catch (JsonParseException e) {
            throw new DataException(mApplication.getString(R.string.http_data_explain_error), e);
        }
        // This runs only after parsing and only for HttpData envelopes. Every other code goes back
        // to the caller unchanged.
        if (bean instanceof HttpData && ((HttpData<?>) bean).isTokenFailure()) {
            throw new TokenException(mApplication.getString(R.string.http_token_error));
        }
        return bean;
    }
}
