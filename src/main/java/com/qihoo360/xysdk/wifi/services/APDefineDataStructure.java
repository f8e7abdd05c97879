package com.qihoo360.xysdk.wifi.services;

import com.qihoo360.xysdk.wifi.util.WifiUtil;

/**
 * Message codes of the AP task processor: WifiUtil's state codes under AP_ names (WifiApManagerAdmin
 * sends the same numbers inlined).
 */
public class APDefineDataStructure {
    public static final int AP_CREATE_STARTING = WifiUtil.AP_CREATE_STARTING;
    public static final int AP_CREATE_OK = WifiUtil.AP_CREATE_OK;
    public static final int AP_CREATE_FAIL = WifiUtil.AP_CREATE_FAILED;

    public static final int AP_STOP_STARTING = WifiUtil.AP_STOP_STARTING;
    public static final int AP_STOP_OK = WifiUtil.AP_STOP_OK;
    public static final int AP_STOP_ABNORMAL = WifiUtil.AP_STOP_ABNORMAL;
    public static final int AP_STOP_FAIL = WifiUtil.AP_STOP_FAILED;

    public static final int AP_SEARCH_STARTING = WifiUtil.SEARCH_STARTING;
    public static final int AP_SEARCH_OK = WifiUtil.SEARCH_OK;
    public static final int AP_SEARCH_FAIL = WifiUtil.SEARCH_FAILED;
    public static final int AP_SEARCH_STOP_STARTING = WifiUtil.SEARCH_STOP_STARTING;
    public static final int AP_SEARCH_STOP_OK = WifiUtil.SEARCH_STOP_OK;
    public static final int AP_SEARCH_STOP_FAIL = WifiUtil.SEARCH_STOP_FAILED;
    public static final int AP_SEARCH_STOP_ABNORMAL = WifiUtil.SEARCH_STOP_ABNORMAL;

    public static final int AP_CONNECT_STARTING = WifiUtil.CONNECT_STARTING;
    public static final int AP_CONNECT_OK = WifiUtil.CONNECT_OK;
    public static final int AP_CONNECT_FAIL = WifiUtil.CONNECT_FAILED;

    public static final int AP_DISCONNECT_STARTING = WifiUtil.DISCONNECT_STARTING;
    public static final int AP_DISCONNECT_OK = WifiUtil.DISCONNECT_OK;
    public static final int AP_DISCONNECT_FAIL = WifiUtil.DISCONNECT_FAILED;
    public static final int AP_DISCONNECT_BY_ABNORMAL = WifiUtil.DISCONNECT_BY_ABNORMAL;

    public static final int WIFI_DIRECT_CREATE_OK = 6 * 256 + 1;
}
