/*
 * Carries one report entry: push id, app key, content, times, result, report type, type id and
 * device details. Each sits in a plain field with a getter and setter that do no checks. pushid is
 * a Long and typeid an Integer, so both can be null, and unboxing either into a primitive throws
 * NullPointerException.
 */
package com.zenlalio.message.bean;

public class DmpReportMsg {
	/**
	 * 上报推送消息的信息 
	 */
	private Long pushid;
	
	/**
	 * 注册APPKEY 
	 */
	private String appKey;
	
	/**
	 * 需要上报的内容
	 */
	private String reportcontent;
	
	/**
	 * 上报时间
	 */
	private String downtime;
	
	/**
	 * 消息ID
	 */
	private String reportid;
	
	/**
	 * 用户收到推送的时间
	 */
	private String processtime;
	
	/**
	 * 推送结果
	 */
	private String result;
	
	/**
	 * 上报类型
	 */
	private String reporttype;
	
	/**
	 * 推送具体内容，用于定位是哪条推送 
	 */
	private Integer typeid;
	
	/**
	 * 机器型号
	 */
	private String product;
	
	/**
	 * Meid
	 */
	private String meid;
	
	
	
	
	/**
	 * Reads the field appKey under the accessor name getAppkey, so accessor-based mapping sees
	 * appkey in lower case.
	 */
	public String getAppkey() {
		return appKey;
	}
	public String getDowntime() {
		return downtime;
	}
	public String getMeid() {
		return meid;
	}
	public String getProcesstime() {
		return processtime;
	}
	public String getProduct() {
		return product;
	}
	public Long getPushid() {
		return pushid;
	}
	public String getReportcontent() {
		return reportcontent;
	}
	public String getReportid() {
		return reportid;
	}
	public String getReporttype() {
		return reporttype;
	}
	public String getResult() {
		return result;
	}
	/**
	 * Returns the boxed value as stored; null means it was never set or was set to null.
	 */
	public Integer getTypeid() {
		return typeid;
	}
	public void setAppkey(String appKey) {
		this.appKey = appKey;
	}
	public void setDowntime(String downtime) {
		this.downtime = downtime;
	}
	public void setMeid(String meid) {
		this.meid = meid;
	}
	public void setProcesstime(String processtime) {
		this.processtime = processtime;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setPushid(Long pushid) {
		this.pushid = pushid;
	}
	public void setReportcontent(String reportcontent) {
		this.reportcontent = reportcontent;
	}
	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	public void setReporttype(String reporttype) {
		this.reporttype = reporttype;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setTypeid(Integer typeid) {
		this.typeid = typeid;
	}
	
	
}
