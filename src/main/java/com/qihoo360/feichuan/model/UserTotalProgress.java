/*
 * Per-user download progress: total and current sizes plus task creation, update and completion
 * times.
 */
package com.qihoo360.feichuan.model;

public class UserTotalProgress {
	public long totalDownloadSize;
	public long currentDownloadSize;
	public String userid;
	public String ip;
	public long createTaskTime;
	public long updateTaskTime;
	public long completeTaskTime;
}
