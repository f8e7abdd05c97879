/*
 * Holds one requested Wi-Fi target in public fields: the task type code, session, result callback,
 * option flags, hotspot info and a status value. WifiApController fills these in and hands the
 * object to the task processor.
 */
package com.qihoo360.xysdk.wifi.services;

import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.nearfield.callback.AppApCallback;

/**
 * 摘要：
 * 	当前状态、目标状态保存信息
 */
public class TargetStatusInfo {
	// TASK
	public int statusTaskType;
	public long sessionID;
	public AppApCallback resultCallback;
	public boolean autoStop3G = false;
	public boolean autoOpenWifi = false;
	
	// INFO
	public ApShareCircleInfo shareCircleInfo;
	
	// STATUS
	public int taskStatus = 0;
	
	@Override
	public String toString() {
		return "TargetStatusInfo [statusTaskType=" + statusTaskType
				+ ", resultHandler=" + resultCallback + ", shareCircleInfo=" + shareCircleInfo
				+ ", taskStatus=" + taskStatus + "]";
	}
	
	/**
	 * 恢复完成复制过的属性
	 */
	public void clear() {
		// Type 0 is the same code setIdleState requests; sessionID and both flags keep their
		// values.
		this.statusTaskType = 0;
		this.resultCallback = null;
		
		this.shareCircleInfo = null;
		
		this.taskStatus = 0;
	}	
}
