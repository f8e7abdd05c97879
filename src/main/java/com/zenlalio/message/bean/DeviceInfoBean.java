/*
 * Holds the device and client details as eighteen String fields, each read and written through a
 * plain getter and setter with no checks, parsing or defaults. Every field starts null, and values
 * that look numeric or flag-like, such as the coordinates, the offline duration and the root flag,
 * stay text, so any conversion happens in the caller.
 */
package com.zenlalio.message.bean;

/**
 * Has only the implicit no-argument constructor, so an instance is filled field by field through
 * the setters.
 */
public class DeviceInfoBean {

	private String appkey; // 应用KEY
	private String appversion; // 应用版本号
	private String city; // 所在城市
	private String deviceToken; // 设备令牌
	/**
	 * Kept as text; a caller needing a number must parse it and handle null or non-numeric input
	 * itself.
	 */
	private String dis; // 推送离线时长
	/**
	 * Longitude and latitude are stored as given, with no range or format check.
	 */
	private String gpsx; // GPS经度
	private String gpsy; // GPS纬度
	private String meid; // 用户机器唯一码
	private String nettype; // 手机网络
	private String osType; // 手机操作系统 (android\\ios)
	private String product; // 机器型号
	private String protocalversion;// 协议版本号
	private String province; // 所在省份
	/**
	 * A String rather than a boolean, so the stored value is whatever text the sender supplied.
	 */
	private String rooted; // 是否获取到root权限(Android)\\ IDBF越狱(IOS)
	private String runmode; // 保留字段
	private String sn; // 指令报文序列号
	private String sys_version; // 手机系统版本
	private String vercode; // 推送唯一标识

	
	public String getAppkey() {
		return appkey;
	}
	public String getAppversion() {
		return appversion;
	}
	public String getCity() {
		return city;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getDis() {
		return dis;
	}
	public String getGpsx() {
		return gpsx;
	}
	public String getGpsy() {
		return gpsy;
	}
	public String getMeid() {
		return meid;
	}
	public String getNettype() {
		return nettype;
	}
	public String getOsType() {
		return osType;
	}
	public String getProduct() {
		return product;
	}
	public String getProtocalversion() {
		return protocalversion;
	}
	public String getProvince() {
		return province;
	}
	public String getRooted() {
		return rooted;
	}
	public String getRunmode() {
		return runmode;
	}
	public String getSn() {
		return sn;
	}
	/**
	 * The underscore is part of the accessor name, so a mapper that derives property names from
	 * getters sees sys_version; renaming this pair changes that name.
	 */
	public String getSys_version() {
		return sys_version;
	}
	public String getVercode() {
		return vercode;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	public void setGpsx(String gpsx) {
		this.gpsx = gpsx;
	}
	public void setGpsy(String gpsy) {
		this.gpsy = gpsy;
	}
	public void setMeid(String meid) {
		this.meid = meid;
	}
	public void setNettype(String nettype) {
		this.nettype = nettype;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setProtocalversion(String protocalversion) {
		this.protocalversion = protocalversion;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setRooted(String rooted) {
		this.rooted = rooted;
	}
	public void setRunmode(String runmode) {
		this.runmode = runmode;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public void setSys_version(String sys_version) {
		this.sys_version = sys_version;
	}
	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

}
