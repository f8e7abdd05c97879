package com.qihoo360.feichuan.feedback.common.http.utils;

import java.util.HashMap;

public class BuildConfig {
	public static final boolean DEBUG = false;
	/**
	 * 默认网络头
	 */
	public static final String HTTP_SCHEME = "http://";
	public static final String HTTPS_SCHEME = "https://";
	public static final int authVersion = 0;

	/**
	 * 头像上传是否独立
	 */
	public static final int ContactPhotoUploadIndependent = 0;

	/**
	 * 头像下载是否独立
	 */
	public static final int contactPhotoDownLoadIndependent = 0;

	/**
	 * 分析业务域名key
	 */
	public static final String HOST_KEY_ANALYTICS = "analytics";

	public static final int HOST_TYPE_OFFICIAL       = 0;
	public static final int HOST_TYPE_RESERVE_1 = 1;
	public static final int HOST_TYPE_RESERVE_2 = 2;
	public static final int HOST_TYPE_RESERVE_3 = 3;
	/**
	 * 默认组类型
	 * 0 ：OFFICIAL
	 * 1: RESERVE_1
	 * 2: RESERVE_2
	 * 3: RESERVE_3
	 */
	public static final int hostType = 0;

	private static HashMap<String, String> HOST_OFFICIAL  = new HashMap<String, String>();
	private static HashMap<String, String> HOST_RESERVE_1 = new HashMap<String, String>();
	private static HashMap<String, String> HOST_RESERVE_2 = new HashMap<String, String>();

	static {
		// 反馈服务器地址可由系统属性 transfer.feedback.host 改写（例如 127.0.0.1:端口）
		HOST_OFFICIAL.put(HOST_KEY_ANALYTICS, System.getProperty("transfer.feedback.host", "analytics.cloud.example"));
		HOST_RESERVE_1.put(HOST_KEY_ANALYTICS, "");
		HOST_RESERVE_2.put(HOST_KEY_ANALYTICS, "");
	}

	public static HashMap<String, String> getHostOfficial(){
		return HOST_OFFICIAL;
	}

	public static HashMap<String, String> getHostReserve1(){
		return HOST_RESERVE_1;
	}

	public static HashMap<String, String> getHostReserve2(){
		return HOST_RESERVE_2;
	}
}
