/*
 * Mutable record of one file or folder entry with its users, peer address, paths, transfer state
 * and progress; subFileInfos nests entries of the same type, so a folder forms a tree.
 */
package com.qihoo360.feichuan.model;

import java.util.ArrayList;
import java.util.List;

public class History_FileInfo {
	public String type;
	public String data;
	public int state;// 传输的状态
	public long downloadId;
	public long speed;// 记录下载文件或者文件夹的当前速度
	public long downloadSize = 0; // 记录下载文件或者文件夹的当前文件大小
	public long fileSize;
	public String fileId;
	public String fromUserId;
	public String toUserId;
	public String ownerPort;
	public String subTotalCount;
	public String subDownCount;
	public String ownerIp;
	public String fileName;
	public String fileType;
	public String md5;
	public String parentMd5;
	public String savePath;
	public String sendPath;
	public String filePath;
	public String fileDisplayName;
	public long createTime;
	/**
	 * Starts as an empty list, so children can be added without a null check.
	 */
	public List<History_FileInfo> subFileInfos = new ArrayList<History_FileInfo>();
	public String fileThumbUrl;
	public boolean isDel;
	public String groupMd5;
	public boolean selected = false;
}
