package com.zenlalio.appdata.download;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client a download thread uses.
 */
final class DownloadClientFactory {
    private static OkHttpClient client;

    static synchronized OkHttpClient createClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
