/*
 * Serializable value object for one upgrade offer: app title, version name and code, APK download
 * address, file MD5, size and recommendation text, reached only through getters and setters that
 * store values without checks.
 */
package com.zenlalio.appdata.upgrade.model;

import java.io.Serializable;

public class UpgradeInfo implements Serializable{
	private String title;			//应用名称
	private String version;			//应用版本号信息，字符串形式
	private int versionCode;		//收集到的应用为版本号
	private String apkUrl;			//下载的APK地址
	private String fileMd5;			//Md5值
	private long size;
	private String rcmdReason;		//推荐语
	
	/**
	 * A fixed serialization id keeps stored or transferred instances readable as long as the field
	 * set stays the same.
	 */
	private static final long serialVersionUID = -6045795464731403022L;

	/**
	 * Static accessor that exposes the serialization id above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getApkUrl() {
		return apkUrl;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public String getRcmdReason() {
		return rcmdReason;
	}

	public long getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setRcmdReason(String rcmdReason) {
		this.rcmdReason = rcmdReason;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
