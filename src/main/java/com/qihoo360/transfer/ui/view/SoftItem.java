package com.qihoo360.transfer.ui.view;

import android.graphics.drawable.Drawable;

/**
 * One row of a received / recommended / downloadable app list (XUIMoreReceiveSoftListView,
 * the download centre and the update screens). Plain data; the lists and callbacks fill it.
 */
public class SoftItem {
	// 标识: 接收列表里是包名, 下载任务里是任务号
	public String id;
	public String key;
	public String taskId;
	public String packageName;
	public String pkgName;
	public String otherName;
	public String name;
	public String appName;
	public String showName;
	public String appDesc;
	public String description;
	public String message;
	public Drawable icon;
	public String iconUrl;
	public String iconPath;
	public String imageUrl;

	// 版本
	public String versionCode;
	public String versionName;
	public String fileVersion;
	public String installedVersion;
	public String newVersionCode;

	// 下载
	public String url;
	public String downloadUrl;
	public String altDownloadUrl;
	public String fileName;
	public String filePath;
	public String localPath;
	public String apkPath;
	public String path;
	public String md5;
	public String appMd5;
	public String sha1;
	public String extra;
	public String extraData1;
	public String extraData2;
	public long size;
	public long newSize;
	public long fileSize;
	public long downloadSize;
	public long installedSize;
	public long updateTime;
	public String sizeText;

	// 状态
	public int state;
	public int status;
	public int category;
	public int sourceType;
	public String statusText;
	public String actionLabel;
	public String actionText;
	public boolean checked;
	public boolean checkable;
	public boolean enabled;
	public boolean downloading;
	public boolean fromDownload;
	public boolean installable;
	public boolean removable;
	public boolean retryable;
	public boolean updateEnabled;
}
