/*
 * Runnable that fetches data for a message, checks the response's status field, and then sends a
 * follow-up request. The follow-up request's outcome reaches the caller's ResultCallback through
 * NoopListener. An empty reply, an unparsable reply or a status of -1 reports failure right away.
 */
package com.zenlalio.middleware.task;

import android.app.Activity;

import java.util.Map;

final class DataTask implements Runnable {

    private final Activity activity;
    private final MessageInfo info;
    /**
     * Package-visible so that NoopListener can report to it.
     */
    final ResultCallback listener;

    DataTask(final Activity context, final MessageInfo msg, final ResultCallback msgListener) {
        activity = context;
        info = msg;
        listener = msgListener;
    }

    @Override
    public void run() {
        // If any of these checks fails, the task returns without calling any callback. Content of
        // exactly 500 characters still passes.
        if (activity != null && info != null && info.getContent().length() <= 500 && listener != null) {
            String msgResult = "";
            Map attachMap;
            // 操作消息数据
            msgResult = ServerApi.fetchData(activity, info);

            // Both an empty and a null reply report failure.
            if (!"".equals(msgResult) && null != msgResult) {
                attachMap = ServerApi.parseResponse(msgResult);
                if (attachMap == null) {
                    listener.onFailure();
                    return;
                }
                // A status of -1 fails the task; a missing or non-numeric status throws.
                if (Integer.parseInt((String) attachMap.get("status")) == -1) {
                    listener.onFailure();
                    return;
                }
            } else {
                listener.onFailure();
                return;
            }
            // Success is reported only through this request's callback, never directly from this
            // method.
            ServerApi.sendRequest(activity, new NoopListener(DataTask.this));
        }
    }
}
