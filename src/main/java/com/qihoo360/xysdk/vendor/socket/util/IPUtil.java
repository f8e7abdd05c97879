/*
 * Resolves the device's local IP address as a string. getLocalIPAddress(true) asks OSUtils first.
 * If that gives nothing and the isFeichuan flag is off, it falls back to a gateway address, picked
 * by whether SettingCenter reports direct mode; each gateway can be overridden by a system
 * property. getLocalIPAddress(false) scans every interface for the first non-loopback address.
 * getLocalIpAddress() looks only at a few named interfaces and takes IPv4 addresses only.
 */
package com.qihoo360.xysdk.vendor.socket.util;

import android.text.TextUtils;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.OSUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IPUtil {
	/**
	 * 热点网关地址；系统属性 xysdk.ap.gateway 可改（同一台机器上两端都指向 127.0.0.1）
	 */
	public static String getApGateway() {
		return System.getProperty("xysdk.ap.gateway", "192.168.43.1");
	}

	/**
	 * Wi-Fi Direct 组主地址；系统属性 xysdk.direct.gateway 可改
	 */
	public static String getDirectGateway() {
		return System.getProperty("xysdk.direct.gateway", "192.168.49.1");
	}

	/**
	 * 获取本机的ip地址
	 */
    public static String getLocalIPAddress(boolean useIPv4) {
    	String retStr = null;
        try {
            if (useIPv4) {
            	retStr = OSUtils.getLocalIpAddress(true);
            	// The gateway fallback applies only when the isFeichuan flag is false and the
            	// OSUtils result is null or empty; otherwise that result is returned as it is,
            	// even if empty.
            	if (!FastTransferApplication.getInstance().isFeichuan
            			&& TextUtils.isEmpty(retStr)) {
            		if (SettingCenter.getInstance().getIsDirect()) {
            			retStr = getDirectGateway();
            		} else {
            			retStr = getApGateway();
            		}
                }
            } else {
            	List<NetworkInterface> interfaces =
            			Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        // Interfaces and addresses are taken in enumeration order, and the first
                        // non-loopback address of either family is returned, despite useIPv4 being
                        // false.
                        if (!addr.isLoopbackAddress()) {
                            // 返回第一个非回环地址
                            String sAddr = addr.getHostAddress();
                            // A colon appears only in IPv6 text forms, so its absence marks an
                            // IPv4 address, which is returned unchanged.
                            boolean isIPv4 = sAddr.indexOf(':')<0;
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                // Example: "fe80::1%wlan0" has a zone suffix at '%', so the result
                                // is "FE80::1"; without '%' the whole address is uppercased.
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                            return sAddr;
                        }
                    }
                }
                // No non-loopback address on any interface gives an empty string rather than null.
                retStr = "";
            }
        } catch (Exception ignored) {
        	// Any exception on either path, including one from OSUtils or SettingCenter, yields an
        	// empty string.
        	retStr = "";
        } // for now eat exceptions
        return retStr;
    }
    
    /**
	 * 获取某一特定接口的ip地址
	 */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                // Names are lowercased, then must equal ap0, eth0 or softap0 exactly, or merely
                // contain wlan0; the first interface in enumeration order with a non-loopback IPv4
                // address wins.
                if (intf.getName().toLowerCase().equals("ap0") || intf.getName().toLowerCase().equals("eth0")
                        || intf.getName().toLowerCase().contains("wlan0") || intf.getName().toLowerCase().equals("softap0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A SocketException returns a fixed fallback string; any other exception falls through
            // to null.
            if (ex instanceof SocketException) {
                return "192.168.43.3";
            }
        }
        // Null when no matching interface has a non-loopback IPv4 address.
        return null;
    }
}
