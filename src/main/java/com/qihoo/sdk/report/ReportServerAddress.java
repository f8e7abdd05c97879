package com.qihoo.sdk.report;

/**
 * 上报服务器地址：日志与升级走 baseUrl，ak 走 akBaseUrl。
 */
public class ReportServerAddress {
    public String baseUrl;
    public String akBaseUrl;

    public ReportServerAddress(String baseUrl, String akBaseUrl) {
        this.baseUrl = baseUrl;
        this.akBaseUrl = akBaseUrl;
    }
}
