/*
 * Counts open views, capped at MAX_VIEW_COUNT, and notifies one registered listener when the count
 * leaves zero (onViewIn) and when it returns to zero (onViewOut). Callers pair openView with
 * closeView. Listener exceptions are logged and swallowed, so the count still changes.
 */
package com.norrinix.loader;

import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.listener.ReaperViewListener;

/**
 * 视图打开计数器
 * 计数从0变为非0时通知onViewIn，关闭后计数归零时通知onViewOut
 */
public class ReaperViewManager {
    private static final String TAG = "ReaperViewManager";
    //最多同时计数的打开数量
    private static final int MAX_VIEW_COUNT = 2;
    /**
     * Only one listener is held, and setViewOutListener replaces any earlier one. While it is
     * null, the notifications only log.
     */
    private ReaperViewListener mViewOutListener;
    private int mOpenedViewCount;
    private static ReaperViewManager mInstance;

    public static ReaperViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReaperViewManager();
        }
        return mInstance;
    }

    private void onViewIn() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewIn.");
            // Catching here keeps a throwing listener from propagating into the caller of openView
            // or closeView.
            try {
                mViewOutListener.onViewIn();
            } catch (Exception e) {
                Logger.error(TAG, "onViewIn error. exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Logger.debug(TAG, "onViewIn. mViewOutListener is null.");
        }
    }

    private void onViewOut() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewOut.");
            try {
                mViewOutListener.onViewOut();
            } catch (Exception e) {
                Logger.error(TAG, "onViewOut error. exception: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            Logger.debug(TAG, "onViewOut. mViewOutListener is null.");
        }
    }

    /**
     * 视图关闭
     */
    public void closeView() {
        Logger.debug(TAG, "closeView. view count: " + mOpenedViewCount);
        // This guard keeps the count from going negative: a close at zero does nothing and fires
        // no onViewOut.
        if (mOpenedViewCount > 0) {
            mOpenedViewCount--;

            if (mOpenedViewCount == 0) {
                //计数归零，通知所有视图已关闭
                onViewOut();
            }
        }
    }

    public void openView() {
        mOpenedViewCount++;
        // Example: three opens leave the count at 2, so two closes bring it back to zero and fire
        // onViewOut.
        if (mOpenedViewCount > MAX_VIEW_COUNT) {
            mOpenedViewCount = MAX_VIEW_COUNT;
        }
        Logger.debug(TAG, "openView. view count: " + mOpenedViewCount);
        // onViewIn is called only when the count leaves zero.
        if (mOpenedViewCount == 1) {
            onViewIn();
        }
    }

    public void setViewOutListener(ReaperViewListener viewOutListener) {
        Logger.debug(TAG, "setViewOutListener. viewOutListener: " + viewOutListener);
        this.mViewOutListener = viewOutListener;
    }
}
