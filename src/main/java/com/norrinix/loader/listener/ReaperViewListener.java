package com.norrinix.loader.listener;

/**
 * 广告视图移入、移出屏幕的回调
 */
public interface ReaperViewListener {
    void onViewIn();

    void onViewOut();
}
