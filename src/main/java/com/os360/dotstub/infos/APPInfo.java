package com.os360.dotstub.infos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's name, package and version, for the queries and dots.
 */
public class APPInfo extends BaseInfo {
	private final Context context;
	private final Map<String, Object> bullMap = new HashMap<String, Object>(4);

	public APPInfo(Context context) {
		this.context = context;
	}

	@Override
	public void buildInfos() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			CharSequence label = pi.applicationInfo == null ? null : pi.applicationInfo.loadLabel(pm);
			String appName = label == null ? context.getPackageName() : label.toString();
			data.put("appName", appName);
			data.put("packageName", context.getPackageName());
			data.put("appVersion", pi.versionName == null ? "" : pi.versionName);
			data.put("appVersionIntNumber", pi.versionCode);
			bullMap.put("app_pkg", context.getPackageName());
			bullMap.put("app_name", appName);
			bullMap.put("app_ver", "" + pi.versionCode);
		} catch (Exception e) {
			com.qihoo360.qikulog.Log.e("APPInfo", "[buildInfos]" + e);
		}
	}

	@Override
	public Object get(String key) {
		if (data.isEmpty()) {
			buildInfos();
		}
		return super.get(key);
	}

	public Map<String, Object> getBullMap() {
		if (bullMap.isEmpty()) {
			buildInfos();
		}
		return bullMap;
	}
}
