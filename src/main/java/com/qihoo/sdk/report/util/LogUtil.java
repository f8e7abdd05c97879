package com.qihoo.sdk.report.util;

import android.content.Context;

import com.qihoo.sdk.report.core.ReportLog;

/**
 * 日志输出；onDataAdded(Context, boolean) 在有数据入库后按上报策略触发发送。
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        ReportLog.debug(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        ReportLog.error(tag, msg, t);
    }

    public static void onDataAdded(Context context, boolean realtime) {
        if (ReportLog.getReportPolicy(context) == 0 && ReportLog.isNetworkAvailable(context)) {
            ReportLog.sendData(context, realtime);
        }
    }
}
