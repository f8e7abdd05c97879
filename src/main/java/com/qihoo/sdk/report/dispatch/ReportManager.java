package com.qihoo.sdk.report.dispatch;

import android.content.Context;

import com.qihoo.sdk.report.event.EventUploader;

/**
 * 跨进程上报数据的入口：e() 初始化存储，a() 给出分发器。
 */
public class ReportManager {
    private static final ReportDispatcher dispatcher = new ReportDispatcher();

    public static void e(Context context) {
        if (!EventUploader.isInitialized()) {
            EventUploader.init(context);
        }
    }

    public static ReportDispatcher a() {
        return dispatcher;
    }
}
