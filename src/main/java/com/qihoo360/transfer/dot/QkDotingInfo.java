/*
 * Report envelope that DotUtils fills and hands to Gson: imei, time, model, version code and
 * channel, a from marker, and the NewAppInfo entries in appInfos. Gson reads the private fields
 * directly, so renaming a field changes the JSON key the server receives.
 */
package com.qihoo360.transfer.dot;

import java.util.List;

public class QkDotingInfo {

	/**
	 * 渠道号
	 */
	private String channel;

	/**
	 * imei字段
	 */
	private String imei;

	/**
	 * 时间字段
	 */
	private String time;

	/**
	 * 手机型号字段
	 */
	private String model;

	/**
	 * 程序版本号字段
	 */
	private String versionCode;

	/**
	 * 应用的详细信息
	 */
	private List appInfos;

	/**
	 * DotUtils sets this to FROM_TRANSFER, 0, for every report.
	 */
	private int from;

	public List getAppInfos() {
		return appInfos;
	}

	public String getChannel() {
		return channel;
	}

	public int getFrom() {
		return from;
	}

	public String getImei() {
		return imei;
	}

	public String getModel() {
		return model;
	}

	public String getTime() {
		return time;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setAppInfos(List appInfos) {
		this.appInfos = appInfos;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
