/*
 * Static helpers that read device identity, package versions, network addresses, content URI paths
 * and system properties for the rest of the app. The identity getters query TelephonyManager and
 * Settings.Secure and put marker strings in place of null readings. The version lookups catch
 * NameNotFoundException and return 0 or an empty string. The three IP scanners walk network
 * interfaces whose names match a fixed set, take a non-loopback IPv4 address that fits a 192.168
 * prefix rule, and fall back to fixed addresses. System properties are read reflectively through
 * get, which is shared by is360OS and getChannelNumber.
 */
package com.qihoo360.feichuan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.direct.WifiDirectCenter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class OSUtils {

	/**
	 * 获取手机IMEI号
	 */
	public static String getImei(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes a marker string, so the result can be logged or concatenated
		// without a null check; getSystemID and getSerialNumber follow the same pattern.
		return tm.getDeviceId() == null ? "deviceid=null" : tm.getDeviceId();
	}

	/**
	 * 获取手机SystemID
	 */
	public static String getSystemID(Context ctx) {
		String deviceId = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return deviceId == null ? "androidId=null" : deviceId;
	}


	/**
	 * 获取手机SerialNumber
	 */
	public static String getSerialNumber(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber() == null ? "erialNumber=null" : tm.getSimSerialNumber();
	}

	/**
	 * 获取当前pkg的版本号
	 */
	public static int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			// Reads this app's own PackageInfo with no extra flags. On NameNotFoundException the
			// stack trace is printed and 0 is returned, so 0 signals a failed lookup.
			versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前pkg的版本名
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
		try {
			// If the lookup fails, the empty string from the initializer is returned.
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取指定pkg的版本号
	 */
	public static int getPkgVersionCode(Context ctx, String packagename) {
		int versionCode = 0;
		// Unlike getVersionCode, a missing package is not logged; the empty catch leaves
		// versionCode at 0, so 0 also stands for a package that is not installed.
		try {
			PackageInfo packageinfo = null;
			packageinfo = ctx.getPackageManager().getPackageInfo(packagename, 0);
			if (packageinfo != null) {
				versionCode = packageinfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
	}

	/**
	 * 获取指定pkg的版本名
	 */
	public static String getPkgVersionName(Context ctx, String packagename) {
		String versionName = "";
		// A missing package leaves the initial empty string, matching getPkgVersionCode's silent
		// fallback.
		try {
			PackageInfo packageinfo = null;
			packageinfo = ctx.getPackageManager().getPackageInfo(packagename, 0);
			if (packageinfo != null) {
				versionName = packageinfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * @return 由IMEI、SIM序列号和ANDROID_ID生成的UUID
	 */
	public static String getUUID(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Appending "" turns a null reading into the text "null", so the hashCode calls below
		// cannot throw on a missing IMEI, SIM serial or ANDROID_ID.
		String szImei = TelephonyMgr.getDeviceId() + "";
		String szSim = TelephonyMgr.getSimSerialNumber() + "";
		long m_szAndroidID = (Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID) + "").hashCode();
		// The widened ANDROID_ID hash forms the high 64 bits of the UUID. The low 64 bits are the
		// IMEI hash shifted into the upper half, combined by OR with the SIM hash. The same three
		// inputs always give the same string.
		UUID deviceUuid = new UUID(m_szAndroidID, ((long) szImei.hashCode() << 32)
				| szSim.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * wlan是否连接wifi 并返回Mac地址，没有返回null
	 */
	public static String getMacFromWifi(Context context) {
		String macFromWifi = null;
		NetworkInfo wlanInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only a connected Wi-Fi network yields a MAC; in any other state null is returned before
		// WifiManager is used.
		if (wlanInfo.getState() != NetworkInfo.State.CONNECTED) {

			return macFromWifi;
		} else {
			WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (!mgr.isWifiEnabled()) {
				mgr.setWifiEnabled(true);
			}
			WifiInfo info = mgr.getConnectionInfo();
			macFromWifi = info.getMacAddress();
		}

		return macFromWifi;
	}

	/**
	 * 从 /sys/class/net/wlan0/address 读取mac地址
	 */
	private String getMacFromSys() {
		String macSerial = null;
		String str = "";
		InputStreamReader inputStreamReader = null;
		try {
			// Runs cat in a child process and keeps only the first line read, trimmed. An
			// IOException leaves macSerial null, and the reader is closed in finally either way.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			inputStreamReader = new InputStreamReader(pp.getInputStream(), "utf-8");
			LineNumberReader input = new LineNumberReader(inputStreamReader);
			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return macSerial;
	}

	/**
	 * 获取系统软件版本号
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取wifi热点的ip
	 */
	public static String getWifiHostIPAll() {
		String wifiHostIP = getLocalIpAll();
		if (!TextUtils.isEmpty(wifiHostIP)) {
			if (wifiHostIP.contains("192.168.1.")) {
				wifiHostIP = "192.168.1.1";
			} else if (wifiHostIP.contains("192.168.43")) {
				wifiHostIP = "192.168.43.1";
			} else {
				wifiHostIP = wifiHostIP.substring(0, wifiHostIP.lastIndexOf(".") + 1) + "1";
			}
		}
		return wifiHostIP;
	}

	public static String getLocalIpAll() {
		String LocalIp = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().toLowerCase().equals("ap0")
						|| intf.getName().toLowerCase().equals("eth0")
						|| intf.getName().toLowerCase().contains("wlan0")
						|| intf.getName().toLowerCase().equals("p2p0")
						|| intf.getName().toLowerCase().equals("softap0")) {

					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							String strIpAddress = inetAddress.getHostAddress().toString();
							if (strIpAddress.startsWith("192.168")) {
								LocalIp = strIpAddress;
								break;
							}
						}
					}

					// Stops the outer scan once one interface has supplied an address, so
					// interface enumeration order decides which address wins.
					if (!TextUtils.isEmpty(LocalIp)) {
						break;
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof SocketException) {
				return "192.168.1.1";
			}
		}
		return LocalIp;
	}

	public static String getLocalIpEndHost() {
		String LocalWLANIp = null;
		try {
			List<String> localWLANIpList = new ArrayList<String>();

			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				if (intf.getName().toLowerCase().equals("ap0")
						|| intf.getName().toLowerCase().equals("eth0")
						|| intf.getName().toLowerCase().contains("wlan0")
						|| intf.getName().toLowerCase().equals("p2p0")
						|| intf.getName().toLowerCase().equals("softap0")) {

					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();

						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							String strIpAddress = inetAddress.getHostAddress().toString();
							localWLANIpList.add(strIpAddress);
						}
					}

				}
			}
			if (localWLANIpList != null && localWLANIpList.size() > 0) {
				for (String ip : localWLANIpList) {
					if (ip.startsWith("192.168.") && ip.endsWith(".1")) {
						LocalWLANIp = ip;
						break;
					}
				}
			} else {
				if (DirectUtils.isOpenDirect()) {
					LocalWLANIp = "192.168.49.1";
				} else {
					LocalWLANIp = "192.168.43.1";
				}
			}
		} catch (Exception ex) {
			if (ex instanceof SocketException) {
				return "192.168.1.1";
			}
		}
		return LocalWLANIp;
	}

	public static String getLocalIpAddress(boolean isWifiDirectIP) {
		// 系统属性 transfer.local.ip 指定本机地址时直接使用（同一台机器上两端用 127.0.0.1）
		String fixedIp = System.getProperty("transfer.local.ip");
		if (!TextUtils.isEmpty(fixedIp)) {
			return fixedIp;
		}
		String LocalIp = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				// This condition does not depend on the interface. In direct mode every interface
				// takes this branch, and only p2p0 is searched, for a 192.168.49 address. Outside
				// direct mode, p2p0 is never examined.
				if (isWifiDirectIP && SettingCenter.getInstance().getIsDirect()){
					if (intf.getName().toLowerCase().equals("p2p0")) {
						for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
								.hasMoreElements();) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()
									&& inetAddress instanceof Inet4Address) {
								String strIpAddress = inetAddress.getHostAddress().toString();
								if (strIpAddress.startsWith("192.168.49")) {
									LocalIp = strIpAddress;
									break;
								}
							}
						}
					}

				} else if (intf.getName().toLowerCase().equals("ap0")
						|| intf.getName().toLowerCase().equals("eth0")
						|| intf.getName().toLowerCase().contains("wlan0")
						|| intf.getName().toLowerCase().equals("softap0")) {

					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()
								&& inetAddress instanceof Inet4Address) {
							String strIpAddress = inetAddress.getHostAddress().toString();

							// 只接受热点、路由器和直连的常用网段
							if (strIpAddress.startsWith("192.168.43.")
									|| strIpAddress.startsWith("192.168.1.")
									|| strIpAddress.startsWith("192.168.49.")) {
								LocalIp = strIpAddress;
								break;
							}

						}
					}

				}

				// Ends the outer loop at the first interface that produced a match.
				if (!TextUtils.isEmpty(LocalIp)) {
					break;
				}
			}
		} catch (Exception ex) {
			if (isWifiDirectIP && SettingCenter.getInstance().getIsDirect()){
				LocalIp = WifiDirectCenter.getInstance().directIP;
			} else if (ex instanceof SocketException) {
				return "192.168.1.1";
			}
		}
		// Covers a scan that finished without a match in direct mode, so direct mode falls back to
		// directIP whether the scan threw or simply found nothing.
		if (LocalIp == null && isWifiDirectIP && SettingCenter.getInstance().getIsDirect()){
			LocalIp = WifiDirectCenter.getInstance().directIP;
		}
		return LocalIp;
	}

	/**
	 * A missing scheme or the file scheme uses the Uri path directly. The content scheme reads the
	 * MediaStore DATA column of the first row. Any other scheme, an empty cursor or an absent
	 * column returns null, as does a null uri.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed once it is obtained, whether or not a row was read.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 判断是否是360ROM
	 */
	public static boolean is360OS() {
		boolean rtn = false;

		// get returns null when reflection fails, and TextUtils.isEmpty treats null as empty, so a
		// failed read counts as false.
		String os = (String) get("ro.build.uiversion");
		if (!TextUtils.isEmpty(os)) {
			if (os.indexOf("360UI") >= 0) {
				rtn = true;
			}
		}

		return rtn;
	}

	/**
	 * 渠道号（ro.vendor.channel.number），读不到时为空串
	 */
	public static String getChannelNumber() {
		Object channel = get("ro.vendor.channel.number");
		// A null from a failed property lookup becomes the empty string; otherwise surrounding
		// whitespace is trimmed.
		return channel == null ? "" : ((String) channel).trim();
	}

	/**
	 * 是否刘海屏：系统配置了主屏的 display cutout 即为刘海屏
	 */
	public static boolean isFringeScreen() {
		try {
			android.content.res.Resources res = android.content.res.Resources.getSystem();
			// Looks up the framework string resource by name. An id of 0 means the resource does
			// not exist, and an empty configured value also counts as no cutout. Any Throwable is
			// logged and reported as false.
			int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
			return id > 0 && !TextUtils.isEmpty(res.getString(id));
		} catch (Throwable e) {
			Log.e("OSUtils", "[isFringeScreen][Throwable]" + e);
		}
		return false;
	}

	/**
	 * Calls android.os.SystemProperties.get(String) reflectively as a static method. The varargs
	 * array is passed as the whole argument list, so args must hold exactly one String key. Any
	 * failure, including a wrong argument count, is logged and returns null.
	 */
	public static Object get(Object... args) {
		Object object = null;
		try {
			object = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
					.invoke(null, args);
		} catch (Throwable e) {
			Log.e("SettingReader"," (Throwable): ",e);
		}
		return object;
	}
}
