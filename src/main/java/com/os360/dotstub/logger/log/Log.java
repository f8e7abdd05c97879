package com.os360.dotstub.logger.log;

/**
 * The SDK's logger. Levels: 0 verbose/debug, 1 info, 2 warn, 3 error; initLog sets the lowest level
 * written (-1 writes errors only). Before initLog, messages go to logcat.
 */
public class Log {
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    private static Appender appender;
    private static int logLevel = DEBUG;

    public static synchronized void initLog(Appender a, int level) {
        appender = a;
        logLevel = level < 0 ? ERROR : level;
    }

    private static void write(int level, String tag, String msg) {
        Appender a = appender;
        if (a == null) {
            android.util.Log.println(level == ERROR ? android.util.Log.ERROR : level == WARN ? android.util.Log.WARN
                    : level == INFO ? android.util.Log.INFO : android.util.Log.DEBUG, tag, String.valueOf(msg));
        } else if (level >= logLevel) {
            a.append(level, tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(ERROR, tag, msg + "\n" + android.util.Log.getStackTraceString(t));
    }
}
