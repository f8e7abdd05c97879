package com.dalrira.android.common.http.utils;

import java.util.HashMap;

public class BuildConfig {
	public final static boolean DEBUG = false;
	public static final int HOST_TYPE_OFFICIAL = 0;
	public static final int HOST_TYPE_RESERVE_1 = 1;
	public static final int HOST_TYPE_RESERVE_2 = 2;
	public static final int HOST_TYPE_RESERVE_3 = 3;
	public static final int hostType = HOST_TYPE_OFFICIAL;
	public static final int ContactPhotoUploadIndependent = 0;
	public static final int contactPhotoDownLoadIndependent = 0;
	public static final int authVersion = 0;
	
	public static final String HOST_KEY_ANALYTICS = "analytics";
	public static HashMap HOST_OFFICIAL = new HashMap();
	public static HashMap HOST_RESERVE_1 = new HashMap();
	public static HashMap HOST_RESERVE_2 = new HashMap();
	public static final String HTTPS_SCHEME = "https://";
	public static final String HTTP_SCHEME = "http://";
	
	static {
		HOST_OFFICIAL.put(HOST_KEY_ANALYTICS, "analytics.cloud.example");
		HOST_RESERVE_1.put(HOST_KEY_ANALYTICS, "");
		HOST_RESERVE_2.put(HOST_KEY_ANALYTICS, "");
	}
}
