package com.qihoo360.qikulog;

/**
 * A destination for log lines. Lines below the appender's own level are dropped.
 */
public abstract class Appender {
    protected int logLevel = android.util.Log.VERBOSE;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            append(priority, tag, msg);
        }
    }

    protected abstract void append(int priority, String tag, String msg);
}
