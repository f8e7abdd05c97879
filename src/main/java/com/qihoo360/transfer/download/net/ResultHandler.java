/*
 * Android Handler that turns request messages into ResultCallback calls on its Looper's thread,
 * passing msg.obj through as the list.
 */
package com.qihoo360.transfer.download.net;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ResultHandler extends Handler {
    /**
     * May be null, in which case results are dropped.
     */
    public ResultCallback listener = null;

    private String resultCode = null;

    public ResultHandler(ResultCallback callback) {
        this.listener = callback;
        this.resultCode = null;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes 10001 and 10005 map to '0', 10002 to '1' and 10003 to '2'; any other what keeps
        // '-1' and calls nobody.
        resultCode = "-1";
        switch (msg.what) {
            case 10001:
                resultCode = "0";
                if (listener != null) {
                    // msg.obj must be a List or null, or the cast throws.
                    listener.onResult(resultCode, (List) msg.obj);
                }
                break;

            case 10002:
                resultCode = "1";
                if (listener != null) {
                    listener.onResult(resultCode, (List) msg.obj);
                }
                break;

            case 10003:
                resultCode = "2";
                if (listener != null) {
                    listener.onResult(resultCode, (List) msg.obj);
                }
                break;

            case 10005:
                resultCode = "0";
                if (listener != null) {
                    listener.onResult(resultCode, (List) msg.obj);
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
