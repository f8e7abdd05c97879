/*
 * Sends formatted log messages to one replaceable callback, which by default writes to Android Log
 * under the tag "qos". The level methods d, i, w and e do nothing until setEnabled(true), because
 * enabled starts false. Each one formats its message with format and then passes the level, text
 * and throwable to logCallback.
 */
package com.qihoo360.qos.library;

import android.util.Log;

/**
 * 日志打印
 */
public class SimpleLog {
    //打印日志到标准日志接口中。

    public static volatile boolean enabled;
    /**
     * Volatile, so a callback swapped in on one thread is seen by loggers on other threads.
     */
    public static volatile LogCallback logCallback = new DefaultLogCallback();

    public static void setEnabled(final boolean enabled) {
        SimpleLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 替换或赋予操作日志的方法
     *
     * @param logCallback 操作日志的方法
     */
    public static void setLogCallback(final LogCallback logCallback) {
        // A null callback is refused and the current one is kept. The error is reported only if
        // logging is enabled.
        if (logCallback == null) {
            e(null, "logCallback is null.");
            return;
        }

        final LogCallback oldLogCallback = SimpleLog.logCallback;
        // This message goes to the old callback and the next "replaced" message goes to the new
        // one, so each callback sees its side of the swap.
        d(null, "replacing logCallback:%s to %s", oldLogCallback, logCallback);

        SimpleLog.logCallback = logCallback;

        d(null, "replaced logCallback:%s to %s", oldLogCallback, logCallback);
    }

    /**
     * Never returns null. A null format gives "<null>" and is logged with a fresh Throwable so the
     * caller's stack appears. With no args the format is returned untouched, so "100%" is passed
     * through instead of failing. Any String.format failure, such as "%d" with a String argument,
     * gives "<ERROR LOG MESSAGE>".
     */
    public static String format(final String format, final Object[] args) {
        if (format == null) {
            Log.e("qos", "null format object.", new Throwable());
            return "<null>";
        }

        if (args == null || args.length == 0) {
            return format;
        }

        String result = "";
        try {
            result = String.format(format, args);
        } catch (Throwable e) {
            Log.e("qos", "error format message." + "format:" + format, e);
            result = "<ERROR LOG MESSAGE>";
        }

        return result;
    }


    /**
     * 接收日志消息的回调及其日志级别
     */
    public interface LogCallback {
        /**
         * The levels run from 1 to 4 in rising severity; DefaultLogCallback handles only these
         * four values.
         */
        int DEBUG = 1;
        int INFO = 2;
        int WARN = 3;
        int ERROR = 4;

        void onMessage(int level, String message, Throwable throwable);
    }

    /**
     * The empty array makes format return the text as it stands, so '%' characters in it are never
     * parsed.
     */
    public static void d(final Throwable throwable, final String format) {
        d(throwable, format, new Object[0]);
    }

    public static void d(final Throwable throwable, final String format, final Object... args) {
        if (enabled) {
            logCallback.onMessage(LogCallback.DEBUG, format(format, args), throwable);
        }
    }

    public static void i(final Throwable throwable, final String format) {
        i(throwable, format, new Object[0]);
    }

    public static void i(final Throwable throwable, final String format, final Object... args) {
        if (enabled) {
            logCallback.onMessage(LogCallback.INFO, format(format, args), throwable);
        }
    }

    public static void w(final Throwable throwable, final String format) {
        w(throwable, format, new Object[0]);
    }

    public static void w(final Throwable throwable, final String format, final Object... args) {
        if (enabled) {
            logCallback.onMessage(LogCallback.WARN, format(format, args), throwable);
        }
    }

    public static void e(final Throwable throwable, final String format) {
        e(throwable, format, new Object[0]);
    }

    public static void e(final Throwable throwable, final String format, final Object... args) {
        if (enabled) {
            logCallback.onMessage(LogCallback.ERROR, format(format, args), throwable);
        }
    }


    /**
     * Routes each level to the matching Android Log call, adding the throwable only when there is
     * one. An unknown level falls through the switch and is dropped silently.
     */
    public static class DefaultLogCallback implements LogCallback {

        public DefaultLogCallback() {
        }

        @Override
        public void onMessage(final int level, final String message, final Throwable throwable) {
            switch (level) {
                case DEBUG:
                    if (throwable == null) {
                        Log.d("qos", message);
                    } else {
                        Log.d("qos", message, throwable);
                    }
                    break;

                case INFO:
                    if (throwable == null) {
                        Log.i("qos", message);
                    } else {
                        Log.i("qos", message, throwable);
                    }
                    break;

                case WARN:
                    if (throwable == null) {
                        Log.w("qos", message);
                    } else {
                        Log.w("qos", message, throwable);
                    }
                    break;
                case ERROR:
                    if (throwable == null) {
                        Log.e("qos", message);
                    } else {
                        Log.e("qos", message, throwable);
                    }
                    break;
            }
        }
    }

}
