/*
 * Holds the integer message and state codes shared by the Wi-Fi, hotspot, HTTP and NIO transfer
 * code, plus static helpers that keep no state of their own. createWifiInfo builds a
 * WifiConfiguration either for joining a network, with the SSID and key in quotes, or for creating
 * a hotspot, with them bare. On HTC devices it passes the finished object to configHtcWithKey or
 * configHtcWithOutSharekey, which copy its SSID, BSSID and key into a hidden vendor profile by
 * reflection. getPreIPByPhoneType uses getLocalIpAddress to pick a subnet prefix from the device's
 * own address. Other helpers map channels to frequencies, turn packed IPs into dotted strings,
 * compare SSIDs ignoring quotes, and read or set mobile data through the hidden service behind
 * ConnectivityManager.
 */
package com.qihoo360.xysdk.wifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo360.qikulog.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * All members are static, so callers use WifiUtil.method() and never need an instance.
 */
public final class WifiUtil {
    private final static String TAG="WifiUtil";
	// WIFI
	public static final long DEFAULT_AP_SEARCH_TIME_SPAN = 1000;
	public static final long TASK_STATE_TIME_OUT = 10000;
	public static final int TASK_PROCESSOR_STOP = 0;

	public static final int AP_SOURPPORT_ERROR_HARDWARE_MISSING = 1;
	public static final int AP_SOURPPORT_ERROR_SDK_VERSION = 0;
	public static final int AP_SOURPPORT_OK = 2;

	/**
	 * Tag values for createWifiInfo: exactly "wt" builds a client configuration, and every other
	 * tag, "ap" included, builds a hotspot configuration.
	 */
	public static final String WIFI_CONNECT = "wt";
	public static final String WIFI_AP_CREATE = "ap";

	public static final int MIN_SOURPPORT_SDK = 8;
	// the max try times of the state machine running
	public static final int SEARCH_STATE_RETRY_TIMES = 3;
	/**
	 * Security type codes passed as Type to createWifiInfo; any value other than 17, 18 or 19 (and
	 * 20 when joining) falls to the open-network branch, so TYPE_A8 builds an open configuration.
	 */
	public static final int TYPE_NO_PASSWD = 17;
	public static final int TYPE_WEP = 18;
	public static final int TYPE_WPA = 19;
	public static final int TYPE_P2P = 20;
	public static final int TYPE_A8 = 21;
	 
	
	/******************************* WIFI AP状态 ******************************/  
	public static final int AP_CREATE_STARTING = 1;
	public static final int AP_CREATE_OK = 2;
	public static final int AP_CREATE_FAILED = 3;

	public static final int AP_STOP_STARTING = 4;
	public static final int AP_STOP_OK = 5;
	public static final int AP_STOP_ABNORMAL = 6;
	public static final int AP_STOP_FAILED = 7;


	/*******************************搜索网络状态******************************/
	public static final int SEARCH_STARTING = 3 * 256 + 1 * 1;
	public static final int SEARCH_OK = 3 * 256 + 2 * 1;
	public static final int SEARCH_NEW_SCAN_RESULT = 3 * 256 + 3 * 1;
	public static final int SEARCH_FAILED = 3 * 256 + 4 * 1;

	public static final int SEARCH_STOP_STARTING = 3 * 256 + 5 * 1;
	public static final int SEARCH_STOP_OK = 3 * 256 + 6 * 1;
	public static final int SEARCH_STOP_FAILED = 3 * 256 + 7 * 1;
	public static final int SEARCH_STOP_ABNORMAL = 3 * 256 + 8 * 1;

	/******************************* WIFI连接状态 ******************************/
	// 开始连接
	public static final int CONNECT_STARTING = 4 * 64 + 1 * 2;
	public static final int CONNECT_OK = 4 * 64 + 1 * 3;
	public static final int CONNECT_FAILED = 4 * 64 + 1 * 4;

	// 开始断开连接
	public static final int DISCONNECT_STARTING = 4 * 64 + 1 * 6;
	public static final int DISCONNECT_OK = 4 * 64 + 1 * 7;
	public static final int DISCONNECT_FAILED = 4 * 64 + 1 * 8;

	// 开始（连接/断开连接）Service
	public static final int CONNECT_SERVICE_STARTING = 4 * 64 + 1 * 10;
	public static final int CONNECT_SERVICE_OK = 4 * 64 + 1 * 11;
	public static final int CONNECT_SERVICE_FAILED = 4 * 64 + 1 * 12;
	public static final int DISCONNECT_SERVICE_STARTING = 4 * 64 + 1 * 14;
	public static final int DISCONNECT_SERVICE_OK = 4 * 64 + 1 * 15;
	public static final int DISCONNECT_SERVICE_FAILED = 4 * 64 + 1 * 16;
	
	//主动断开连接
	public static final int DISCONNECT_BY_SERVER = 2* 256 + 1;
	public static final int DISCONNECT_BY_LOCAL = 2* 256 + 2;
	public static final int DISCONNECT_BY_EXCEPTION = 2* 256 + 3;
	public static final int DISCONNECT_BY_ABNORMAL = 2* 256 + 4;

	//连接AP的消息通知
	public static final int RECEIVER_AP_DISABLE = 1 * 256 + 0;
	public static final int RECEIVER_WIFI_DISABLE = 1 * 256 + 1;

	//compatibility check
	public static final int PHONE_NORMAL = 1;
	public static final int PHONE_HTC = 2;
	public static final int PHONE_HTC_SDK23 = 3;

	//http post
	public static final int HTTP_AP_STARTING = 4 * 256;
	public static final int HTTP_AP_START_OK = 4 * 256 + 1 * 1;
	public static final int HTTP_AP_START_FAILED = 4 * 256 + 2 * 1;
	public static final int HTTP_AP_STOP_OK = 4 * 256 + 3 * 1;
	public static final int HTTP_AP_STOP_FAILED = 4 * 256 + 4 * 1;
	public static final int HTTP_SERVICE_START_OK = 4 * 256 + 5 * 1;
	public static final int HTTP_SERVICE_START_FAILED = 4 * 256 + 6 * 1;
	public static final int HTTP_SERVICE_STOP_OK = 4 * 256 + 7 * 1;
	public static final int HTTP_SERVICE_STOP_FAILED = 4 * 256 + 8 * 1;

	//Direct消息
	public static final int DIRECT_CREATE_OK = 6* 256 + 1 * 1;
	public static final int DIRECT_CREATE_FAILED = 6* 256 + 2 * 1;
	public static final int DIRECT_STOP_OK = 6* 256 + 3 * 1;
	public static final int DIRECT_STOP_FAILED = 6* 256 + 4 * 1;

	// Nio消息处理
	// 注册NIO消息的类型
	public static final int NIO_SERVER_START_OK = 16 * 256 + 1 * 1;
	public static final int NIO_SERVER_START_FAILED = 16 * 256 + 2 * 1;
	public static final int NIO_CLIENT_EXIT = 16 * 256 + 3 * 1;
	public static final int NIO_REGISTER_NEW_CLIENT_OK = 16 * 256 + 4 * 1;
	public static final int NIO_REGISTER_OK = 16 * 256 + 5 * 1;
	public static final int NIO_REGISTER_FAILED = 16 * 256 + 6 * 1;
	public static final int NIO_REQUEST_SEND_FILE = 16 * 256 + 7 * 1;
	public static final int NIO_PREPARE_SEND_FILE = 16 * 256 + 8 * 1;
	public static final int NIO_BEGIN_SEND_FILE = 16 * 256 + 9 * 1;
	public static final int NIO_UPDATE_FILE_SENDING_PROGRESS = 16 * 256 + 16 * 1;
	public static final int NIO_SEND_FILE_OK = 16 * 256 + 17 * 1;
	public static final int NIO_SEND_FILE_FAILED = 16 * 256 + 18 * 1;
	public static final int NIO_SEND_FILE_CANCEL_OK = 16 * 256 + 19 * 1;
	public static final int NIO_ALL_SEND_FILE_CANCEL_OK = 16 * 256 + 20 * 1;
	public static final int NIO_RECEIVE_FILE_LIST = 16 * 256 + 21 * 1;
	public static final int NIO_RECEIVE_FILE_THUMBNAIL = 16 * 256 + 22 * 1;
	public static final int NIO_REQUEST_FILE_NOT_FOUND = 16 * 256 + 23 * 1;
	public static final int NIO_REQUEST_FILE_INVALID = 16 * 256 + 24 * 1;
	public static final int NIO_PREPARE_RECEIVE_FILE = 16 * 256 + 25 * 1;
	public static final int NIO_BEGIN_RECEIVE_FILE = 16 * 256 + 32 * 1;
	public static final int NIO_UPDATE_FILE_RECEIVEING_PROGRESS = 16 * 256 + 33 * 1;
	public static final int NIO_RECEIVE_FILE_OK = 16 * 256 + 34 * 1;
	public static final int NIO_RECEIVE_FILE_FAILED = 16 * 256 + 35 * 1;
	public static final int NIO_RECEIVE_FILE_CANCEL_OK = 16 * 256 + 36 * 1;
	public static final int NIO_ALL_RECEIVE_FILE_CANCEL_OK = 16 * 256 + 37 * 1;
	public static final int NIO_ALL_SEND_FILE_CANCEL = 16 * 256 + 38 * 1;
	public static final int NIO_ALL_FILE_TRANSFER_END = 16 * 256 + 39 * 1;
	/**
	 * Codes with a 256 * 256 term sit above 65535: NIO_DISCONNECT_BY_REMOTE is 65536 + 256 =
	 * 65792, NIO_RECEIVE_TEXT_MESSAGE is 65536, and the processor stop failures start at 131072.
	 */
	public static final int NIO_DISCONNECT_BY_REMOTE = 256 * 256 + 1 * 256 + 0;
	public static final int NIO_DISCONNECT_BY_LOCAL = 256 * 256 + 1 * 256 + 1;
	public static final int NIO_DISCONNECT_BY_EXCEPTION = 256 * 256 + 1 * 256 + 2;
	public static final int NIO_PROCESSOR_SERVER_STOP_FAILED = 2 * 256 * 256 + 0 * 256 + 0;
	public static final int NIO_PROCESSOR_CLIENT_STOP_FAILED = 2 * 256 * 256 + 0 * 256 + 1;
	public static final int NIO_RECEIVE_TEXT_MESSAGE = 1 * 256 * 256 + 0 * 256 + 0;
	public static final int NIO_RECEIVE_BYTE_MESSAGE = 1 * 256 * 256 + 0 * 256 + 1;
	public static final int NIO_MESSAGE_SEND_FAILED = 256;
	
	/**
	 * The file disconnect codes are 65536 + 256 + 16 to 18, that is 65808 to 65810.
	 */
	public static final int NIO_FILE_DISCONNECT_BY_REMOTE = 1 * 256 * 256 + 1 * 256 + 16;
	public static final int NIO_FILE_DISCONNECT_BY_LOCAL = 1 * 256 * 256 + 1 * 256 + 17;
	public static final int NIO_FILE_DISCONNECT_BY_EXCEPTION = 1 * 256 * 256 + 1 * 256 + 18;

	public static final int CLOSE_WIFI_AP_TIMEOUT = 5000;
	public static final int OPEN_WIFI_AP_TIMEOUT =  15 * 1000;
	/**1. WifiManager.wifiApState
	 * WIFI_AP_STATE_DISABLING = 10;
	 * WIFI_AP_STATE_DISABLED = 11;
	 * WIFI_AP_STATE_ENABLING = 12;
	 * WIFI_AP_STATE_ENABLED = 13;
	 * WIFI_AP_STATE_FAILED = 14;
	 * 2. WifiManager.wifiState
	 * WIFI_STATE_DISABLING = 0;
	 * WIFI_STATE_DISABLED = 1;
	 * WIFI_STATE_ENABLING = 2;
	 * WIFI_STATE_ENABLED = 3;
	 * WIFI_STATE_UNKNOWN = 4;
	 */
	public static final int WIFI_AP_STATE_DISABLING_VER4 = 10;
	/**
	 * Each AP state comes as a pair: the _VER4 value uses the 10 to 14 numbering listed above and
	 * the plain value the 0 to 4 numbering.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 0;
	public static final int WIFI_AP_STATE_DISABLED_VER4 = 11;
	public static final int WIFI_AP_STATE_DISABLED = 1;
	public static final int WIFI_AP_STATE_ENABLING_VER4 = 12;
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED_VER4 = 13;
	public static final int WIFI_AP_STATE_ENABLED = 3;
	public static final int WIFI_AP_STATE_FAILED_VER4 = 14;
	public static final int WIFI_AP_STATE_FAILED = 4;
	/**
	 * Maps both AP state numberings to one WifiApStatus, so a raw state of 13 or 3 gives ENABLED.
	 * The failed codes 14 and 4 give UNKNOWN, and any code outside these ten gives null from get.
	 */
	public static final SparseArray<WifiApStatus> StatusArray = new SparseArray<WifiApStatus>();
	static{
		// Filled once when the class loads, before any caller can read the array; this class never
		// changes it afterwards.
		StatusArray.put(WIFI_AP_STATE_DISABLING, WifiApStatus.DISABLING);
		StatusArray.put(WIFI_AP_STATE_DISABLING_VER4, WifiApStatus.DISABLING);
		StatusArray.put(WIFI_AP_STATE_DISABLED, WifiApStatus.DISABLED);
		StatusArray.put(WIFI_AP_STATE_DISABLED_VER4, WifiApStatus.DISABLED);
		StatusArray.put(WIFI_AP_STATE_ENABLING, WifiApStatus.ENABLING);
		StatusArray.put(WIFI_AP_STATE_ENABLING_VER4, WifiApStatus.ENABLING);
		StatusArray.put(WIFI_AP_STATE_ENABLED, WifiApStatus.ENABLED);
		StatusArray.put(WIFI_AP_STATE_ENABLED_VER4, WifiApStatus.ENABLED);
		StatusArray.put(WIFI_AP_STATE_FAILED, WifiApStatus.UNKNOWN);
		StatusArray.put(WIFI_AP_STATE_FAILED_VER4, WifiApStatus.UNKNOWN);
	}
	public static final int WIFI_DISCONNECT_COMPLETE = 5;
	public static final int VALIDATE_WIFI_CONNECTION_TIMEOUT = 30000;
	
	public static final long WIFI_ENABLE_WAIT_TIMEOUT = 3000L;
	
	/**
	 * 根据信道获得频率
	 * @param channel
	 * @return
	 */
	public static Integer getFrequencyFromChannel(int channel) {
		// The int argument selects List.get(int index), so the channel is the list position:
		// channel 6 gives 2437 and channel 0 gives 0. Anything below 0 or above 14 throws
		// IndexOutOfBoundsException.
		return channelsFrequency.get(channel);
	}
	
	/**
	 * 根据频率获得信道
	 * 每个信道之间相差5M固定
	 * @param frequency
	 * @return
	 */
	public static int getChannelFromFrequency(int frequency) {
		// indexOf boxes the frequency and compares with equals. So 2437 gives 6, and 2484 gives 14
		// even though it is 12 MHz past 2472 rather than 5. A frequency not in the table, such as
		// any 5 GHz value, gives -1.
		return channelsFrequency.indexOf(frequency);
	}
	
	/**由于信道与频率有相对静态的映射关系,设置静态列表*/
	private static final ArrayList<Integer> channelsFrequency;
	static {	
		// The index equals the channel number: index 0 holds 0, so channel 1 lands on 2412.
		// Channels 1 to 13 step by 5 MHz, while channel 14 sits at 2484.
		channelsFrequency = new ArrayList<Integer>(Arrays.asList(0,2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467,2472, 2484));
	}
	
	/**
	 * 将长整型IP地址转换成xx.xx.xx.xx格式的ip地址
	 * @param ip
	 * @return
	 */
	public static String ipLongToString(long ip){
		// Returned only when building the address throws.
		String ipStr = "";
		try {
			byte[] address = new byte[] {
					(byte) ((ip & 0x000000FF)),
					(byte) ((ip & 0x0000FF00) >> 8),
			        (byte) ((ip & 0x00FF0000) >> 16),
					(byte) ((ip & 0xFF000000) >> 24) };
			// Four bytes always make an Inet4Address, so the result is dotted decimal.
			return InetAddress.getByAddress(address).getHostAddress();
		} catch (Exception ex) {

		}
		return ipStr;
	}
	
	/**
	 * Returns a new configuration on each call, with the bit sets cleared first so only the flags
	 * of the chosen branch remain. tag must be non-null because tag.equals is called on it, and
	 * is5G is read only for an open hotspot.
	 */
	public static WifiConfiguration createWifiInfo(String SSID, String passkey, int Type, String tag, boolean is5G) {
		WifiConfiguration config = new WifiConfiguration();
		// The log line carries SSID, type and tag, but not the passkey.
		Log.e("-- new interface", "SSID: " + SSID + " - secretType: " + Type + " - type: " + tag);
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		if (tag.equals(WIFI_CONNECT)) {
			// Joining needs the SSID wrapped in double quotes, so Home becomes "Home"; the hotspot
			// branch below stores it bare.
			config.SSID = "\"" + SSID + "\"";
			if (Type == TYPE_NO_PASSWD) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if (Type == TYPE_WEP) {
				config.priority = 199;
				// The WEP key is quoted the same way as the SSID and placed in slot 0.
				config.wepKeys[0] = "\"" + passkey + "\"";
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if (Type == TYPE_WPA || Type == TYPE_P2P) {
				config.preSharedKey = "\"" + passkey + "\"";
				config.priority = 199;
				config.status = 2;
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			}else {
				// TYPE_A8 and any unknown type join as an open network.
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
		} else {
			// Hotspot SSIDs are stored without quotes, and the HTC helpers later copy this bare
			// value into the vendor profile.
			config.SSID = SSID;
			if (Type == TYPE_NO_PASSWD) {
				config.wepKeys[0] = "";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				//5G热点配置
				if(is5G){
					try {
						Field field = config.getClass().getField("apBand") ;
						field.setAccessible(true) ;
						field.setInt(config, 1) ;
						field = config.getClass().getField("apChannel") ;
						field.setAccessible(true) ;
						field.setInt(config, 165) ;
					} catch (Exception e) {
						Log.e(TAG, "5G热点配置失败"+e);
					}
				}else{
					try {
						Field field = config.getClass().getField("apBand") ;
						field.setAccessible(true) ;
						field.setInt(config, 0) ;
						field = config.getClass().getField("apChannel") ;
						field.setAccessible(true) ;
						field.setInt(config, 6) ;
					} catch (Exception e) {
						Log.e(TAG, "5G热点配置失败"+e);
					}
				}
				// Runs after SSID and keys are set, because the HTC helper copies config.SSID and
				// config.BSSID into the vendor profile.
				if (isHTCPhone()) {
					try {
						configHtcWithOutSharekey(config);
					} catch (SecurityException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					}
				}
			} else if (Type == TYPE_WEP) {
				// Hotspot WEP enables both WEP40 and WEP104 group ciphers with the raw, unquoted
				// key.
				config.wepKeys[0] = passkey;
				//WEP40/104都使用
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if (Type == TYPE_WPA) {
				// The hotspot key is stored raw. The WPA protocol bit is set only in this branch,
				// never when joining.
				config.preSharedKey = passkey;
				config.status = 2;
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// Must follow the preSharedKey assignment, since configHtcWithKey copies
				// config.preSharedKey into the profile.
				if (isHTCPhone()) {
					try {
						configHtcWithKey(config);
					} catch (SecurityException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					}
				}
			} else {
				// Any other type gives an open hotspot, like TYPE_NO_PASSWD but without writing
				// apBand or apChannel.
				config.wepKeys[0] = "";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				if (isHTCPhone()) {
					try {
						configHtcWithOutSharekey(config);
					} catch (SecurityException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						Log.e(TAG, android.util.Log.getStackTraceString(e));
					}
				}
			}
		}
		return config;
	}
	
	/**
	 * Strips every double quote from both names before comparing, so "\"Home\"" and "Home" match,
	 * as do "a\"b" and "ab". The comparison is case-sensitive, and a null on either side gives
	 * false.
	 */
	public static boolean isEqualsSSID(String SSID1, String SSID2) {
		if (SSID1 != null && SSID2 != null) {
			SSID1 = SSID1.replaceAll("\"", "");
			SSID2 = SSID2.replaceAll("\"", "");
			return SSID1.equals(SSID2);
		}
		return false;
	}
	
	/**
	 * Tests for the case-sensitive substring "HTC" in either the model or the manufacturer, so a
	 * lower-case "htc" is not matched.
	 */
	public static boolean isHTCPhone(){
		String Model = Build.MODEL;
		String Manufacturer = Build.MANUFACTURER;
		if (Model.contains("HTC") || Manufacturer.contains("HTC")) {
			return true;
		}
		return false;
	}
	
	/*
	 * HTC 加密热点：通过反射把SSID、BSSID、wpa2-psk密钥及dhcpEnable写入热点配置对象
	 * SDK >= 23 使用 mHtcHotspotProfile，否则使用 mWifiApProfile
	 */
	public static void configHtcWithKey(WifiConfiguration config) {
		// Checked again here, so a call on any other device leaves the config untouched.
		boolean isHTC = isHTCPhone();
		try {
			if (isHTC) {
				Field profileField = null;
				// If the chosen profile field does not exist, the NoSuchFieldException is caught
				// below and nothing is written.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					profileField = WifiConfiguration.class.getDeclaredField("mHtcHotspotProfile");
				} else {
					profileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
				}
				// Each Field is put back to inaccessible after use. The profile object is changed
				// in place, so the caller's config carries the new values.
				profileField.setAccessible(true);
				Object profile = profileField.get(config);
				profileField.setAccessible(false);
				// A null profile means nothing is written and no error is logged.
				if (profile != null) {
					// Fields are written one at a time, so if a later one such as dhcpEnable is
					// absent, the earlier SSID, BSSID, secureType and key writes stay in place.
					Field mSSIDField = profile.getClass().getDeclaredField("SSID");
					mSSIDField.setAccessible(true);
					mSSIDField.set(profile, config.SSID);
					mSSIDField.setAccessible(false);

					Field mBSSIDField = profile.getClass().getDeclaredField("BSSID");
					mBSSIDField.setAccessible(true);
					mBSSIDField.set(profile, config.BSSID);
					mBSSIDField.setAccessible(false);

					Field secureTypeField = profile.getClass().getDeclaredField("secureType");
					secureTypeField.setAccessible(true);
					secureTypeField.set(profile, "wpa2-psk");
					secureTypeField.setAccessible(false);

					Field keyField = profile.getClass().getDeclaredField("key");
					keyField.setAccessible(true);
					// Copies whatever preSharedKey holds at call time, so the key must be set
					// before this method runs.
					keyField.set(profile, config.preSharedKey);
					keyField.setAccessible(false);

					Field dhcpField = profile.getClass().getDeclaredField("dhcpEnable");
					dhcpField.setAccessible(true);
					dhcpField.setInt(profile, 1);
					dhcpField.setAccessible(false);
				}
			}
		} catch (Exception e) {
			// Every reflection failure ends here with a stack trace in the log; the method reports
			// nothing to its caller.
			Log.e(TAG, android.util.Log.getStackTraceString(e));
		}
	}
	
	/*
	 * HTC 无密码热点：通过反射把SSID、BSSID、dhcpEnable及open类型写入热点配置对象
	 */
	public static void configHtcWithOutSharekey(WifiConfiguration config) {
		try {
			// Does nothing on a non-HTC device, and the profile field is chosen by API level just
			// as in configHtcWithKey.
			if (isHTCPhone()) {
					Field profileField = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						profileField = WifiConfiguration.class.getDeclaredField("mHtcHotspotProfile");
					} else {
						profileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
					}
					profileField.setAccessible(true);
					Object profile = profileField.get(config);
					profileField.setAccessible(false);
					if (profile != null) {
						Field ssidField = profile.getClass().getDeclaredField("SSID");
						ssidField.setAccessible(true);
						ssidField.set(profile, config.SSID);
						ssidField.setAccessible(false);

						Field bssidField = profile.getClass().getDeclaredField("BSSID");
						bssidField.setAccessible(true);
						bssidField.set(profile, config.BSSID);
						bssidField.setAccessible(false);

						// dhcpEnable is written before secureType here, so a missing dhcpEnable
						// field leaves secureType unwritten, and the empty catch records nothing.
						Field dhcpField = profile.getClass().getDeclaredField("dhcpEnable");
						dhcpField.setAccessible(true);
						dhcpField.setInt(profile, 1);
						dhcpField.setAccessible(false);

						Field secureTypeField = profile.getClass().getDeclaredField("secureType");
						secureTypeField.setAccessible(true);
						secureTypeField.set(profile, "open");
						secureTypeField.setAccessible(false);
						
					}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 根据本机IP返回热点网段前缀，无法识别时返回"DHCP"
	 */
	public static String getPreIPByPhoneType(String host) {
		// This value is kept when no address is found or the address matches neither prefix.
		String anyIp = "DHCP";
		
		String localInetAddress = getLocalIpAddress();
		if (!TextUtils.isEmpty(localInetAddress)) {
			if (localInetAddress.contains("192.168.1.")) {
				anyIp = "192.168.1.";
			}
			else if (localInetAddress.contains("192.168.43")) {
				anyIp = "192.168.43.";
			}
		}

		return anyIp;
	}
	
	/**
	 * 返回ap0/eth0/wlan0/softap0网卡上的第一个非回环IPv4地址；
	 * 没有找到时返回null，枚举网卡抛出SocketException时返回默认热点地址
	 */
	public static String getLocalIpAddress() {
		try {
			// Interfaces are checked in the order the enumeration yields them, and the first
			// qualifying address wins.
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				// Names are lower-cased first. ap0, eth0 and softap0 must match the whole name,
				// while wlan0 may appear anywhere in it, so a name like p2p-wlan0-0 also
				// qualifies.
				if (intf.getName().toLowerCase().equals("ap0") 
						|| intf.getName().toLowerCase().equals("eth0") 
						|| intf.getName().toLowerCase().contains("wlan0")
						|| intf.getName().toLowerCase().equals("softap0")) {
					for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
						// IPv6 and loopback addresses are skipped, so an interface holding only
						// those is passed over.
						if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (Exception ex) {
			// Only SocketException gets the fixed fallback; any other exception falls through to
			// return null.
			if(ex instanceof SocketException)
				return "192.168.43.3";
		}
		return null;
	}
	
	/**
	 * Reads the hidden mService object of ConnectivityManager and calls its getMobileDataEnabled
	 * by reflection. Any of the caught failures is logged and leaves result false, so false means
	 * either disabled or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public static boolean getMobileDataStatus(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass = null;
		Field iConnectivityManagerField = null;
		Object iConnectivityManager = null;
		Class iConnectivityManagerClass = null;
		Method getMobileDataEnabledMethod = null;
		boolean result = false;
		try {
			// The runtime class is resolved by its own name. getDeclaredField searches only that
			// class and not its superclasses, so mService must be declared on the concrete class.
			conmanClass = Class.forName(mConnectivityManager.getClass()
			.getName());
			iConnectivityManagerField = conmanClass
			.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			iConnectivityManager = iConnectivityManagerField
			.get(mConnectivityManager);
			iConnectivityManagerClass = Class
			.forName(iConnectivityManager.getClass().getName());
			// The method is looked up on the service object's own runtime class, again without
			// searching superclasses.
			getMobileDataEnabledMethod = iConnectivityManagerClass
			.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			// The Boolean is unboxed, so a null return would throw a NullPointerException, which
			// none of the catches handles.
			result = (Boolean) getMobileDataEnabledMethod.invoke(iConnectivityManager);
		} catch (ClassNotFoundException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (NoSuchFieldException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (SecurityException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		}
		return result;
	}
	
	/**
	 * Takes the same reflection path as getMobileDataStatus but calls setMobileDataEnabled with
	 * is. Failures are only logged, so a caller can see the outcome only through a later
	 * getMobileDataStatus read.
	 */
	@SuppressWarnings("unchecked")
	public static void toggleMobileData(Context context, boolean is) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class conmanClass = null;
		Field iConnectivityManagerField = null;
		Object iConnectivityManager = null;
		Class iConnectivityManagerClass = null;
		Method setMobileDataEnabledMethod = null;
		try {
			conmanClass = Class.forName(mConnectivityManager.getClass()
			.getName());
			iConnectivityManagerField = conmanClass
			.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			iConnectivityManager = iConnectivityManagerField
			.get(mConnectivityManager);
			iConnectivityManagerClass = Class
			.forName(iConnectivityManager.getClass().getName());
			// Boolean.TYPE selects a parameter of primitive boolean; a method declared with a
			// Boolean parameter would not match.
			setMobileDataEnabledMethod = iConnectivityManagerClass
			.getDeclaredMethod("setMobileDataEnabled",
					Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager,
			is);
		} catch (ClassNotFoundException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (NoSuchFieldException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (SecurityException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (NoSuchMethodException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (IllegalArgumentException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		} catch (InvocationTargetException e) {
			Log.e("WifiUtil", android.util.Log.getStackTraceString(e));
		}
	}

	/**
	 * The shared AP state that StatusArray maps raw codes onto; it has no failed value, so a
	 * failed hotspot shows as UNKNOWN.
	 */
	public enum WifiApStatus {
		ENABLING, ENABLED, DISABLING, DISABLED, UNKNOWN
	}
}
