// Stand-in for the Reaper ad SDK's shared HTTP client (an ad SDK internal).
package com.norrinix.wrapper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum AdOkHttpClient {
    INSTANCE;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
