/*
 * Adds to FileBaseInfo the peer ip and port, a sequence id, a send flag, and save, send, thumbnail
 * and http locations.
 */
package com.qihoo360.feichuan.model;

import com.qihoo360.feichuan.business.media.model.FileBaseInfo;

public class SendFile extends FileBaseInfo {
	public String ip;
	public String port;
	public String sequenceId;
	public boolean isSend;
	public String saveFilePath;
	public String sendFilePath;
	public String fileThumbUrl;
	public String fileHttpUrl;//该文件的http地址
	public String fileOwner;//该文件所属于的用户名称
}
