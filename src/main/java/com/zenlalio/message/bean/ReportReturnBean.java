/*
 * Holds one report reply as three strings, reporttype, strContent and strResult, with plain
 * getters and setters. The accessor names keep the str prefix, so the properties read as
 * strContent and strResult.
 */
package com.zenlalio.message.bean;

public class ReportReturnBean {

	private String	reporttype; // 日志类型
	private String	strContent;	// 下载内容
	private String	strResult;	// 结果

	public String getReporttype() {
		return reporttype;
	}

	public String getStrContent() {
		return strContent;
	}

	public String getStrResult() {
		return strResult;
	}

	public void setReporttype( String reporttype ) {
		this.reporttype = reporttype;
	}

	public void setStrContent( String strContent ) {
		this.strContent = strContent;
	}

	public void setStrResult( String strResult ) {
		this.strResult = strResult;
	}

}
