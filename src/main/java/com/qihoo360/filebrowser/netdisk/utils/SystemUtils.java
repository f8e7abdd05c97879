/*
 * Static device and formatting helpers: string and pattern checks, a launcher shortcut broadcast,
 * network type and APN queries, date and byte-size formatting, free external storage, and screen
 * metrics. Screen width, height and density are cached in static fields that the no-arg getters
 * return and the Context overloads refresh. isCanTransportData combines the active network type
 * with the stored "auto_upload_state" read through SharedPreferenceUtils. Two instance methods
 * write defaults into their own preference files, separate from the "netdisk" file.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.qihoo360.qikulog.Log;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {
	private static final String TAG = "SystemUtils";

	/**
	 * Defaults returned by getDeviceWidth() and getDeviceHeight() until a Context overload has
	 * run.
	 */
	private static int mWidth = 320;
	private static int mHeight = 480;

	private static float density = 1.5f;
	
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String API_SERECT = "YOUR_API_SECRET";
	public static final String API_APP_ID = "YOUR_APP_ID";
	
	//根目录名称
	public static final String API_PATH = "/apps/酷云/";
	/**
	 * Same directory as API_PATH but without the trailing slash.
	 */
	public static final String ROOT_PATH = "/apps/酷云";
	public static final String ROOT_360_PATH = "/";
	
	//SD卡 路径
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Fixed mount points kept beside SDCARD_PATH, which is read once from Environment at class
     * load.
     */
    public static final String EXTERNAL_SDCARD_PATH = "/mnt/sdcard/external_sd";
    public static final String UDISK_PATH = "/udisk";
    public static final String SDCARD1_PATH = "/storage/sdcard1";
    public static final String SDCARD2_PATH = "/mnt/sdcard2";
    
    public static final String LOCAL_ROOT_PATH = "/NetdiskLocalRootPath";
    public static final String LOCAL_IMG_ROOT = "/NetdiskLocalImgRoot";
    public static final String NETDISK_ROOT = "/NetdiskServerRoot";
    public static final String NETDISK_ROOT_EX = "/NetdiskServerRootEx";
    
    //flag 分割字段
    public static final String FLAG_SPLIT = "<";
    
	/**
	 * Allows only characters in U+4E00 to U+9FA5, ASCII letters, digits, underscore and hyphen;
	 * because of "*" an empty string matches. The fixed sample match only prints to standard
	 * output and does not affect the result.
	 */
	public static boolean checkString(String cs){
		Pattern pattern = Pattern.compile("[\u4e00-\u9fa5A-Za-z0-9_-]*");
		Matcher m = pattern.matcher("aaaa,");
		System.out.println(m.matches());
		return pattern.matcher(cs).matches();
		
	}
	
	/**
	 * Slides a window the length of str2 across str1 and returns the first slice that matches
	 * ignoring case, keeping str1's casing. Example: "HelloWorld" and "world" give row 6 and
	 * return "World" at i=5. If str2 is longer, row is at most 0 and "" is returned.
	 */
	public static String containsIgnoreCase(String str1, String str2){
		int row = str1.length() - str2.length() + 1;
		for (int i = 0; i < row; i++) {
			String str = str1.substring(i, str2.length() + i);
			if(str.equalsIgnoreCase(str2)){
				return str1.substring(i, str2.length() + i);
			}
		}
		return "";
	}
	
	/**
	 * The launch intent carries each extra as a string; the install broadcast asks the launcher
	 * not to duplicate the shortcut.
	 */
	public static void createShortCut(Context context,String name, Bitmap iconResID, HashMap<String,String> extra, Class launchClass) {
        //便捷方式起点
        Intent launchIntent = new Intent(context, launchClass);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //自定义参数
        if (extra != null && !extra.isEmpty()) {
            for (String key : extra.keySet()) {
                launchIntent.putExtra(key, extra.get(key));
            }
        }

        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //快捷方式名称
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        //是否允许重复创建
        installIntent.putExtra("duplicate", false);
        //快捷方式启动的Intent
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        //快捷方式上的图片
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconResID);
        context.sendBroadcast(installIntent);
    }
    
    /**
     * Returns the active network's extra info (such as an APN name), or null when there is no
     * manager, no available active network or no extra info.
     */
    public static String fetchPreferApn(Context context) {
		String proxyname = null;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netinfo = manager == null ? null : manager
				.getActiveNetworkInfo();

		// 判断联网类型cmwap,3gwap ...
		if ((netinfo != null) && netinfo.isAvailable()) {
			String netType = netinfo.getExtraInfo();// 获得联网类型
			if (netType != null) {
				proxyname = netType;
			}
		}

		return proxyname;
	}

    /**
     * Pads one-character results only: 7 becomes "07", 12 stays "12", and -5 is already two
     * characters so it is unchanged.
     */
    public static String format(int num) {
		String s = num + "";
		if(s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * The argument is milliseconds; SimpleDateFormat formats a Number as epoch millis in the
	 * default time zone.
	 */
	public static String formatDate(long filefrom) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(filefrom);
	}

	public static String formatTimeString(long timeFrom) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(timeFrom);
	}
	
	/**
	 * 格式化已用容量的显示
	 * 
	 * @param total 总容量
	 * @return
	 */
	public static String formatUsedSpaceString(long total, String format) {
		// total is in bytes; each unit step needs strictly more than 1024 of the smaller unit.
		// Example: 5,242,880 bytes gives k=5120, t=5.0, so df.format(5.0)+"M"; exactly 1024 K
		// stays "1024K"; 512 bytes gives k=0 and df.format(0.5)+"K".
		StringBuilder sb = new StringBuilder();
		DecimalFormat df = new DecimalFormat(format);
		// 看占用了多少K
		long k = (total / 1024);
		if (k > 1024) {
			// 判断占用了多少M
			float t = k / 1024f;
			if (t > 1024) {
				// 判断占用了多少G
				float g = t / 1024f;
				if (g > 1024) {
					// 判断占用了多少T
					float p = g / 1024f;
					sb.append(df.format(p));
					sb.append("T");
				} else {
					sb.append(df.format(g));
					sb.append("G");
				}
			} else {
				sb.append(df.format(t));
				sb.append("M");
			}
		} else {
			if (k > 0) {
				sb.append(df.format(k));
				sb.append("K");
			} else {
				sb.append(df.format(total / 1024f));
				sb.append("K");
			}
		}

		return sb.toString();
	}
	
	/**
	 * Returns "" when the version name is null or empty, or when the lookup throws, which is
	 * logged.
	 */
	public static String getAppVersionName(Context context) {
	    String versionName = "";
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	         versionName = pi.versionName;
	         if (versionName == null || versionName.length() <= 0) {
	             return "";
	         }
	    } catch (Exception e) {
	        Log.error("VersionInfo", "Exception", e);
	    }
	    return versionName;
	}
	
	/**
	 * Result is in kilobytes (blocks × block size / 1024); any failure, such as an invalid path,
	 * yields 0.
	 */
	private static long getAvailableSpace(String path) {
		try {
			StatFs stat = new StatFs(path);
			// 磁盘块大小
			long blockSize = stat.getBlockSize();
			// 可用磁盘块数
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize / 1024;
		} catch (Exception e) {
			return 0;
		}
	}
	
	public static float getDeviceDensity() {
		return density;
	}

	public static int getDeviceHeight() {
		return mHeight;
	}

	/**
	 * Refreshes only the cached height; a null context returns 0 and leaves the caches as they
	 * were.
	 */
	public static int getDeviceHeight(Context context) {
		if (context == null)
			return 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mHeight = display.getHeight();
		return mHeight;
	}

	public static int getDeviceWidth() {
		return mWidth;
	}
    
    /**
     * Refreshes width, height and density together, so call it before relying on
     * getDeviceDensity().
     */
    public static int getDeviceWidth(Context context){
    	if (context == null)
    		return 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		density = context.getResources().getDisplayMetrics().density;
		return mWidth;
    }
	
	public static String getLocalIpAddress() {
		StringBuilder builder = new StringBuilder();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ie) {
			Log.error(TAG, "getLocalIpAddress SocketException error is ", ie);
		}catch(Throwable e)
		{
			Log.error(TAG, "getLocalIpAddress Throwable error is ", e);
		}
		String netAddress = builder.toString();
		if (TextUtils.isEmpty(netAddress)) {
			netAddress = "0.0.0.0";
		}
		return netAddress;
	}

	/**
	 * 获取当前网络
	 * 
	 * @param iContext
	 * @return -1表示没有网络或者没接网络。如果有网络就返回相应的网络连接类型
	 */
	public static int getNetWorkType(Context iContext) {
		// -1 means no active network or an exception; otherwise it is the ConnectivityManager type
		// constant. A null manager also leaves -1.
		int netWorkType = -1;
		try {
			ConnectivityManager lConnectivityManager = (ConnectivityManager) iContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (lConnectivityManager != null) {
				NetworkInfo lActiveNetInfo = lConnectivityManager
						.getActiveNetworkInfo();
				if (lActiveNetInfo == null) { // 没网络
					return -1;
				} else {
					netWorkType = lActiveNetInfo.getType();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return netWorkType;
	}
	
	/**
	 * Return the current OS version.
	 */
	public static String getPhoneVersion() {
		return Build.DISPLAY;
	}
	
	/**
	 * 根据SD卡路径获取可用的SD大小
	 * 
	 * @return
	 */
	public static long getSDCardAvailableSpace() {
		// Kilobytes free on primary external storage, or 0 when it is not mounted.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				return getAvailableSpace(dir.getPath());
			}
		}
		return 0;
	}
	
	/**
	 * Unlike formatTimeString, the argument here is in seconds and is scaled to milliseconds.
	 */
	public static String getTimeString(long timeFrom) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(timeFrom * 1000));
	}
	
	/**
	 * 是否尚有权限传输数据
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCanTransportData(Context context) {
		// Mobile needs state 2 or 3, Wi-Fi needs 1 or 3; other types and no network give false. An
		// unset state reads as 0, so nothing is allowed, while the 1 that SharedPreferenceUtils
		// writes on reset allows Wi-Fi only.
		int netWorkType = SystemUtils.getNetWorkType(context);
		int state = SharedPreferenceUtils.getSettingItemInt(context, "auto_upload_state");
		if (netWorkType == ConnectivityManager.TYPE_MOBILE) {
			if (state == 2 || state == 3) {
					return true;
			} else {
				return false;
			}

		} else if (netWorkType == ConnectivityManager.TYPE_WIFI) {
			if (state == 1 || state == 3) {
					return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static boolean isCellphone(String telString) {
        // Whole-string match: exactly 11 digits starting with 1.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        Matcher matcher = pattern.matcher(telString);
        if(matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
	
	public static boolean isEmail(String mailString) {
        // Must match the whole string: word runs joined by -, +, or . before the @, and a dotted
        // domain after it.
        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(mailString);
        if(matcher.matches()) {
                return true;
        } else {
                return false;
        }
    }
	
	public static boolean isSDExist() {
		// getSDCardAvailableSpace returns kilobytes, so 10240 means at least 10 MiB free.
		if (SystemUtils.getSDCardAvailableSpace() >= 10240) {
			return true;
		}
		return false;
	}
	
	/**
	 * 初始化帐户信息
	 * 
	 * @param context
	 */
	public void initAccounts(Context context, String account) {

		// Instance method, so it needs a SystemUtils object; writes to the "NetDiskAccounts" file,
		// not "netdisk".
		SharedPreferences sp = context.getSharedPreferences("NetDiskAccounts",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("account", account);

		editor.commit();
	}
	
	/**
	 * 初始化设置项
	 * 
	 * @param context
	 */
	public void initSettings(Context context) {

		SharedPreferences sp = context.getSharedPreferences("NetDiskSettings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Keys here ("showType", "downloadPath") live in "NetDiskSettings" and differ from the
		// "netdisk" keys that SharedPreferenceUtils uses.
		editor.putInt("showType", 1); // 默认列表形式
		editor.putBoolean("isAutoCopy", true); // 默认自动复制

		// 下载存储路径
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			editor.putString("downloadPath",
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/netdisk");

		} else {
			// Without mounted storage the path is relative and ends with a slash, unlike the
			// mounted case.
			editor.putString("downloadPath", "sdcard/netdisk/");
		}

		editor.commit();
	}

}
