// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.listener;

public interface OnUpdateListener<T> extends OnHttpListener<T> {

    void onUpdateProgressChange(int progress);

    void onUpdateSuccess(T result);

    void onUpdateFail(Throwable throwable);

    @Override
    default void onHttpSuccess(T result) {
        onUpdateSuccess(result);
    }

    @Override
    default void onHttpFail(Throwable throwable) {
        onUpdateFail(throwable);
    }
}
