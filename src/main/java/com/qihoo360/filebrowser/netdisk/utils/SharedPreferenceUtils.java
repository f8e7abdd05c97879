package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.provider.NetDiskSettings;

import java.util.List;

/**
 * Every helper reads and writes the one private "netdisk" preferences file. commit() writes
 * synchronously.
 */
public class SharedPreferenceUtils {

	/**
	 * 保存百度授权token
	 * @param accessToken
	 */
	public static void saveBaiduToken(Context context, String accessToken) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("accessToken", accessToken);
		editor.commit();
	}

	/**
	 * 清除登录信息
	 * 
	 * @param context
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A single editor applies clear() before the puts at commit time, so only these four
		// defaults survive; the stored accessToken and every other key are removed.
		editor.clear();// 清除所有的配置信息
		editor.putString("download_path", NetDiskSettings.SETTING_DOWNLOAD_PATH_VALUE);
		editor.putInt("auto_upload_state", 1);
		editor.putBoolean("auto_upload_image", true);

		editor.putInt("show_type", 1);
		editor.commit();
	}

	/**
	 * 获取配置项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getSettingItemBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		// A missing key reads as false.
		return preferences.getBoolean(key, false);
	}

	/**
	 * 获取配置项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getSettingItemInt(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		// A missing key reads as 0. For auto_upload_state, 0 means isCanTransportData never allows
		// a transfer.
		return preferences.getInt(key, 0);
	}

	/**
	 * 获取配置项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSettingItemString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		String value = "";

		// A stored download_path is kept only if it equals some SD root plus "/netdisk/" or
		// "/netdisk", e.g. "/storage/sdcard1/netdisk/". Otherwise it is reset to the default and written back. An
		// empty stored value is returned as "" without a reset.
		if (key.equals("download_path")) {
			value = preferences.getString(key, "");
			boolean hasFind = false;
			if (!TextUtils.isEmpty(value)) {
				List<String> sdPaths = FileUtils.getAllSdPath(context);
				for (String s : sdPaths) {
					if ((s + "/netdisk/").equals(value) || (s + "/netdisk").equals(value)) {
						hasFind = true;
						break;
					}
				}
				if(!hasFind){
					value = NetDiskSettings.SETTING_DOWNLOAD_PATH_VALUE;
					setSettingItemString(context, key, value);
				}
			}
		} else {
			value = preferences.getString(key, "");
		}
		return value;
	}

	/**
	 * 初始化配置项
	 * 
	 * @param context
	 */
	public static void initialSettingItems(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Here the clear is committed on its own first, then the defaults go in with a second
		// commit. The end state matches clearLoginInfo.
		editor.clear().commit();
		editor.putString("download_path", NetDiskSettings.SETTING_DOWNLOAD_PATH_VALUE);
		editor.putInt("auto_upload_state", 1);
		editor.putBoolean("auto_upload_image", true);
		editor.putInt("show_type", 1);
		editor.commit();
	}

	/**
	 * 设置配置项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean setSettingItemBoolean(Context context, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		// Returns true whatever commit() reports.
		return true;
	}

	/**
	 * 设置配置项值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean setSettingItemString(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences("netdisk", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
		return true;
	}
}
