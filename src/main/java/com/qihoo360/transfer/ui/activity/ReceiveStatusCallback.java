/*
 * Handles the soft-info reply that NetworkStateListener requests. Status "0" passes the list to
 * setRecommendList and sets ready. An empty, "1" or "2" status clears ready, so the next connected
 * event asks again. Any other status leaves ready unchanged.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.download.net.ResultCallback;

import java.util.List;

public final class ReceiveStatusCallback implements ResultCallback {
    final ReceiveSoftActivity activity;

    public ReceiveStatusCallback(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String success, List l1) {
        if (TextUtils.isEmpty(success)) {
            this.activity.ready = false;
        } else if ("0".equals(success)) {
            this.activity.receiveSoftList.setRecommendList(l1);
            this.activity.ready = true;
        } else if ("1".equals(success)) {
            this.activity.ready = false;
        } else if ("2".equals(success)) {
            this.activity.ready = false;
        }
    }
}
