package com.dalrira.http.util;

import java.util.HashMap;

public final class HostConfig {
	
	/**
	 * All three maps use the same keys, such as "analytics".
	 */
	public static HashMap hosts = new HashMap();
	public static HashMap hostPaths = new HashMap();
	public static HashMap hostFlags = new HashMap();
	
	static {
		hosts.put("analytics", "analytics.cloud.example");
        hostPaths.put("analytics", "");
        hostFlags.put("analytics", "");
	}
}
