package com.qihoo360.xysdk.wifi.util;

/**
 * Plain holder for the fields packed into and parsed back from a hotspot or direct name.
 */
public class SSIDInfo {
	public String prefix;// 前缀
	public String userName;// 用户昵称
	public String uuid;// 标识
	public String icon;// 头像
}
