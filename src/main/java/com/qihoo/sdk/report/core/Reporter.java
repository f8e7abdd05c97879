package com.qihoo.sdk.report.core;

import android.content.Context;

/**
 * 异常上报：把缓存中的错误等数据立即发送出去。
 */
public class Reporter {
    private static final Reporter instance = new Reporter();

    public static Reporter getInstance() {
        return instance;
    }

    public void report(Context context) {
        if (ReportLog.isNetworkAvailable(context)) {
            ReportLog.sendData(context, true);
        }
    }
}
