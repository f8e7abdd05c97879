/*
 * Defines short string keys for request parameters such as protocol version, client type, request
 * time, device, app, user, signatures, package, payload, gzip flag and sync number. The class
 * holds only compile-time constants and has no state or behavior.
 */
package com.qihoo360.feichuan.feedback.common.http;

/**
 * These are static final String literals, so the compiler inlines them into callers, and any code
 * that uses them must be rebuilt when a value changes.
 */
public class HttpConstants {
    // 协议版本号
    public static final String P_PROTOCOL_VERSION = "prov";
    // 通信方式
    public static final String P_CLIENT_TYPE = "clientype";
    // 请求时间
    public static final String P_REQUEST_TIME = "t";
    // 网络类型
    public static final String P_NETWORK_TYPE = "netype";
    // 设备机型
    public static final String P_DEVICE_MODEL = "devmodel";
    // 设备ID
    public static final String P_DEVICEID = "devid";
    // application id
    public static final String P_APPID = "appid";
    // 用户id
    public static final String P_UID = "uid";
    // 请求方法
    public static final String P_METHOD = "method";
    // 结果签名
    public static final String K_PMD5 = "pmb5";
    // 客户端签名
    public static final String P_SIGNATURE = "sign";
    // 结果签名
    public static final String K_BMD5 = "bmd5";
    // 版本号
    public static final String P_PACKAGE_VERSION = "pgv";
    // 数据包名
    public static final String P_PACKAGE_NAME = "pgn";
    // 数据内容
    public static final String P_P = "p";
    // 数据内容是否压缩
    public static final String P_GZIP = "gz";
    // 同步序号
    public static final String P_SYNCNO = "syn";
}
