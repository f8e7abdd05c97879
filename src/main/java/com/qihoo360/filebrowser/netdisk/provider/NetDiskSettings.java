/*
 * Constant keys and default values for the net-disk's stored login data and user settings.
 * Defaults are given for display mode, download path and upload network.
 */
package com.qihoo360.filebrowser.netdisk.provider;

import com.qihoo360.filebrowser.netdisk.utils.FileUtils;

public class NetDiskSettings {
	public static final String LOGIN_BAIDU_TOKEN = "accessToken";
	public static final String REFRESH_TOKEN = "refresh_token";
	public static final String BAIDU_REFRESH_TOKEN = "baidu_refresh_token";

	public static final String REFRESH_CURSOR = "diff_cursor";

	public static final String SHAREDPREFENCE_NAME = "netdisk";
	public static final String IS_CREATE_DB_KEY = "is_create_db";

	public static final String IS_FIRST_BIND_ACCOUNT = "is_first_bind";
	public static final String LOGIN_USER_NAME = "name";
	public static final String LOGIN_USER_UID = "uid";
	public static final String LOGIN_USER_TOKEN = "userToken";


	/**
	 * Values stored under SETTING_SHOW_TYPE_KEY; the default is list view.
	 */
	public static final int SETTING_SHOW_TYPE_LIST = 1;
	public static final int SETTING_SHOW_TYPE_GRID = 2;
	public static final String SETTING_SHOW_TYPE_KEY = "show_type";
	public static final int SETTING_SHOW_TYPE_VALUE = SETTING_SHOW_TYPE_LIST;

	public static final String SETTING_DOWNLOAD_PATH_KEY = "download_path";
	/**
	 * Computed once from FileUtils.getFileSavePath() when this class is loaded, so it is not a
	 * compile-time constant and keeps that first value.
	 */
	public static final String SETTING_DOWNLOAD_PATH_VALUE = FileUtils
			.getFileSavePath();

	public static final String SETTING_IS_DOWNLAOD_ON_LAST_ACTION = "is_downlaod_on_last_action";

	/**
	 * Values for SETTING_UPLOAD_STATE_KEY; BOTH is 3, the sum of WIFI 1 and 3G 2, and the default
	 * is WiFi only.
	 */
	public static final int AUTO_UPLOAD_WIFI = 1;
	public static final int AUTO_UPLOAD_3G = 2;
	public static final int AUTO_UPLOAD_BOTH = 3;
	public static final String SETTING_UPLOAD_STATE_KEY = "auto_upload_state";
	public static final int SETTING_UPLOAD_STATE_VALUE = AUTO_UPLOAD_WIFI;

	/**
	 * Keys for per-category auto-upload switches; this class gives no defaults for them.
	 */
	public static final String SETTING_AUTO_UPLOAD_IMAGE = "auto_upload_image";
	public static final String SETTING_AUTO_UPLOAD_VIDEO = "auto_upload_video";
	public static final String SETTING_AUTO_UPLOAD_AUDIO = "auto_upload_audio";
	public static final String SETTING_AUTO_UPLOAD_DOC = "auto_upload_doc";
	public static final String SETTING_AUTO_UPLOAD_OTHER = "auto_upload_other";

}
