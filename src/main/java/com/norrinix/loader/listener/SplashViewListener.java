package com.norrinix.loader.listener;

/**
 * 启动页广告的回调：展示、点击、关闭、失败
 */
public interface SplashViewListener {
    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdFailed(String message);
}
