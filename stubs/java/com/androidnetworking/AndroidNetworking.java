/*
 * Stand-in for Fast Android Networking's AndroidNetworking (the library isn't served): downloads for real through
 * OkHttp, off the main thread, with callbacks on the main thread (see ANRequest).
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    public static synchronized void initialize(Context context) {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    static synchronized OkHttpClient client() {
        initialize(null);
        return client;
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(client(), url, dirPath, fileName);
    }
}
