/*
 * Mutable profile of one peer device and its user, with identity, address, version and
 * transfer-total fields; toString renders most of them as one brace-delimited line.
 */
package com.qihoo360.feichuan.model;

public class User {
    public String userId;// 用户ID
    public String mac;// 用户设备的mac
    public String imei;// 用户设备的imei号
    public String uuid; // 设备号
    public long lastUpdateTime;
    public String ipAddr;
    public String httpPort;
    public String osType;// 用户设备的操作系统类型
    public String userName;// 用户名
    public String userIcon;
    public String userIconPath;
    public String osVersion;
    public String versionName;// 版本名称
    public String versionCode;// 版本编号
    public String displayName;// 展示名称
    public String gender;// 性别
    public String signature;// 个性签名
    public String channel;// 渠道号
    public String type;
    public long totalRecvSize;
    public long totalSendSize;

    @Override
    public String toString() {
        // The line includes both transfer totals but leaves out lastUpdateTime, ipAddr, httpPort
        // and userIconPath; null String fields print as the text null.
        return "{ userId = " + userId + ",mac=" + mac + ",imei=" + imei + ",uuid=" + uuid + ",osType=" + osType + ",userName="
                + userName + ",userIcon=" + userIcon + ",osVersion=" + osVersion + ",versionName=" + versionName
                + ",versionCode=" + versionCode + ",displayName=" + displayName + ",gender=" + gender + ",signature="
                + signature + ",channel=" + channel + ",type=" + type + ",totalRecvSize=" + totalRecvSize + ",totalSendSize="
                + totalSendSize + " }";
    }

}
