/*
 * Mutable static settings for hotspot connections: connect timeout, multicast heartbeat address
 * and port, retry interval and retry limit.
 */
package com.dalbemex.wifi.hotspot;

public final class HotspotConstants {

    /**
     * 连接超时时间
     */
    public static int timeoutMillis = 5000;

    /**
     * 心跳包IP
     */
	public static String multicastAddress = "239.7.8.9";

    /**
     * 心跳包PORT
     */
	public static int multicastPort = 9876;

    /**
     * 重试间隔
     */
	public static int retryIntervalMillis = 3000;

    /**
     * 最多重试次数
     */
	public static int maxRetries = 100;
}
