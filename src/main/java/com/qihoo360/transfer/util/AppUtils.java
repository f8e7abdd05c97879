/*
 * Static helpers shared across the app: number parsing that falls back to -1, MD5 hex hashing,
 * debug-gated logging, package and version checks, device display-name mapping, VPN detection, an
 * accessibility-setting toggle, and posting or clearing one status-bar notification. Many methods
 * catch their own exceptions and return a default (false, -1, an empty list or an empty
 * AppVersionInfo) rather than throwing. Several reach the application through
 * TransferApplication.getInstance() instead of a passed Context, so that instance must exist
 * before they are called. addNotification and clearNotification share notification id 10101, so
 * each post replaces the previous one and a clear removes it.
 */
package com.qihoo360.transfer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.ui.activity.DownLoadCenterAcitivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUtils {
	
	/**
	 * Integer division happens before the multiply, so the result moves in steps of 1000: 524288
	 * gives 2 * 1000 = 2000, while 300000 truncates to 1 and gives 1000, and anything below 262144
	 * gives 0.
	 */
	public static long scaleBytes(long bytes) {
		return bytes / (256L * 1024) * 1000;
	}
	
	public static File getCacheDir(Context context) {
		// The directory is built as a "cache" sibling of the files directory, under the same app
		// data parent.
		File f = context.getFilesDir().getParentFile();
		f = new File(f, "cache");
		
		// A plain file with that name would block mkdirs, so it is deleted first and then the
		// directory is created in its place.
		if (f.exists() && f.isFile())
			f.delete();
		
		if (f.exists() == false)
			f.mkdirs();
		
		AppUtils.logDebug("360Trans", "cachedir=" + f.getPath());
		
		return f;
	}
	
	public static String md5Hex(String value) {
		// getBytes() uses the platform default charset, so the same text can hash differently
		// where that charset differs.
		return md5Hex(value.getBytes());
	}

	/**
	 * Returns null when no MD5 implementation is available; callers must handle that null.
	 */
	private static byte[] md5Digest(byte[] value) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] digest = null;
		if (md5 != null) {
			md5.update(value);
			digest = md5.digest();
		}
		return digest;
	}
	
	/**
	 * Returns 32 lowercase hex characters (two per digest byte, high nibble first), or null when
	 * the digest could not be made.
	 */
	public static String md5Hex(byte[] value) {
	
		byte[] digest = md5Digest(value);
		
	  if (digest != null) {
		StringBuilder sb = new StringBuilder(digest.length*2);
		    for (int i = 0; i < digest.length; i++) {
		        // The & 0x0f mask is needed because a negative byte sign-extends under >>; for
		        // 0xA3 the shift gives 0xFA and the mask leaves 0xA, printed as "a", then the low
		        // nibble prints "3".
		        sb.append("0123456789abcdef".charAt((digest[i] >> 4) & 0x0f));
		        sb.append("0123456789abcdef".charAt(digest[i] & 0x0f));
		    }
		    return sb.toString();
	  }
	  
	  return null;
	}
	
	public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver)
	{
		// Only a null context is skipped; any exception from unregisterReceiver itself is passed
		// on to the caller.
		if (context != null)
			context.unregisterReceiver(receiver);
	}
	
	public static void logDebug(String tag, String msg) {
		// Level 2 falls into the default branch of logLevel, so debug messages are written at info
		// level.
		if (DebugConfig.enabled)
			logLevel(tag, msg, 2);
	}
	
	// level: 0 = error, 1 = warning, otherwise info
	public static void logLevel(String tag, String msg, int level)
	{
		// Nothing is logged at any level unless DebugConfig.enabled is set.
		if (DebugConfig.enabled) {
			switch(level)
			{
			case 0: Log.e(tag, msg); break;
			case 1:  Log.w(tag, msg); break;
			default: Log.i(tag, msg); break;
			}
		}
	}
	
	
	public static void addNotification(String title, String content, String action) {
		Intent intent = null;
		
		intent = new Intent();
		
		// The action picks the target: empty means the home action, the download-center action
		// means an explicit activity class, and any other value returns with nothing posted.
		if (TextUtils.isEmpty(action))
		{
			Log.e("360Trans", "[addNotication][action is Empty]");
			intent.setAction("com.qihoo360.transfer.action.HOME");
		}
		else if ("com.qihoo360.activity.downloadcenter".equals(action))
		{
			intent.setClass(TransferApplication.getInstance(), DownLoadCenterAcitivity.class);
		}
		else
		{
			return;
		}
		
		
		if (TextUtils.isEmpty(title))
		{
			Log.e("360Trans", "[addNotication][title is Empty]");
			title = TransferApplication.getInstance().getString(R.string.app_name);
		}
		// An empty title is replaced with the app name, but empty content aborts the post
		// entirely.
		if (TextUtils.isEmpty(content))
		{
			Log.e("360Trans", "[addNotication][Content is Empty]");
			return;
		}
		
		// 关联PendingIntent
		PendingIntent pendingIntent = PendingIntent.getActivity(TransferApplication.getInstance(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // 创建Notication，并设置相关参数
        Notification myNoti = new Notification();
        // 点击自动消失
        myNoti.icon = R.drawable.ic_launcher;
		myNoti.tickerText = title;
		myNoti.when = System.currentTimeMillis();
		myNoti.flags = Notification.FLAG_AUTO_CANCEL;
		myNoti.defaults = Notification.DEFAULT_LIGHTS;

		// From Jelly Bean on, the builder's result replaces myNoti, so the fields set above only
		// take effect on the older setLatestEventInfo path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(TransferApplication.getInstance());
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(true);
			builder.setWhen(System.currentTimeMillis());
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			builder.setTicker(title);
			myNoti = builder.build();
			
		} else {
			myNoti.setLatestEventInfo(TransferApplication.getInstance(), title, content, pendingIntent);
		}
		NotificationManager manager = (NotificationManager)TransferApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 发动Notification
		manager.notify(10101, myNoti);
	}
	
	public static boolean isApiAbove10() {
		
		// True only for SDK levels above GINGERBREAD_MR1 (10), i.e. 11 and later.
		return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1;
    }
	
	/**
	 * True only when the package is installed with versionCode at least vCode; for example,
	 * installed 5 with vCode 6 returns false, and a missing package or any other exception also
	 * returns false.
	 */
	public static boolean isAppInstalled(String pkgName, int vCode) {

		try {
			PackageInfo pi = TransferApplication.cachedPackageManager()
					.getPackageInfo(pkgName,
							PackageManager.GET_META_DATA);
			
			if (pi == null || pi.versionCode < vCode) {
				return false;
			} 
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// 未安装
		} catch(Exception e) {
			Log.e("[isAppInstalled]", "[Exception]" + "[pkgName]" + pkgName + "[vCode]" + vCode);
		}

		return false;
	}
	private static boolean parseMergeFlag(JSONObject content)
	{
		boolean result = false;
		try {
			// getString throws when "merge" is absent; the empty catch turns that into false, and
			// only the exact string "1" gives true.
			String merge = content.getString("merge");
			if (merge != null) {
				result = ("1".equals(merge))? true : false;
			}
		} catch(Exception e) {}
		
		return result;
	}
	
	//自定义无障碍服务切换
	public static boolean setAccessibilityEnabled(boolean enabled) {
		boolean result = false;
		// When AutoInstallAppService.enabled is false nothing is written and false is returned.
		if (!AutoInstallAppService.enabled)
			return result;
		
		try {
			if (!enabled)
			{
				AutoInstallAppService.currentPackage = "";
			}
				
			// This overwrites the whole enabled-services setting with just this one service,
			// replacing any list already there.
			Settings.Secure.putString(TransferApplication.getInstance().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
					"com.qihoo360.transfer/com.qihoo360.accessibility.AutoInstallAppService");
			
			Settings.Secure.putString(TransferApplication.getInstance().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED,
					enabled ? "1" : "0");

			// 从这里判定自动化服务是否开启成功
			String value = Settings.Secure.getString(TransferApplication.getInstance().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			if ((enabled && "1".equals(value))
					|| (!enabled && "0".equals(value))) {
				result = true;
			}
			
		} catch (Exception e) {
			Log.e("360Trans", "[setAutoServerState][Exception]" + e);
		} 
		
		return result;
	}
	
	/**
	 * Returns -1 for null, empty or unparseable input; the text is not trimmed, so " 5" gives -1,
	 * and a real "-1" cannot be told apart from failure.
	 */
	public static long parseLongSafe(String s) {
		long result = -1;
		try {
			if (!TextUtils.isEmpty(s)) {
				result = Long.parseLong(s);
			}
		} catch (Exception ex) {
			// Do nothing
		}

		return result;
	}
	
	
	/**
	 * If the lookup fails, the returned object keeps its defaults: a null versionName and a
	 * versionCode of 0.
	 */
	public static AppVersionInfo getAppVersionInfo(Context context) {
		
		AppVersionInfo appVersionInfo = new AppVersionInfo();
		
		try
		{
			PackageManager packageManager = TransferApplication.cachedPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appVersionInfo.versionName = packageInfo.versionName;
			appVersionInfo.versionCode = packageInfo.versionCode;
		}
		catch(Exception e)
		{
		}
		
		return appVersionInfo;
	}
	
	

	public static boolean isOwnBrandDevice() {
		// Build.MANUFACTURER must equal one of the two strings exactly, case included.
		if ("QiKU".equals(Build.MANUFACTURER)) {
			return true;
		} else if ("360".equals(Build.MANUFACTURER)) {
			return true;
		}
		return false;
	}
	
	public static boolean isSameNonEmpty(String s1, String s2) {
		// Two empty or null strings count as different, so this is false unless both hold text and
		// that text matches.
		if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.equals(s2)) {
			return true;
		}
		return false;
	}

	/**
	 * Like parseLongSafe but trims first, so " 12 " gives 12; failure still gives -1.
	 */
	public static int parseIntSafe(String s) {
		int result = -1;

		try {
			if (!TextUtils.isEmpty(s)) {
				result = Integer.parseInt(s.trim());
			}
		} catch (Exception ex) {
			// Do nothing
		}

		return result;
	}
	
	public static String getDeviceId(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null device id becomes the literal string "deviceid=null" rather than null.
		return (telephonyManager.getDeviceId() == null) ? ( "deviceid=" + "null")
				: (telephonyManager.getDeviceId());
		
	}

	
	/**
	 * Returns a raw list of KeyValueItem (key from "name", value from "path", enabled from
	 * "merge"), or an empty list when the file is missing or empty or anything fails.
	 */
	public static List loadPicList(){
		
		List picList;
		
		try
		{
			File jsonStateFile = new File(StorageUtils.getExternalStorageRoot() + "gallery3D/\u4e91\u76f8\u518c/JsonPath/Json360.txt");

			if(jsonStateFile.exists()){
				
				InputStreamReader inReader = new InputStreamReader(new FileInputStream(jsonStateFile),"UTF-8");
				BufferedReader  buffReader = new BufferedReader(inReader);
				String strLine="";
				String strJson="";
				try {
					// Lines are joined with no separator, so the JSON must stay valid once its
					// line breaks are removed.
					while((strLine=buffReader.readLine()) != null){
						strJson+=strLine;
					}
				} finally {
					buffReader.close();
				}
				// 多段JSON数组合并为一个数组
				strJson = strJson.replace("][", ",");
				
				JSONArray json = null;
				picList = new ArrayList();
				if(!TextUtils.isEmpty(strJson)){
					json = new JSONArray(strJson);
					if(DebugConfig.enabled)
						Log.i("[Send]","[Pic JSON] ->" + strJson);
					
					int size = json.length();
					for (int i = 0; i < size; i++) {
						JSONObject content = (JSONObject) json.get(i);
						KeyValueItem item = new KeyValueItem();
						// An element without "name" or "path" throws; the outer catch then drops
						// every item read so far and returns an empty list.
						item.key = content.getString("name");
						item.value = content.getString("path");
						item.enabled = parseMergeFlag(content);
						picList.add(item);
					}
				}else{
					picList = new ArrayList();
				}
			}else{
				picList = new ArrayList();
			}
		}
		catch(Exception e)
		{
			Log.e("[Send]","[Pic JSON] [Exception]->", e);
			picList = new ArrayList();
		}
		
		return picList;
	}
	
	
	
	
	
	/**
	 * 判断版本号是否高于 2.12.1.27
	 */
	public static boolean isWallpaperEnableVersion(String VC)
	{
		boolean result  = false;
		
		// Null or empty input returns false without comparing.
		if(VC == null || VC.length() == 0)
		{
			return result;
		}
		
		final String APP_VERISON = "2.12.1.27";
		try {
			// A non-numeric component makes isVersionNewer throw NumberFormatException, which is
			// logged and leaves the result false.
			result = isVersionNewer(VC,APP_VERISON);

		} catch (Exception e) {
			Log.e("isWallpaperEnableVersion", "[Exception]" + e);
		}
		
		return result;
	}
	
	/**
	 * 判断版本号是否高于 2.12.3.30
	 */
	public static boolean isSpeederEnableVersion(String VC)
	{
		boolean result  = false;
		
		if(VC == null || VC.length() == 0)
		{
			return result;
		}
		
		final String APP_VERISON = "2.12.3.30";
		try {
			result = isVersionNewer(VC,APP_VERISON);

		} catch (Exception e) {
			Log.e("isSpeederEnableVersion", "[Exception]" + e);
		}
		
		return result;
	}

   /**
    * 判断版本号是否高于 2.12.4.21
    */
	public static boolean isFlashAppVersion(String VC)
	{
		boolean result = false;
		
		if(VC == null || VC.length() == 0)
		{
			return result;
		}
		
		final String App_Version = "2.12.4.21";
		try
		{
			result = isVersionNewer(VC, App_Version);
			// This logs every comparison at error level, whether or not debug logging is enabled.
			Log.e("FlashAppVersion","outVersion:" + VC + "   result=" + result);
		}
		catch(Exception e)
		{
			Log.e("isFlashAppVersion", "[Exception]" + e);
		}
		
		return result;
	
	}
	
	// 比较点分版本号，string1 高于 string2 时返回 true；"2.10--" 视为 "2.10"
		private static boolean isVersionNewer(String string1, String string2) {
			// "2.10--" is rewritten before splitting, because its "10--" part would not parse as
			// an integer.
			if ("2.10--".equals(string1)) {
				string1 = "2.10";
			}
			if ("2.10--".equals(string2)) {
				string2 = "2.10";
			}
	        String[] v1 = string1.split("\\.");
	        String[] v2 = string2.split("\\.");
	        
	        int minLength = v1.length > v2.length ? v2.length : v1.length;
	        
	        for (int i = 0; i < minLength; ++i) {
	        	int x = Integer.parseInt(v1[i]);
	        	int y = Integer.parseInt(v2[i]);
	            
	            if (x > y) {
	                return true;
	            } else if (x < y) {
	                return false;
	            }
	        }
	        
	        return false;
	    }
	
	/**
	 * Same behaviour as parseIntSafe but for long values: input is trimmed, and null, empty or
	 * unparseable text gives -1.
	 */
	public static long parseLongTrimmed(String s) {
		long result = -1;

		try {
			if (!TextUtils.isEmpty(s)) {
				result = Long.parseLong(s.trim());
			}
		} catch (Exception ex) {
			// Do nothing
		}

		return result;
	}
	
	public static boolean isVpnUsed() {
	       boolean flag = false;
	       try {
	          Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
	          if (niList != null) {
	             for (NetworkInterface intf : Collections.list(niList)) {
	                  // Interfaces that are down or have no addresses are skipped, so an idle
	                  // tunnel interface does not count.
	                  if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
	                      continue;
	                  }
	                  if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
	                	  flag = true;
	                      break;
	                  }
	              }
	          }
	       }catch(Throwable e) {
	    	   Log.e("isVpnUsed","[isVpnUsed][error]: "+e);
	       }
	       return flag;
    }
    
    public static String getPhoneDisplayName(String phoneName)
    {
    	{// cm8692_a03产品别名
    		// The derivative property is checked first and, when it matches, its string is
    		// returned whatever phoneName holds.
    		String derivative = SystemProperties.get("ro.product.name.derivative", "");
    		if(derivative != null && derivative.length() > 0 && derivative.contains("8692")
    				&& derivative.toLowerCase().contains("a03"))
    		{
    			Log.e("Utils", "phoneName 8692_A03");
    			phoneName = TransferApplication.getInstance().getString(R.string.phone_C5_a03);
    			return phoneName;
    		}
    	}
    	
    	
    	Context context = TransferApplication.getInstance();
        // Branches are tried in order and the first substring match wins, so their order matters:
        // "8681-i02" is kept out of the 8681 branch so that it reaches its own branch later on.
        if(phoneName.contains("1603")) {
            phoneName = context.getString(R.string.phone_V);
        } else if(phoneName.contains("1515")) {
        	phoneName = context.getString(R.string.phone_1C);
        	// For 1515 and 1509 the base string is combined with the device-name property:
        	// appended after a space, used on its own if it contains "360", or replaced by a fixed
        	// suffix when the property is empty or still holds the model number.
        	String currentName = SystemProperties.get("ro.qiku.product.devicename", "");
        	if(!TextUtils.isEmpty(currentName) && !currentName.contains("1515")){
        		if(!currentName.contains("360"))
        			phoneName += " " + currentName;
        		else
        			phoneName = currentName;
        	}else{
        		phoneName  += " Q5";
        	}
        } else if(phoneName.contains("1509")) {
    		phoneName = context.getString(R.string.phone_1C);
        	String currentName = SystemProperties.get("ro.qiku.product.devicename", "");
        	if(!TextUtils.isEmpty(currentName) && !currentName.contains("1509")){
        		if(!currentName.contains("360"))
        			phoneName += " " + currentName;
        		else
        			phoneName = currentName;
        	}else{
        		phoneName  += " Q5 Plus";
        	}

        } else if(phoneName.contains("1501")) {
            phoneName = context.getString(R.string.phone_3A);
        } else if(phoneName.contains("1503")) {
            phoneName = context.getString(R.string.phone_X);
        } else if(phoneName.contains("1505")) {
            // A 1505 name containing neither "a01" nor "a02" is returned unchanged, as is any name
            // that matches no branch.
            if(phoneName.toLowerCase().contains("a01")) {
                phoneName = context.getString(R.string.phone_G);
            } else if(phoneName.toLowerCase().contains("a02")) {
                phoneName = context.getString(R.string.phone_G2);
            }
        } else if(phoneName.contains("8676")) {
            phoneName = context.getString(R.string.phone_RT);
        } else if(phoneName.contains("8681") && !phoneName.toLowerCase().contains("8681-i02")) {
            phoneName = context.getString(R.string.phone_F4);
        } else if(phoneName.contains("8692") && phoneName.toLowerCase().contains("a01")) {
            phoneName = context.getString(R.string.phone_C5);
        } else if(phoneName.toLowerCase().contains("8692-i02")) {
            phoneName = context.getString(R.string.phone_F5);
        } else if(phoneName.toLowerCase().contains("8681-i02")) {
            phoneName = context.getString(R.string.phone_F5_i02);
        } else if(phoneName.contains("8692") && !phoneName.toLowerCase().contains("a01")) {
            phoneName = context.getString(R.string.phone_C5_i03);
        }
    	return phoneName;
    }
    
    public static void clearNotification()
	{
		try
		{
			NotificationManager manager = (NotificationManager)TransferApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 10101 is the one addNotification posts with, so this removes that notification.
			manager.cancel(10101);
		} catch (Exception ex)
		{
			Log.e("360Trans", "[clearNotification][Exception]" + ex);
		}
	}
}
