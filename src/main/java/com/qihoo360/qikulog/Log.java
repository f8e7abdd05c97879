package com.qihoo360.qikulog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's log facade. Until initLog is called, lines go to android.util.Log; after it, to the
 * appender given there (for example a file and android.util.Log together).
 */
public final class Log {
    private static volatile Appender appender = new AndroidLogAppender("Transfer");
    private static volatile int level = android.util.Log.VERBOSE;

    private Log() {
    }

    public static void initLog(Appender logAppender, int logLevel) {
        appender = logAppender;
        level = logLevel;
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        if (tr != null) {
            msg = msg + "\n" + getStackTraceString(tr);
        }
        appender.log(priority, String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(android.util.Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(android.util.Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void info(String msg) {
        info("Log", msg);
    }

    public static void info(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void error(String msg) {
        error("Log", msg);
    }

    public static void error(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(android.util.Log.ERROR, tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
