package com.norrinix.activities.details.appinfo;

/**
 * 抓取app详情结果*
 */
public interface FetchCallback {
    void onSuccess();

    /**
     * msg may be null when the failing IOException carries no message.
     */
    void onFailure(String msg);
}
