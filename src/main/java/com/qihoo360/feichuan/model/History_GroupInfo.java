/*
 * Groups several History_FileInfo entries under one user pair, time, identifier and type.
 */
package com.qihoo360.feichuan.model;

import java.util.List;

public class History_GroupInfo {
	public String fromUserId;
	public String toUserId;
	public long time;
	public String groupId;
	public String md5;
	public String type;
	public List<History_FileInfo> fileInfos;
}
