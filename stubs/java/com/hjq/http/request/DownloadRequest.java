// Replacement for EasyHttp (not served), on OkHttp 3: written from this app's calls.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.exception.NullBodyException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest extends HttpRequest<DownloadRequest> {

    private File mFile;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner, HttpMethod.GET);
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        return api(url);
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        if (!bind()) {
            return;
        }
        final File file = mFile;
        final OnDownloadListener listener = mListener;
        post(() -> listener.onDownloadStart(file), false);
        EXECUTOR.execute(() -> {
            try {
                Response response = execute(newCall(null));
                if (!response.isSuccessful()) {
                    response.close();
                    throw new ResponseException("HTTP " + response.code() + " " + response.message(), response);
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new NullBodyException("empty body");
                }
                long total = body.contentLength();
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            post(() -> listener.onDownloadProgressChange(file, progress), false);
                        }
                    }
                }
                post(() -> {
                    listener.onDownloadSuccess(file);
                    listener.onDownloadEnd(file);
                }, true);
            } catch (Throwable t) {
                final Throwable error = fail(t);
                post(() -> {
                    listener.onDownloadFail(file, error);
                    listener.onDownloadEnd(file);
                }, true);
            }
        });
    }
}
