/*
 * Static helpers for device identity, network state and app version. getDeviceId first asks the
 * telephony service. When that gives no valid ID, generateDeviceId reuses an ID stored in system
 * settings or derives one from the Wi-Fi MAC, the Android ID, the serial or a timestamp, then
 * stores it back so later calls read the same value. Failures are mostly logged and turned into
 * null, an empty string, false or unknown rather than thrown.
 */
package com.dalrira.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalrira.http.util.HttpLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SystemUtils {
	/**
	 * Strips the colons from the Wi-Fi MAC, so 01:23:45:67:89:ab becomes 0123456789ab. A missing
	 * manager or any error gives an empty string, and a null address stays null.
	 */
	private static String getMacAddress2(final Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				String address = wifi.getConnectionInfo().getMacAddress();
				return replaceRegex(address, ":", "");
			}
		} catch (Throwable e) {
			HttpLog.error("SystemUtils", "get mac address failed(Throwable)", e);
		}
		
		return "";
	}
	
	/**
	 * Prefers the "persist.zalrelor.devid" key and falls back to "persit.zalrelor.devid".
	 * Returns null when both are empty or the read fails.
	 */
	private static String readDeviceIdFromSettings(final Context context) {
		String defaultDeviceId = null;
		
		String deviceId = defaultDeviceId;
		try {
			ContentResolver resolver = context.getContentResolver();
			String systemDeviceId = Settings.System.getString(resolver, "persist.zalrelor.devid");
			String systemDeviceIdSpell = Settings.System.getString(resolver, 
					"persit.zalrelor.devid");
			
			if (!isEmpty(systemDeviceId)) {
				deviceId = systemDeviceId;
			} else {
				deviceId = systemDeviceIdSpell;
			}
			
			// An empty second key is turned into null, so callers see null rather than an empty
			// string.
			if (isEmpty(deviceId)) {
				deviceId = defaultDeviceId;
			}
			
			Log.w("SystemUtils", "[default:" + defaultDeviceId + "] read from settings(" + deviceId + ")");
		} catch (Throwable e) {
			Log.w("SystemUtils", "[defaultDeviceId:" + defaultDeviceId 
					+ "] read from settings failed(Throwable): " + e.getMessage());
		}
		
		return deviceId;
	}
	
	/**
	 * Returns false when the write throws; the debug log after it runs in its own try, so logging
	 * cannot change the result.
	 */
	private static boolean writeDeviceIdToSettings(final Context context, final String deviceId) {
		boolean ret = false;
		
		try {
			ContentResolver resolver = context.getContentResolver();
			// Only the result of the first key counts
			ret = Settings.System.putString(resolver, "persist.zalrelor.devid", deviceId);
			Settings.System.putString(resolver, "persit.zalrelor.devid", deviceId);
		} catch (Throwable e) {
			ret = false;
			Log.d("SystemUtils", "[deviceId:" + deviceId + "] write to settings failed(Throwable): " + e.getMessage());
			return ret;
		}
		
		try {
			Log.d("SystemUtils", "[deviceId:" + deviceId + "] write to settings(" + ret + ")");
		} catch (Throwable e) {
			Log.d("SystemUtils", "[deviceId:" + deviceId + "] write to settings failed(Throwable): " + e.getMessage());
		}
		
		return ret;
	}
	
	/**
	 * Synchronized so that a concurrent caller waits and can then read back the ID the first
	 * caller stored, instead of generating another.
	 */
	private static synchronized String generateDeviceId(final Context context) {
		String deviceId = readDeviceIdFromSettings(context);
		if (isValidId(deviceId)) {
			return deviceId;
		}
		
		deviceId = getMacAddress2(context);
		// A MAC equal to 020000000000 is treated like an invalid one; each later source is tried
		// only when the one before it fails isValidId.
		if (!isValidId(deviceId) || "020000000000".equals(deviceId)) {
			deviceId = getAndroidId(context);
			if (!isValidId(deviceId)) {
				deviceId = getSerial();
				if (!isValidId(deviceId)) {
					deviceId = currentTimestamp();
				}
			}
		}
		
		// The brand is prefixed unless the model already starts with it, then spaces and
		// non-alphanumerics are dropped: brand abc and model Z 5-Pro give abcZ5Pro, followed by
		// the timestamp.
		if (!isValidId(deviceId)) {
			String model = !Build.MODEL.startsWith(Build.BRAND) ? (Build.BRAND + Build.MODEL) : Build.MODEL;
			if (!isEmpty(model)) {
				model = model.replaceAll(" ", "");
			}
			
			model = replaceRegex(model, "[^0-9a-zA-Z]", "");
			deviceId = model + currentTimestamp();
		}
		
		Log.w("SystemUtils", "generate custom deviceId: " + deviceId);
		
		// Only a valid ID is stored, and the write result is ignored, so the ID is returned even
		// when it could not be saved.
		if (isValidId(deviceId)) {
			writeDeviceIdToSettings(context, deviceId);
		}
		
		return deviceId;
	}
	
	/**
	 * A null telephony manager returns null at once, without the fallback chain; a thrown or
	 * invalid telephony ID goes on to generateDeviceId.
	 */
	public static String getDeviceId(final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String deviceId = null;
			try {
				deviceId = telephonyManager.getDeviceId();
			} catch (Throwable e) {
				Log.w("SystemUtils", "get deviceId from telephony manager failed(Throwable): " + e.getMessage());
			}
			if (isValidId(deviceId)) {
				return deviceId;
			}
		} else {
			HttpLog.logError("SystemUtils", "get telephony manager failed while getting deviceId");
			return null;
		}
		
		return generateDeviceId(context);
	}
	
	private static String getAndroidId(final Context context) {
		String id = "";
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			Log.w("SystemUtils", "get android ID failed(Throwable): " + e.getMessage());
		}
		
		return id;
	}
	
	public static boolean isWifiConnected(final Context context) {
		try {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// True only when the Wi-Fi network exists and is CONNECTED; a null context throws
			// inside the try and gives false.
			return networkInfo != null ? (networkInfo.getState() == NetworkInfo.State.CONNECTED) : false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Formats type(subtype)/extra, such as MOBILE(LTE)/ followed by the extra info, or type/extra
	 * when there is no subtype; a null extra info appends the text null.
	 */
	public static String getNetworkType(final Context context) {
		if (context == null) {
			HttpLog.warn("SystemUtils", "get network type failed(null context)");
			return "unknown";
		}
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			HttpLog.logError("SystemUtils", "get connectivity manager failed");
			return "unknown";
		}
		
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo == null) {
			return "unknown";
		}
		
		String type = netInfo.getTypeName();
		String subType = netInfo.getSubtypeName();
		String extra = netInfo.getExtraInfo();
		
		if (TextUtils.isEmpty(subType)) {
			return type + "/" + extra;
		} else {
			return type + "(" + subType+ ")" + "/" + extra;
		}
	}
	
	/**
	 * Rejects null, empty and all-zero strings: 000 fails and 0a0 passes.
	 */
	private static boolean isValidId(final String id) {
		return !isEmpty(id) && !id.matches("[0]+");
	}
	
	private static boolean isEmpty(final String target) {
		return target == null || target.length() <= 0;
	}
	
	/**
	 * Seventeen digits, from the year down to milliseconds.
	 */
	private static String currentTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
	}
	
	private static String getSerial() {
		String serial = null;
		try {
			serial = Build.SERIAL;
		} catch (Throwable e) {
			Log.w("Device", "get serial failed(Throwable): " + e.getMessage());
			
			serial = null;
		}
		
		return serial;
	}
	
	/**
	 * Null or empty input is returned as it is, which keeps replaceAll from being called on null.
	 */
	private static String replaceRegex(final String orig,final String regex,final String replace) {
		if (!isEmpty(orig)) {
			return orig.replaceAll(regex, replace);
		} else {
			return orig;
		}
	}
	
	/**
	 * Gives an empty string for a null context or an unknown package name.
	 */
	public static String getAppVersion(final Context context) {
		if (context != null) {
			String version = "";
			try {
				PackageInfo packageInfo = context.getPackageManager().
						getPackageInfo(context.getPackageName(), 0);
				version = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				version = "";
			}
			
			return version;
		} else {
			return "";
		}
	}
}
