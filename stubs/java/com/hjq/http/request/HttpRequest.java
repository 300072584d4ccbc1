// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls. The engine of a call.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyLog;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestBodyStrategy;
import com.hjq.http.config.IRequestClient;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestType;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnUpdateListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpMethod;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class HttpRequest<T extends HttpRequest<?>> {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mLifecycleOwner;
    HttpMethod mMethod;
    private IRequestApi mRequestApi;
    private volatile Call mCall;
    private volatile boolean mDestroyed;

    private final LifecycleEventObserver mObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mDestroyed = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
            source.getLifecycle().removeObserver(this.mObserver);
        }
    };

    HttpRequest(LifecycleOwner owner, HttpMethod method) {
        mLifecycleOwner = owner;
        mMethod = method;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    public T api(String api) {
        return api(new RequestUrl(api));
    }

    public IRequestApi getRequestApi() {
        return mRequestApi;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public HttpMethod getRequestMethod() {
        return mMethod;
    }

    public void request(OnHttpListener<?> listener) {
        final OnHttpListener callback = listener;
        final Type type = listenerType(listener);
        if (!bind()) {
            return;
        }
        final OnUpdateListener<?> progress = listener instanceof OnUpdateListener ? (OnUpdateListener<?>) listener : null;
        EXECUTOR.execute(() -> {
            Call call = null;
            try {
                call = newCall(progress);
                final Call started = call;
                post(() -> callback.onHttpStart(started), false);
                Response response = execute(call);
                final Object result = EasyConfig.getInstance().getHandler().requestSuccess(this, response, type);
                post(() -> {
                    callback.onHttpSuccess(result);
                    callback.onHttpEnd(started);
                }, true);
            } catch (Throwable t) {
                final Throwable error = fail(t);
                final Call ended = call;
                post(() -> {
                    callback.onHttpFail(error);
                    callback.onHttpEnd(ended);
                }, true);
            }
        });
    }

    boolean bind() {
        if (isDestroyed()) {
            return false;
        }
        runOnMain(() -> mLifecycleOwner.getLifecycle().addObserver(mObserver));
        return true;
    }

    private boolean isDestroyed() {
        return mDestroyed || mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    void post(Runnable runnable, boolean last) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isDestroyed()) {
                runnable.run();
            }
            if (last) {
                mLifecycleOwner.getLifecycle().removeObserver(mObserver);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    Throwable fail(Throwable throwable) {
        EasyLog.printThrowable(this, throwable);
        return EasyConfig.getInstance().getHandler().requestFail(this, throwable);
    }

    Response execute(Call call) throws IOException {
        int retries = EasyConfig.getInstance().getRetryCount();
        for (int i = 0; ; i++) {
            mCall = call;
            if (mDestroyed) {
                call.cancel();
            }
            try {
                return call.execute();
            } catch (IOException e) {
                if (i >= retries || call.isCanceled()) {
                    throw e;
                }
                // A retry here starts at once after any IOException on a call not cancelled,
                // whereas EasyHttp waits its configured retry time between attempts.
                EasyLog.printLog(this, "retry " + (i + 1) + ": " + e);
                call = call.clone();
            }
        }
    }

    Call newCall(OnUpdateListener<?> progress) throws IllegalAccessException {
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        HttpParams params = new HttpParams();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                if (value != null) {
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    params.put(rename != null ? rename.value() : field.getName(), value);
                }
            }
        }
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> entry : config.getHeaders().entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(this, params, headers);
        }

        String path = api.getApi();
        String url = path;
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            String host = api instanceof IRequestHost ? ((IRequestHost) api).getHost() : config.getServer().getHost();
            url = host.endsWith("/") && path.startsWith("/") ? host + path.substring(1) : host + path;
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (mMethod == HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, Object> entry : params.getMap().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            builder.url(urlBuilder.build()).get();
        } else {
            IRequestBodyStrategy strategy = api instanceof IRequestType
                    ? ((IRequestType) api).getBodyType() : config.getServer().getBodyType();
            RequestBody body = strategy.createRequestBody(params);
            if (progress != null) {
                body = new ProgressBody(body, progress);
            }
            builder.url(url).method(mMethod.name(), body);
        }
        Request request = builder.build();
        EasyLog.printLog(this, request.method() + " " + request.url() + " " + params.getMap());
        OkHttpClient client = api instanceof IRequestClient ? ((IRequestClient) api).getOkHttpClient() : config.getClient();
        return client.newCall(request);
    }

    private static Type listenerType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
                }
            }
        }
        return Object.class;
    }

    private static final class RequestUrl implements IRequestApi {

        private final transient String mUrl;

        RequestUrl(String url) {
            mUrl = url;
        }

        @Override
        public String getApi() {
            return mUrl;
        }
    }

    private final class ProgressBody extends RequestBody {

        private final RequestBody mBody;
        private final OnUpdateListener<?> mListener;

        ProgressBody(RequestBody body, OnUpdateListener<?> listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;
                private int mProgress = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    final int progress = total > 0 ? (int) (mWritten * 100 / total) : 0;
                    if (progress != mProgress) {
                        mProgress = progress;
                        post(() -> mListener.onUpdateProgressChange(progress), false);
                    }
                }
            });
            mBody.writeTo(counting);
            counting.flush();
        }
    }
}
