/*
 * Builds WifiConfiguration objects for the app's hotspots and works out the addressing around
 * them. createConfiguration picks one of two profiles by the type string, and inside each profile
 * a security setup by the secret type code. On HTC devices it also uses reflection to write the
 * SSID, BSSID, security type and DHCP flag into a hidden profile object, either through
 * applyHtcProfile or through an inline WPA2 variant. getSubnetPrefix combines getLocalIp with the
 * network type from SsidUtil.parseSsid, intToIp turns a packed integer into dotted form, and
 * stateByCode maps AP state broadcast codes to WifiApState.
 */
package com.dalbemex.wifi.hotspot;

import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalbemex.nearfield.util.SDKLog;
import com.qihoo360.transfer.android.common.log.Log;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Helper for WiFi hotspots and hidden methods and fields not in the API.
 */
public final class WifiApHelper {

	/**
	 * WIFI_AP_STATE_CHANGED_ACTION state code to `WifiApState` enum
	 */
	public static final SparseArray<WifiApState> stateByCode = new SparseArray<WifiApState>();
	static {
		// Two code ranges, 0 to 4 and 10 to 14, map onto the same five states, so a lookup
		// succeeds for either range; any other code gives null from SparseArray.get.
		stateByCode.put(0, WifiApState.DISABLING);
		stateByCode.put(10, WifiApState.DISABLING);
		stateByCode.put(1, WifiApState.DISABLED);
		stateByCode.put(11, WifiApState.DISABLED);
		stateByCode.put(2, WifiApState.ENABLING);
		stateByCode.put(12, WifiApState.ENABLING);
		stateByCode.put(3, WifiApState.ENABLED);
		stateByCode.put(13, WifiApState.ENABLED);
		stateByCode.put(4, WifiApState.UNKNOWN);
		stateByCode.put(14, WifiApState.UNKNOWN);
	}

	/**
	 * Channel frequencies.
	 */
	private static final ArrayList<Integer> channelFrequencies = new ArrayList<Integer>(
			Arrays.asList(
					0,        /* dummy */
					2412, /* 1 */
					2417, /* 2 */
					2422, /* 3 */
					2427, /* 4 */
					2432, /* 5 */
					2437, /* 6 */
					2442, /* 7 */
					2447, /* 8 */
					2452, /* 9 */
					2457, /* 10 */
					2462, /* 11 */
					2467, /* 12 */
					2472, /* 13 */
					2484  /* 14 */
					)
			);

	/**
	 * Create a WifiConfiguration for a Wifi AP from passed in data.
	 * @param ssid the string containing the SSID
	 * @param passkey the string containing the password
	 * @param secretType the secret type: 17 no password, 18 WEP, 19 WPA2
	 * @param type the type of configuration, "wt" or another value
	 * @return the configuration
	 */
	public static WifiConfiguration createConfiguration(String ssid, String passkey, int secretType, String type) {
		WifiConfiguration config = new WifiConfiguration();
		Log.e("-- new interface", "SSID: " +ssid +" - passkey: ***" + " - secretType: " + secretType + " - type: " + type);
		// All five bitsets are cleared first, so each branch below starts from an empty
		// configuration and sets only the bits it needs.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();        
		
		// type is dereferenced directly, so it must not be null, and only the exact string wt
		// selects the quoted profile.
		if (type.equals("wt")) {
			/**
			 * Profile for "wt" hotspots.
			 */
			config.SSID = "\"" + ssid + "\"";
			// In this profile the SSID and keys are wrapped in double quotes, which
			// WifiConfiguration reads as ASCII strings rather than hex.
			if (secretType == 17) {
				/**
				 * 不要密码
				 */
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
			} else if (secretType == 18) {
				/**
				 * WEP密码认证
				 */
				config.priority = 199;
				// WEP is expressed as key 0 holding the quoted passkey, shared-key authentication,
				// and key management NONE.
				config.wepKeys[0] = "\"" + passkey + "\"";
				config.allowedAuthAlgorithms.set(android.net.wifi.WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.CCMP);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.WEP104);
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
			} else if (secretType == 19) {
				/**
				 * WPA2认证
				 */
				config.preSharedKey = "\"" + passkey + "\"";
				config.priority = 199;
				config.status = android.net.wifi.WifiConfiguration.Status.ENABLED; 
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.CCMP);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(android.net.wifi.WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedPairwiseCiphers.set(android.net.wifi.WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.WPA_PSK);
			} else {
				// Any secret type other than 17, 18 or 19 falls back to an open network.
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
			}
		} else {
			/**
			 * Profile for other hotspot types.
			 */
			config.SSID = ssid;
			// In this profile the SSID, WEP key and pre-shared key are stored exactly as passed,
			// with no quotes added, so callers supply any quoting themselves.
			if (secretType == 17) {
				config.wepKeys[0] = "";
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				// On HTC devices an open network also gets its hidden profile written. Reflection
				// failures are only logged, so the config is still returned when the field is
				// absent.
				if (isHtcDevice()) {
					try {
						applyHtcProfile(config);
					} catch (SecurityException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (NoSuchFieldException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (IllegalAccessException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					}
				}

			} else if(secretType == 18) {
				// WEP here sets only the WEP40 and WEP104 group ciphers, whereas the wt profile
				// also allows CCMP and TKIP.
				config.wepKeys[0]= passkey;
				config.allowedAuthAlgorithms.set(android.net.wifi.WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.WEP40);            	
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.WEP104);            	
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.NONE);
			} else if(secretType == 19) {
				config.preSharedKey = passkey;
				config.status = android.net.wifi.WifiConfiguration.Status.ENABLED;            	
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.CCMP);
				config.allowedGroupCiphers.set(android.net.wifi.WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(android.net.wifi.WifiConfiguration.PairwiseCipher.TKIP);
				config.allowedPairwiseCiphers.set(android.net.wifi.WifiConfiguration.PairwiseCipher.CCMP);
				// This profile also allows both the WPA and RSN protocols, which the wt WPA2
				// branch leaves unset.
				config.allowedProtocols.set(android.net.wifi.WifiConfiguration.Protocol.WPA);
				config.allowedProtocols.set(android.net.wifi.WifiConfiguration.Protocol.RSN);
				config.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.WPA_PSK);
				// Inline variant of applyHtcProfile for WPA2: it writes the same SSID, BSSID and
				// DHCP fields, but sets secureType to wpa2-psk and copies the pre-shared key into
				// the profile's key field.
				if (isHtcDevice()) {
					try {
						if (isHtcDevice()) {
							try {
								Field field = null;
								// The profile field is named mHtcHotspotProfile from API 23 onward
								// and mWifiApProfile before that. If the device lacks it,
								// getDeclaredField throws and the catch below only logs.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									// Either change the current access flag of a Field object to writable,
									// or avoid the IllegalAccessException by making the field accessible
									// Note: You should use Field.setAccessible() with caution as it undermines
									// access control, and may result in non-portable behavior.
									field = android.net.wifi.WifiConfiguration.class.getDeclaredField("mHtcHotspotProfile");
								} else {
									field = android.net.wifi.WifiConfiguration.class.getDeclaredField("mWifiApProfile");
								}
								// Access is opened only around the read and then closed again;
								// each profile field below repeats the same open, write, close
								// pattern.
								field.setAccessible(true);
								Object hotspotProfile = field.get(config);
								field.setAccessible(false);
								// A null profile object means nothing is written, and the config
								// is returned as built above.
								if (hotspotProfile != null) {
									Class<?> cls = hotspotProfile.getClass();
									field = cls.getDeclaredField("SSID");   //ssid
									field.setAccessible(true);
									field.set(hotspotProfile, config.SSID);
									field.setAccessible(false);

									field = cls.getDeclaredField("BSSID");  //bssid
									field.setAccessible(true);
									field.set(hotspotProfile, config.BSSID);
									field.setAccessible(false);

									field = cls.getDeclaredField("secureType");  //secureType
									field.setAccessible(true);
									field.set(hotspotProfile, "wpa2-psk");
									field.setAccessible(false);

									field = cls.getDeclaredField("key");  //key
									field.setAccessible(true);
									field.set(hotspotProfile, config.preSharedKey);
									field.setAccessible(false);

									field = cls.getDeclaredField("dhcpEnable");  //dhcpEnable
									field.setAccessible(true);
									field.setInt(hotspotProfile, 1);
									field.setAccessible(false);
								}
							} catch (Exception e) {
								SDKLog.log(android.util.Log.getStackTraceString(e));
							}
						}
					} catch (SecurityException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					}
				}            	
			} else {
				/**
				 * By setting wepKeys[0] to an empty string, the network is made an open network.
				 */
				config.wepKeys[0] = "";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				
				// Same HTC handling as the open case for secret type 17.
				if (isHtcDevice()) {
					try {
						applyHtcProfile(config);
					} catch (SecurityException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (NoSuchFieldException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (IllegalArgumentException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					} catch (IllegalAccessException e) {
						SDKLog.log(android.util.Log.getStackTraceString(e));
					}
				}
			}
		}
		return config;
	}

	/**
	 * Returns the first three octets of the hotspot subnet, each with a trailing dot. A local
	 * address on 192.168.1 or 192.168.43 decides outright. Only otherwise does the SSID's network
	 * type decide: types 1 and 3 give 192.168.43. and type 2 gives 192.168.1. With neither, the
	 * literal DHCP is returned, so callers have to check for it before appending a host number.
	 */
	public static String getSubnetPrefix(String ssid) {
		SsidInfo ssidInfo = SsidUtil.parseSsid(ssid);
		String prefix = "DHCP";
		String localIp = getLocalIp();
		if (!TextUtils.isEmpty(localIp)) {
			if (localIp.contains("192.168.1.")) {
				return "192.168.1.";
			}
			if (localIp.contains("192.168.43")) {
				return "192.168.43.";
			}
		}
		if (ssidInfo != null) {
			if(ssidInfo.networkType == 1){
				prefix = "192.168.43.";
			}else if(ssidInfo.networkType == 2){
				prefix = "192.168.1.";
			} else if (ssidInfo.networkType == 3) {
				prefix = "192.168.43.";
			}
		}
		return prefix;
	}

	/**
	 * Unpacks the integer with its lowest byte as the first octet: 0x0101A8C0 yields bytes 192,
	 * 168, 1, 1 and so 192.168.1.1. The cast to byte keeps just eight bits of each shifted value.
	 */
	public static String intToIp(long ip) {
		byte[] address = {
				(byte) ((ip) & 0xFF),
				(byte) ((ip & 0xFF00) >> 8),
				(byte) ((ip & 0xFF0000) >> 16),
				(byte) ((ip & 0xFF000000) >> 24)
		};

		String location = "";
		try {
			// With exactly four bytes, getByAddress builds an IPv4 address without any name
			// lookup, and getHostAddress formats it in dotted form.
			InetAddress byAddress = Inet4Address.getByAddress(address);
			location = byAddress.getHostAddress();
		} catch (Exception e) {

		}
		return location;

	}

	/*
	 * 返回 ap0/eth0/wlan0 上第一个非回环的IPv4地址；
	 * 遇到 SocketException 时返回 "192.168.43.3"，否则返回 null
	 */
	public static String getLocalIp() {
	String localHostName = null;
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				// Interface names are lowercased before the comparison. The first interface in the
				// system's enumeration order that matches and has a non-loopback IPv4 address
				// decides the result, so a wlan0 with only IPv6 addresses is skipped.
				if (nif.getName().toLowerCase().equals("ap0") || nif.getName().toLowerCase().equals("eth0")
						|| nif.getName().toLowerCase().equals("wlan0")) {
					for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress netAddress = enumIpAddr.nextElement();
						if (!netAddress.isLoopbackAddress() && netAddress instanceof Inet4Address) {
							return netAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof SocketException) {
				return "192.168.43.3";
			}
		}
		return localHostName;
	}

	/**
	 * 设置HTC特定hotspot信息
	 * 
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void applyHtcProfile(WifiConfiguration config) throws IllegalAccessException, NoSuchFieldException {
		// Does nothing on devices other than HTC. On HTC it marks the hidden profile as an open
		// network with DHCP on, copying SSID and BSSID from config as they stand at call time, so
		// config.SSID must be set first. A missing field propagates to the caller as
		// NoSuchFieldException.
		if (isHtcDevice()) {
			Field field = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Either change the current access flag of a Field object to writable,
				// or avoid the IllegalAccessException by making the field accessible
				// Note: You should use Field.setAccessible() with caution as it undermines
				// access control, and may result in non-portable behavior.
				field = WifiConfiguration.class.getDeclaredField("mHtcHotspotProfile");
			} else {
				field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			}
			field.setAccessible(true);
			Object hotspotProfile = field.get(config);
			field.setAccessible(false);
			if (hotspotProfile != null) {
				Class<?> cls = hotspotProfile.getClass();
				field = cls.getDeclaredField("SSID");
				//ssid
				field.setAccessible(true);
				field.set(hotspotProfile, config.SSID);
				field.setAccessible(false);

				field = cls.getDeclaredField("BSSID");
				//bssid
				field.setAccessible(true);
				field.set(hotspotProfile, config.BSSID);
				field.setAccessible(false);

				field = cls.getDeclaredField("dhcpEnable");
				//dhcpEnable
				field.setAccessible(true);
				field.setInt(hotspotProfile, 1);
				field.setAccessible(false);

				field = cls.getDeclaredField("secureType");
				//secureType
				field.setAccessible(true);
				field.set(hotspotProfile, "open");
				field.setAccessible(false);
			}
		}
	}    
	
	/**
	 * 判断是否为HTC设备
	 */
	public static boolean isHtcDevice() {
		// The match is case-sensitive on both the model and manufacturer strings, so only the
		// upper-case substring HTC counts.
		return Build.MODEL.contains("HTC") || Build.MANUFACTURER.contains("HTC");
	}

	/**
	 * Removes every double quote from both strings before comparing, so abc in quotes equals plain
	 * abc. A null on either side gives false, even when both are null.
	 */
	public static boolean equalsIgnoreQuotes(String s, String t) {
	    if(null == s || null == t) {
	        return false;
	    }
	    return s.replaceAll("\"", "").equals(t.replaceAll("\"", ""));
	}
}
