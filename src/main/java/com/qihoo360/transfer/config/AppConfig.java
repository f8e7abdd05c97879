/*
 * Holds a process-wide on/off flag with static accessors and a default charset name.
 */
package com.qihoo360.transfer.config;

public final class AppConfig {

	public static boolean enabled = false;

	public static String defaultCharset = "utf-8";

	public static void setEnabled(boolean enabled) {
		AppConfig.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
