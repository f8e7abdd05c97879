package com.qihoo.sdk.report.dispatch;

import android.content.Context;

import com.qihoo.sdk.report.event.EventUploader;

/**
 * 跨进程上报数据的入口：init() 初始化存储，getDispatcher() 给出分发器。
 */
public class ReportManager {
    private static final ReportDispatcher dispatcher = new ReportDispatcher();

    public static void init(Context context) {
        if (!EventUploader.isInitialized()) {
            EventUploader.init(context);
        }
    }

    public static ReportDispatcher getDispatcher() {
        return dispatcher;
    }
}
