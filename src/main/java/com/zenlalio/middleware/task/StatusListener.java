/*
 * Callback with two outcomes. NoopListener implements it to pass results on to a DataTask's
 * ResultCallback.
 */
package com.zenlalio.middleware.task;

public interface StatusListener {
    // 成功回调
    void onSuccess();

    // 失败回调
    void onFailure();
}
