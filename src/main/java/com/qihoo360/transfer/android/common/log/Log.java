package com.qihoo360.transfer.android.common.log;

/**
 * The older name of the app's log facade; every line goes on to {@link com.qihoo360.qikulog.Log},
 * so it reaches the same appenders (the log file that feedback attaches among them).
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        com.qihoo360.qikulog.Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        com.qihoo360.qikulog.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        com.qihoo360.qikulog.Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        com.qihoo360.qikulog.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        com.qihoo360.qikulog.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        com.qihoo360.qikulog.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        com.qihoo360.qikulog.Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        com.qihoo360.qikulog.Log.e(tag, msg, tr);
    }

    public static void info(String msg) {
        com.qihoo360.qikulog.Log.info(msg);
    }

    public static void info(String tag, String msg) {
        com.qihoo360.qikulog.Log.info(tag, msg);
    }

    public static void error(String msg) {
        com.qihoo360.qikulog.Log.error(msg);
    }

    public static void error(String tag, String msg) {
        com.qihoo360.qikulog.Log.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        com.qihoo360.qikulog.Log.error(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return com.qihoo360.qikulog.Log.getStackTraceString(tr);
    }
}
