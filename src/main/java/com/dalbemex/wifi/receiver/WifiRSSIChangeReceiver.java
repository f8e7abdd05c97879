/*
 * Watches RSSI-change broadcasts to follow a connection attempt to targetSsid. Each broadcast
 * reads the current SSID, IP and detailed network state. It posts message 259 once the device is
 * connected with an address on the target network. It counts FAILED broadcasts in failureCount and
 * posts message 260 each time that count reaches its limit. The counter lives across broadcasts,
 * so one receiver instance should serve one connection attempt.
 */
package com.dalbemex.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.WifiManagerHelper;
import com.dalbemex.wifi.hotspot.WifiApHelper;

/**
 * Wifi RSSI 值改变广播器监听器.
 * 
 * 
 */
public class WifiRSSIChangeReceiver extends BroadcastReceiver {

	private Handler handler;

	private String targetSsid;

	/**
	 * Number of FAILED broadcasts since the last success or the last 260 report; it is reset to 0
	 * in both cases.
	 */
	private int failureCount = 0;

	public WifiRSSIChangeReceiver(Handler handler, String targetSsid) {
		this.handler = handler;
		this.targetSsid = targetSsid;
		this.failureCount = 0;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManagerHelper wifiHelper = new WifiManagerHelper();
		String action = intent.getAction();
		
		// Any other action is ignored; action must not be null or equals throws.
		if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {//android.net.wifi.RSSI_CHANGED
			String currentSsid = wifiHelper.getSsid();//获取当前连接的SSID
			// getSsid may return null; the SSID lines of the log are then skipped, and a null SSID
			// also keeps the connected and failed branches from matching.
			if (currentSsid != null) {
				SDKLog.log("RSSI Changed. --- " + failureCount);
				SDKLog.log("CurrentSSID: " + currentSsid.replace("\"", "")
						+ " NeedToConnectSSID: " + this.targetSsid);
			}

			//判断wifi状态
			if (WifiManagerHelper.getDetailedState(context) == DetailedState.CONNECTED) {//连接成功
				// Success needs a non-zero IP and the SSID, with its quotes stripped, equal to
				// targetSsid; for example "\"Foo\"" becomes Foo and matches a targetSsid of Foo.
				if (wifiHelper.getIpAddress() != 0 && currentSsid != null
						&& currentSsid.replace("\"", "").equals(targetSsid)) {
					SDKLog.log("RSSI connect to ok.");
					this.handler.sendEmptyMessage(259);
					this.failureCount = 0;
					SDKLog.log("RSSI - dhcp ip: " + wifiHelper.getIpAddress());
					SDKLog.log("RSSI - dhcp ip: " +WifiApHelper.intToIp(wifiHelper.getIpAddress()) + " -- ssid" + currentSsid);
				} else {
					SDKLog.log("RSSI connect to no ok.");
				}
			} else if (WifiManagerHelper.getDetailedState(context) == DetailedState.FAILED //连接失败
					&& currentSsid != null) {
				// The check runs before the increment, so 30 FAILED broadcasts raise the count to
				// 30. The 31st posts 260, resets the count and then increments it to 1. The next
				// report then comes 30 broadcasts later.
				if (this.failureCount >= 30) {
					SDKLog.log("RSSI - send message failed");
					this.handler
							.sendEmptyMessage(260);
					this.failureCount = 0;
				}
				this.failureCount++;
				SDKLog.log("RSSI - Connect to server failed");
				SDKLog.log("Failed RSSI - dhcp ip: " + wifiHelper.getIpAddress());
				SDKLog.log("Failed RSSI - dhcp ip: " +WifiApHelper.intToIp(wifiHelper.getIpAddress()) + " -- ssid: " + currentSsid);
			} else if (WifiManagerHelper.getDetailedState(context) == DetailedState.CONNECTING) {//正在连接
				SDKLog.log("RSSI - Connecting to server.");
			} else {//其他状态
				SDKLog.log("RSSI Changed Other state");
			}
		}
	}
}
