package com.qihoo360.transfer.wifi.direct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import com.qihoo360.transfer.android.common.log.Log;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

	private WifiP2pManager manager;
	private WifiP2pManager.Channel channel;
	private P2pCallbacks listener;

	private boolean enabled;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Group info is requested on every broadcast, whatever its action, when a manager is present.
		if (manager != null) {
			manager.requestGroupInfo(channel, listener.groupInfoListener);
		}

		if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
			// Check to see if Wi-Fi is enabled and notify appropriate activity
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			// A missing extra reads as -1 and is treated as not enabled.
			if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
				// Wifi P2P is enabled
				listener.updateWifiState(true, enabled);
			} else {
				// Wi-Fi P2P is not enabled
				listener.updateWifiState(false, enabled);
			}
			Log.d("", "P2P state changed - " + state);
		} else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
			// Call WifiP2pManager.requestPeers() to get a list of current peers
			if (manager != null) {
				manager.requestPeers(channel, listener.peerListListener);
			}
			Log.d("", "P2P peers changed");
		} else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
			// Respond to new connection or disconnections
			if (manager == null) {
				// Without a manager, connection changes are ignored.
				return;
			}

			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

			// Only a connect leads to a request for connection info. A disconnect does nothing
			// further here.
			if (networkInfo.isConnected()) {
				// We are connected with the other device, request connection info
				manager.requestConnectionInfo(channel, listener.connectionInfoListener);
			}
		} else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
			WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
			// The device is passed on exactly as read from the intent.
			listener.updateThisDevice(device);
		}
	}

}
