/*
 * Carries one push message together with its delivery and report times as plain fields, read and
 * written through getters and setters that do no checks. Several accessor names differ from the
 * field they wrap: getExpiretime returns expireTime and getPushtype returns msgType, for example.
 * Any tool that derives property names from accessors therefore sees the accessor spelling, not
 * the field name.
 */
package com.zenlalio.message.bean;

public class DmpPushMsg {

	/**
	 * 点击率的上报指令
	 */
	private String clicktime;
	
	/**
	 * 在线消息、弹出的时间
	 */
	private String displaytime;
	
	/**
	 * 推送消息过期时间
	 */
	private String expireTime;
	
	/**
	 * 消息主体
	 */
	private String msgContent;
	
	/**
	 * 是否是在线消息
	 */
	private String needOnline;
	
	/**
	 * 用户收到推送的时间
	 */
	private String processTimeReport;
	
	/**
	 * Separate from processTimeReport; each has its own getter and setter, and neither is derived
	 * from the other.
	 */
	private String processTime;
	
	/**
	 * 推送ID
	 */
	private Long pushId;
	
	/**
	 * 推送类型
	 */
	private int msgType;

	/**
	 * 上报消息过程中下发给推送结果
	 */
	private String reportcontent;
	
	/**
	 * Held as a String while pushId is a Long, so the two identifiers are not interchangeable
	 * without conversion.
	 */
	private String reportId;
	
	/**
	 * 完成推送动作的时间
	 */
	private String reportproctime;
	
	/**
	 * 推送处理结果
	 */
	private String reportresult;
	
	
	
	public String getClicktime() {
		return clicktime;
	}
	public String getDisplaytime() {
		return displaytime;
	}
	public String getExpiretime() {
		return expireTime;
	}
	public String getMsgcontent() {
		return msgContent;
	}
	public String getNeedonline() {
		return needOnline;
	}
	public String getProcessTimeReport() {
		return processTimeReport;
	}
	public String getProcesstime() {
		return processTime;
	}
	/**
	 * pushId is a boxed Long and can be null, unlike msgType, which is a primitive int and reads 0
	 * until set.
	 */
	public Long getPushid() {
		return pushId;
	}
	/**
	 * Returns msgType under the name pushtype; setPushtype writes the same field.
	 */
	public int getPushtype() {
		return msgType;
	}
	public String getReportcontent() {
		return reportcontent;
	}
	public String getReportid() {
		return reportId;
	}
	public String getReportproctime() {
		return reportproctime;
	}
	public String getReportresult() {
		return reportresult;
	}
	public void setClicktime(String clicktime) {
		this.clicktime = clicktime;
	}
	public void setDisplaytime(String displaytime) {
		this.displaytime = displaytime;
	}
	public void setExpiretime(String expireTime) {
		this.expireTime = expireTime;
	}
	public void setMsgcontent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setNeedonline(String needOnline) {
		this.needOnline = needOnline;
	}
	public void setProcessTimeReport(String processTimeReport) {
		this.processTimeReport = processTimeReport;
	}
	public void setProcesstime(String processTime) {
		this.processTime = processTime;
	}
	public void setPushid(Long pushId) {
		this.pushId = pushId;
	}
	public void setPushtype(int msgType) {
		this.msgType = msgType;
	}
	public void setReportcontent(String reportcontent) {
		this.reportcontent = reportcontent;
	}
	public void setReportid(String reportId) {
		this.reportId = reportId;
	}
	public void setReportproctime(String reportproctime) {
		this.reportproctime = reportproctime;
	}
	public void setReportresult(String reportresult) {
		this.reportresult = reportresult;
	}

	
	
}
