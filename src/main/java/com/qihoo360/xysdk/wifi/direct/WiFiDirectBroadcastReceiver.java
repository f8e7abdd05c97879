/*
 * Routes Wi-Fi Direct system broadcasts to a WifiDirectCenter, and does nothing while the manager
 * is null. A P2P state change sets the center's enabled flag, tagged with isCreator, and clears
 * its data unless P2P is enabled. Peer, connection and group changes start requests whose results
 * arrive later through the center's listeners. Local device changes pass the device straight to
 * the center.
 */
package com.qihoo360.xysdk.wifi.direct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.qihoo360.qikulog.Log;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private WifiDirectCenter ctrCenter;
    /**
     * Passed along unchanged with each enabled-state update.
     */
    private boolean isCreator;

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiDirectCenter ctr,
            boolean isCreator) {
        this.manager = manager;
        this.channel = channel;
        this.ctrCenter = ctr;
        this.isCreator = isCreator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (manager != null) {
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // The default of -1 is not the enabled constant, so a missing extra takes the
                // disabled branch and resets the center's data.
                int currState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (currState == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    ctrCenter.setIsWifiP2pEnabled(true, isCreator);
                } else {
                    ctrCenter.setIsWifiP2pEnabled(false, isCreator);
                    ctrCenter.resetData();
                }
                Log.d("", "P2P state changed - " + currState);
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                if (manager != null) {
                    // The peer list is not returned here; it is delivered later to
                    // ctrCenter.peerListListener.
                    manager.requestPeers(channel, ctrCenter.peerListListener);
                }
                Log.d("", "P2P peers changed");
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo.isConnected()) {
                    manager.requestConnectionInfo(channel, ctrCenter.conInfoListener);
                } else {
                    // A disconnect clears the center's data instead of requesting connection info.
                    ctrCenter.resetData();
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                ctrCenter.setDeviceInfo(device);
            } else {
                // Any action not matched above starts a group-info request, answered through
                // groupListener.
                manager.requestGroupInfo(channel, ctrCenter.groupListener);
            }
        }
    }
}
