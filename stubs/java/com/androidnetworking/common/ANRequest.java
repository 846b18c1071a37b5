/*
 * Stand-in for Fast Android Networking's ANRequest (download requests only): fetches the URL through OkHttp on a
 * background thread into dirPath/fileName, reporting progress, then the outcome, on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadBuilder builder;
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                download();
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                ANError error = e instanceof ANError ? (ANError) e : new ANError(e);
                main.post(() -> listener.onError(error));
            }
        });
    }

    private void download() throws Exception {
        Request request = new Request.Builder().url(builder.url).build();
        try (Response response = builder.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ANError("HTTP " + response.code() + " for " + builder.url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File dir = new File(builder.dirPath);
            dir.mkdirs();
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long bytesDownloaded = done;
                    if (progressListener != null) {
                        main.post(() -> progressListener.onProgress(bytesDownloaded, total));
                    }
                }
            }
        }
    }

    public static class DownloadBuilder {
        final OkHttpClient client;
        final String url;
        final String dirPath;
        final String fileName;

        public DownloadBuilder(OkHttpClient client, String url, String dirPath, String fileName) {
            this.client = client;
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
