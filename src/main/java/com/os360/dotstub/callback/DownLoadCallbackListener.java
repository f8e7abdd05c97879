package com.os360.dotstub.callback;

/**
 * Listener handed to DownLoadHelper for its downloads.
 */
public interface DownLoadCallbackListener {
}
