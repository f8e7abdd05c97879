/*
 * Holds the circle name and single-digit network type that SsidUtil.parseSsid extracts from an
 * SSID.
 */
package com.dalbemex.wifi.hotspot;

public final class SsidInfo {
	/**
	 * 共享圈名称
	 */
	public String shareCircleName;
	public int networkType;
	
}
