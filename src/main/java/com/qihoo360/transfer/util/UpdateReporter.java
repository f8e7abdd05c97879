package com.qihoo360.transfer.util;

/**
 * 升级接口上报的产品号（pid 参数）
 */
public final class UpdateReporter {

    /** 读取系统属性 transfer.update.pid，默认是本应用的包名 */
    public static String pid = System.getProperty("transfer.update.pid", "com.qihoo360.transfer");

    private UpdateReporter() {
    }
}
