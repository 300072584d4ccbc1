// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    default void onDownloadStart(File file) {
    }

    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);

    default void onDownloadEnd(File file) {
    }
}
