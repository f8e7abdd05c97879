package com.zenlalio.middleware.task;

/**
 * 回调间接口
 *
 */
public interface ResultCallback {
    // 成功回调
    void onSuccess();
    // 失败反馈
    void onFailure();
}
