package com.zalrelor.android.common.log;

import android.util.Log;

/**
 * 网盘模块日志输出
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
