/*
 * Wraps the system WifiManager, taken from the application context, to switch Wi-Fi on and off,
 * scan, add, remove, enable and connect saved networks, and read details of the current
 * connection. Most actions first poll up to 3 seconds through isWifiEnabled(long) and report a
 * boolean or a network id. connectWifi(String, ...) clears or disables saved networks and replaces
 * any entry for the SSID with one built by WifiUtil. It then hands the new id to connectWifi(int),
 * which enables the network, saves and reconnects. connectNewWay instead tries a hidden connect
 * method by reflection first. Fields cache the last scan, saved list, connection info, DHCP info
 * and lock; the lock must be created before it is acquired or released, and connectConfiguration
 * relies on a list already loaded by getConfiguration or startWifiScan.
 */
package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.WifiUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
* WIFI管理类
* 
*/
public class WifiAdmin {
	private static final String TAG = "WifiAdmin";
	// 定义WifiManager对象
	private WifiManager mWifiManager;
	// 定义WifiInfo对象
	private WifiInfo mWifiInfo;
	// 扫描出的网络连接列表
	private List<ScanResult> mWifiScanResultList;
	// 网络连接列表
	private List<WifiConfiguration> mWifiConfigurationList;
	// 定义一个WifiLock
	private WifiManager.WifiLock mWifiLock;
	
	private DhcpInfo mDhcpInfo;
	
	private Context mContext;

	/**
	 * 
	 * 描述：构造函数，实例wifi管理类
	 * 
	 * @param context
	 *            调用的activity
	 */
	public WifiAdmin(Context context) {
		mContext = context;
		// 取得WifiManager对象
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 描述：打开wifi
	 * 
	 * 
	 * @throws @return
	 *             true:wifi已打开 ，false：打开wifi失败
	 */
	public boolean openWifi() {
		// Wi-Fi that is already on counts as success without calling the manager; a
		// SecurityException maps to false.
		boolean bRet = true;
		if (!isWifiEnabled()) {
			try {
				bRet = mWifiManager.setWifiEnabled(true);
			} catch (SecurityException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * 描述：关闭wifi
	 * 
	 * 
	 * @throws @return
	 *             true:wifi已关闭 ，false：关闭wifi失败
	 */
	public boolean closeWifi() {
		// Starts false so that a SecurityException while disabling returns false; Wi-Fi that is
		// already off returns true.
		boolean bRet = false;
		if (isWifiEnabled()) {
			try {
				bRet = mWifiManager.setWifiEnabled(false);
			} catch (SecurityException e) {
			
			}
		}else {
			bRet = true;
		}
		return bRet;

	}
	
	/**
	 * 描述：移除已连接的SSID
	 * 
	 * 
	 */
	public boolean removeSSID() {
		boolean bRet = false;
		try {
			// Removes the saved network behind the current connection; any exception is logged and
			// gives false.
			WifiInfo info = mWifiManager.getConnectionInfo();
			bRet = mWifiManager.removeNetwork(info.getNetworkId());
		} catch (Exception e) {
			Log.e(TAG, android.util.Log.getStackTraceString(e));
		}
		return bRet;

	}

	/**
	 * 描述：移除已存在的SSID
	 * 
	 * 
	 */

	public boolean removeSSID(int networkId) {
		boolean bRet = false;
		try {
			bRet = mWifiManager.removeNetwork(networkId);
		} catch (Exception e) {
			Log.e(TAG, android.util.Log.getStackTraceString(e));
		}
		return bRet;

	}
	
	/**
	 * 描述：保存已存在的SSID
	 * 
	 * 
	 */

	public boolean saveConfig() {
		boolean bRet = false;
		try {
			bRet = mWifiManager.saveConfiguration();
		} catch (Exception e) {
			Log.e(TAG, android.util.Log.getStackTraceString(e));
		}
		return bRet;

	}
	

	/**
	 * 描述：检查当前wifi状态
	 * 
	 * 
	 * @throws @return
	 *             WifiManager.WIFI_STATE_ENABLING --wifi正在打开
	 *             WIFI_STATE_ENABLED --wifi已经打开 WIFI_STATE_DISABLING --wifi正在关闭
	 *             WIFI_STATE_DISABLED --wifi已经关闭 WIFI_STATE_UNKNOWN --未知状态
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * Gives 0, not -1, when the manager returns no connection info.
	 */
	public int getCurrentNetId() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null) {
			return info.getNetworkId();
		} else
			return 0;

	}

	/**
	 * 描述：锁定WifiLock
	 * 
	 * 
	 */
	public void acquireWifiLock() {
		// mWifiLock is set only by creatWifiLock, so one of those must run before acquire or
		// release.
		mWifiLock.acquire();
	}

	/**
	 * 描述：解锁WifiLock
	 * 
	 * 
	 */
	public void releaseWifiLock() {
		// 判断时候锁定
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * 描述：创建一个WifiLock
	 * 
	 * 
	 */

	public void creatWifiLock(String lockName) {
		mWifiLock = mWifiManager.createWifiLock(lockName);
	}

	/**
	 * 描述：创建一个WifiLock
	 * 
	 * @param lockType --锁定模式
	 * @param lockName --锁定名称
	 *            WifiManager.WIFI_MODE_FULL - 完全模式，锁定WIFI
	 *            WifiManager.WIFI_MODE_SCAN_ONLY - 扫描模式，不让WIFI锁定
	 */
	public void creatWifiLock(int lockType,String lockName) {
		mWifiLock = mWifiManager.createWifiLock(lockType, lockName);
	}

	/**
	 * 描述：获得配置好的网络列表
	 * 
	 * 
	 */
	public List<WifiConfiguration> getConfiguration() {
		// Also refreshes the cached list that connectConfiguration indexes into.
		mWifiConfigurationList = mWifiManager.getConfiguredNetworks();	
		return mWifiConfigurationList;
	}

	/**
	 * 描述：指定配置好的网络进行连接
	 * 
	 * 
	 */
	public void connectConfiguration(int index) {
		// 索引超出配置好的网络索引返回
		if (index >= mWifiConfigurationList.size()) {
			return;
		}
		// The index refers to the list cached by the last getConfiguration or startWifiScan, not a
		// fresh query.
		mWifiManager.enableNetwork(mWifiConfigurationList.get(index).networkId, true);
		
	}

	/**
	 * 描述：扫描WiFi列表
	 * 
	 * 
	 */
	public void startWifiScan() {
		// Results are read right after startScan without waiting, so they hold whatever the
		// manager reports at that moment.
		mWifiManager.startScan();
		// 得到扫描结果
		mWifiScanResultList = mWifiManager.getScanResults();
		// 得到配置好的网络列表
		mWifiConfigurationList = mWifiManager.getConfiguredNetworks();
	}

	/**
	 * 描述：查看扫描结果
	 * 
	 * 
	 */
	public List<ScanResult> getWifiList() {
		mWifiScanResultList = mWifiManager.getScanResults();
		return mWifiScanResultList;
	}

	/**
	 * 描述：wifi是否打开
	 * 
	 * 
	 * @throws @return
	 *             true:已打开 ，false：未打开
	 */
	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}
	
	/**
	 * 描述：wifi是否打开
	 * @param waitSecond 最长等待的毫秒数
	 * @return
	 */
	public boolean isWifiEnabled(long waitSecond) {
		// Polls every 100 ms until Wi-Fi is on or more than waitSecond milliseconds have passed;
		// with 3000 that is about 30 sleeps. The final call reads the state again, so the result
		// reflects Wi-Fi at return time.
		long firstBegin = System.currentTimeMillis();
		while (!mWifiManager.isWifiEnabled()) {
			if (System.currentTimeMillis() - firstBegin > waitSecond) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt is logged, the interrupt flag is restored and polling stops.
				Log.e(TAG, android.util.Log.getStackTraceString(e));
				Thread.currentThread().interrupt();
				break;
			}
		}
		return mWifiManager.isWifiEnabled();
	}
	
	/**
	 * 
	 * 描述： 用于检测手机wifi是否已经连上互联网
	 * 
	 * 
	 * @parm context ： 需要调用的activity 
	 * @throws @return NetworkInfo.DetailedState.CONNECTED--已经连上 NetworkInfo.DetailedState.DISCONNECTED-- 连接失败
	 * @throws @return
	 *         ，或者其他原因
	 */
	public NetworkInfo.DetailedState isWifiConnectedDetail(Context context) {
		// Returns null when the connectivity manager or the Wi-Fi NetworkInfo is missing, because
		// the resulting NullPointerException is caught.
		NetworkInfo.DetailedState bRet = null;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			Log.d(TAG, "isConnectedOrConnecting = " +wifiNetworkInfo.isConnectedOrConnecting());
			Log.d(TAG, "wifiNetworkInfo.getDetailedState() = " +wifiNetworkInfo.getDetailedState());
			bRet = wifiNetworkInfo.getDetailedState();
		} catch (NullPointerException e) {
		}
		return bRet;
	}

	public boolean isWifiConnected() {
		boolean isWifiConnected = false;
		int wifiState = mWifiManager.getWifiState();
		// Connected here means the state is ENABLED and the connection info carries a non-null
		// SSID; the SSID's value is not checked.
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			if (info != null && info.getSSID() != null)
				isWifiConnected = true;
		}
		return isWifiConnected;
	}

	/**
	 * 
	 * 描述：获取当前连接的WifiInfo
	 * 
	 * 
	 * @throws @return
	 *             WifiInfo
	 */
	public WifiInfo getWifiInfo() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo;
	}

	/**
	 * 描述：返回所连接WIFI的MAC
	 * 
	 * @throws @return
	 *             MAC地址
	 */
	public String getMacAddress() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		// Returns the string "NULL" rather than null when there is no connection info; getSSID and
		// getBSSID do the same.
		return mWifiInfo == null ? "NULL" : mWifiInfo.getMacAddress();
	}

	/**
	 * 描述：返回所连接WIFI的SSID
	 * 
	 * @return SSID
	 * 
	 */
	public String getSSID() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo == null ? "NULL" : mWifiInfo.getSSID();
	}

	/**
	 * 描述：返回所连接WIFI的BSSID
	 * 
	 * @return BSSID
	 * 
	 */
	public String getBSSID() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo == null ? "NULL" : mWifiInfo.getBSSID();
	}

	/**
	 * 
	 * 描述：返回DHCP服务器的IP地址
	 * 
	 * 
	 * @return DHCP服务器的IP地址
	 */
	public int getServerIPAddress() {
		mDhcpInfo = mWifiManager.getDhcpInfo();
		// Returns 0 when the manager gives no DHCP info; otherwise the raw int serverAddress
		// field.
		return mDhcpInfo == null ? 0 : mDhcpInfo.serverAddress;
	}
	
	/**
	 * 获取分配的IP
	 * @return
	 */
	public int getIPAddress() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
	}

	/**
	 * 描述：返回所连接WIFI的网络ID
	 * 
	 * @return 网络ID
	 * 
	 */
	public int getNetworkId() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo == null ? 0 : mWifiInfo.getNetworkId();
	}

	/**
	 * 
	 * 描述： 添加一个网络并连接
	 * 
	 * 
	 * @param SSID
	 *            要连接的WIFI名称
	 * @throws @return
	 *             -1--连接失败
	 */
	public int connectWifi(String SSID, String password, int type, String deviceType) {
		// Stays -1 when Wi-Fi does not come on within 3 s or when the connection check below
		// fails.
		int netID = -1;
		// 等待WIFI启用
		if (isWifiEnabled(3000)) {
			// 获取当前WiFi已有配置
			List<WifiConfiguration> configurations =
					mWifiManager.getConfiguredNetworks();
			for (WifiConfiguration config : configurations) {
				// Saved networks whose quoted SSID starts with DIRECT or e2T are deleted; every
				// other saved network is only disabled and stays in the list.
				if(config.SSID != null && (config.SSID.startsWith("\"DIRECT") || config.SSID.startsWith("\"e2T"))){
					mWifiManager.removeNetwork(config.networkId);
				} else {
					mWifiManager.disableNetwork(config.networkId);
				}
			}
			//删除已配置的SSID
			boolean bRemove = true;
			// bRemove stays true when no entry exists for the SSID, so it can be false only after
			// a failed removal of an existing entry.
			WifiConfiguration TempConfig = isSSIDExsits(SSID);
			if (TempConfig != null ){
				bRemove = mWifiManager.removeNetwork(TempConfig.networkId);
				Log.e("connectWifi", "[isRemoved]"+ bRemove +"[netID]" + TempConfig.networkId);
			}
			
			WifiConfiguration wcg = null;
			// An empty or null password builds the config with type 17, the same code
			// getWifiScrettype gives when the capabilities name none of p2p, wpa or wep.
			if(TextUtils.isEmpty(password)){
				wcg = WifiUtil.createWifiInfo(SSID, password, 17, deviceType,false); // 连接到开放Wifi
			}else
				wcg = WifiUtil.createWifiInfo(SSID, password, type, deviceType,false); // 连接到设定的加密Wifi
			
			// 然后把指定的添加到列表中
			netID = mWifiManager.addNetwork(wcg);
			Log.i("TAG", "connectWifi netID=" + netID);
			// If adding failed and the old entry could not be removed, the old entry's id is
			// reused; TempConfig is non-null here, because bRemove is false only after a removal
			// attempt.
			if (-1 == netID && false == bRemove){
				netID = TempConfig.networkId;
			}
			if (!connectWifi(netID)) {
				// 连接失败时检查当前连接的SSID
				WifiInfo info = mWifiManager.getConnectionInfo();
				String ssid = "";
				if(info != null)
					ssid = info.getSSID();
				// After a failed connect, the id is kept only when the old entry survived and the
				// device already reports the quoted SSID (SSID AP must read "\"AP\""); otherwise
				// the result becomes -1.
				if(bRemove || !ssid.equals("\"" + SSID + "\""))
					netID = -1;
			} 
		} else {
			Log.e("WifiAdmin", "connectWifi - wifi is not connected.");
		}

		return netID;
	}
	
	private Method connectWifiByReflectMethod(int netId) {
        Method connectMethod = null;// Reflect connect
        // On API 17 and up, the first declared method named connect (case ignored) whose first
        // parameter is int is invoked with the id and a null second argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 17以上
            Log.i("WifiAdmin", "connectWifiByReflectMethod road 1");
            
            // private void connect(int networkId, ActionListener listener) 此方法需要两个入参
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();// 取得全部方法
            for (Method methodSel : methods) {
                if ("connect".equalsIgnoreCase(methodSel.getName())) {// 找出connect方法
                    Class<?>[] types = methodSel.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSel;
                            break;
                        }
                    }

                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(mWifiManager, netId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("WifiAdmin",
                            ("connectWifiByReflectMethod Android "
                                    + Build.VERSION.SDK_INT + " error!"));
                    return null;
                }
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {// 4.1.x

            // On API 16 nothing is tried; connectMethod stays null, so connectNewWay falls back to
            // enableNetwork.
            Log.i("WifiAdmin", "connectWifiByReflectMethod road 2");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {// 4.0.x//
            // On API 14 and 15 there is no break, so the last matching connectNetwork with an int
            // first parameter is invoked with the id alone.
            Log.i("WifiAdmin", "connectWifiByReflectMethod road 3");
            // private void connectNetwork(int networkId)
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();
            for (Method methodSel : methods) {
                if ("connectNetwork".equalsIgnoreCase(methodSel.getName())) {// 找出方法
                    Class<?>[] types = methodSel.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connectMethod = methodSel;// 找出connectNetwork方法
                        }
                    }

                }
            }

            if (connectMethod != null) {
                try {
                    connectMethod.invoke(mWifiManager, netId);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("WifiAdmin",
                            ("connectWifiByReflectMethod Android "
                                    + Build.VERSION.SDK_INT + " error!"));
                    return null;
                }
            }

        } else {// android SDK < 14
        	// Below API 14 no reflection is attempted.
        	return null;
        }
        // Returns the method that was invoked, or null when none matched; a failed invoke already
        // returned null above.
        return connectMethod;

    }
	
	/**
	 * Disables every saved network, then tries the reflective connect before waiting for Wi-Fi.
	 * enableNetwork is used only when reflection gave null, and in both cases reconnect decides
	 * the result. Returns false if Wi-Fi is not on within 3 s.
	 */
	public boolean connectNewWay(int netId) {
		List<WifiConfiguration> configurations =
				mWifiManager.getConfiguredNetworks();
		for (WifiConfiguration config : configurations) {
			mWifiManager.disableNetwork(config.networkId);
		}
		Method connectMethod = null;
        connectMethod = connectWifiByReflectMethod(netId);
		boolean succ = false;	
		if (isWifiEnabled(3000)) {
        	if (connectMethod == null) {// 反射连接不可用时直接启用网络
                mWifiManager.enableNetwork(netId, true);
            }
            succ = reconnectWifi();
		}
        return succ;
	}

	/**
	 * 描述：连接指定连接ID的网络接入点
	 * 
	 * @param netId
	 *            --前面获得的连接列表的ID
	 * @return 连接是否成功
	 */
	public boolean connectWifi(int netId) {
		// Turns Wi-Fi on first; openWifi's result is ignored, and the 3 s wait decides whether to
		// go on.
		boolean bRet = false;
		// 启用WIFI
		openWifi();		
		if (isWifiEnabled(3000)) {	
			if (netId == -1) {
				Log.e("WifiAdmin", "netid = -1，无法连接指定网络");
			} else if (mWifiManager.enableNetwork(netId, true)) {
				mWifiManager.saveConfiguration();
				bRet = reconnectWifi();
			} else {
				Log.e("WifiAdmin", "enableNetwork failed.");
			}
		}


		return bRet;

	}

	/**
	 * 
	 * 描述：reconnect wifi
	 * 
	 * 
	 * @return 如果成功则返回true
	 */


	public boolean reconnectWifi() {		
		return mWifiManager.reconnect();
	}

	/**
	 * 
	 * 描述：disconnect wifi
	 * 
	 * @param removeSSID 是否禁用当前网络
	 * 
	 * @return 如果成功则返回true
	 */
	public boolean disconnectWifi(boolean removeSSID) {
		// Reports true without doing anything when Wi-Fi is not on within 3 s.
		boolean bRet = true;
		if (isWifiEnabled(3000)) {	
			// The id is read before disconnect so the right network can be disabled afterwards; -1
			// means there is no current network.
			final int currentNetId = mWifiManager.getConnectionInfo().getNetworkId();
			bRet = mWifiManager.disconnect();
			if (currentNetId > -1 && removeSSID) {
				mWifiManager.disableNetwork(currentNetId);
			}
		}
		return bRet;

	}

	/**
	 * 描述：准备搜索wifi
	 * 
	 * 
	 * @return 如果成功则返回true
	 */

	public boolean searchWifiAp() {
		// False only when Wi-Fi stays off for 3 s; true does not mean scan results are ready.
		boolean bRet = true;
		if (isWifiEnabled(3000)) {
			startWifiScan();
		} else {
			bRet = false;
		}
		return bRet;
	}
	
	
	/**
	 * 
	 * 描述： 获取加密方式，用于连接wifi后使用
	 * 
	 * 
	 */
	public int getWifiScrettype(ScanResult result){
		// Capabilities are lowercased and checked in the order p2p, wpa, wep, so "[WPA-PSK][WEP]"
		// yields 19 and a string naming none of them yields 17.
		if(result.capabilities.toLowerCase().contains("p2p"))
    	    return 20;
		else if(result.capabilities.toLowerCase().contains("wpa"))
    	    return 19;
		else if(result.capabilities.toLowerCase().contains("wep"))
    	    return 18;
		else
    	    return 17;
	}
	

	/**
	 * 
	 * 描述：是否已经存在ssid
	 * 
	 * 
	 * @param ssid
	 *            要连接的wifi名称
	 * @throws @return
	 *             WifiConfiguration
	 */
	public WifiConfiguration isSSIDExsits(String ssid) {
		List<WifiConfiguration> wCfgList = mWifiManager.getConfiguredNetworks();
		if (wCfgList != null) {
			for (WifiConfiguration wifiConfiguration : wCfgList) {
				// Saved SSIDs are compared in quoted form, so MyAP matches "\"MyAP\""; the first
				// match wins, and null is returned when the list is null or nothing matches.
				if (("\"" + ssid + "\"").equals(wifiConfiguration.SSID))
					return wifiConfiguration;
			}
		}
		return null;		
	}

}
