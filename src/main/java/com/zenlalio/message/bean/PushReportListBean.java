/*
 * Pairs a device token with a raw List of report entries; the list is stored and returned as the
 * same reference, and its element type is unchecked.
 */
package com.zenlalio.message.bean;

import java.util.List;

public class PushReportListBean {

	private String deviceToken; //设备标示token
	
	private List  reportList; //数据单元Reports

	public String getDeviceToken() {
		return deviceToken;
	}

	public List getReportList() {
		return reportList;
	}

	public void setDeviceToken( String deviceToken ) {
		this.deviceToken = deviceToken;
	}

	public void setReportList( List reportList ) {
		this.reportList = reportList;
	}

	

}
