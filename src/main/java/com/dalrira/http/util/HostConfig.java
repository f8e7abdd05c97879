/*
 * Static lookup tables keyed by service name hold the host, path and flags; only the analytics
 * entry is filled, with an empty path and empty flags.
 */
package com.dalrira.http.util;

import java.util.HashMap;

public final class HostConfig {
	
	public static HashMap hosts = new HashMap();
	public static HashMap hostPaths = new HashMap();
	public static HashMap hostFlags = new HashMap();
	
	static {
		// 反馈服务器地址可由系统属性 transfer.feedback.host 改写（例如 127.0.0.1:端口）
		hosts.put("analytics", System.getProperty("transfer.feedback.host", "analytics.cloud.example"));
        hostPaths.put("analytics", "");
        hostFlags.put("analytics", "");
	}
}
