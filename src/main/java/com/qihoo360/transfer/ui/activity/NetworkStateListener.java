/*
 * Reacts to connectivity changes for ReceiveSoftActivity. On a connection it requests soft info
 * while ready is false, and the full list while headerShown is false. Each flag is set before its
 * request, so repeated connected events send no duplicate. The callbacks clear a flag again on
 * some statuses, which allows a retry. On a disconnect, the header view is removed and
 * onNetworkDisconnected runs only while headerAdded is false.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.ConnectivityListener;
import com.qihoo360.transfer.download.net.NeedDownManager;

public final class NetworkStateListener implements ConnectivityListener {
    final ReceiveSoftActivity activity;

    public NetworkStateListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectivityChanged(boolean connected) {
        if (!this.activity.ready && connected) {
            this.activity.ready = true;
            NeedDownManager.requestSoftInfo(this.activity.listCache,
                    new ReceiveStatusCallback(this.activity));
        }
        if (!this.activity.headerShown && connected) {
            this.activity.headerShown = true;
            NeedDownManager.requestAllSoftInfo(new AppListCallback(this.activity));
        }
        if (connected) {
            this.activity.onNetworkConnected();
        } else if (!this.activity.headerAdded) {
            this.activity.receiveSoftList
                    .removeHeaderView(this.activity.headerView);
            this.activity.onNetworkDisconnected();
        }
    }
}
