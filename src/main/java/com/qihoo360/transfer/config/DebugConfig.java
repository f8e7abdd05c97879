package com.qihoo360.transfer.config;

/**
 * 调试开关与默认编码（进程内共享的静态值）
 */
public final class DebugConfig {

	public static boolean DEBUG = false;

	public static boolean debug = false;

	public static boolean debugEnabled = false;

	public static boolean enabled = false;

	public static final String ENCODING = "utf-8";

	public static final String charset = "utf-8";

	public static boolean isLogEnabled() {
		return enabled;
	}

	public static void setLogEnabled(boolean logEnabled) {
		enabled = logEnabled;
	}
}
