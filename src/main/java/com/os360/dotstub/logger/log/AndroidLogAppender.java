package com.os360.dotstub.logger.log;

/**
 * Writes log lines to logcat, with the log name before the tag.
 */
public class AndroidLogAppender implements Appender {
    private final String name;
    private int logLevel = 0;

    public AndroidLogAppender(String name) {
        this.name = name;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    @Override
    public void append(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        int prio = level >= Log.ERROR ? android.util.Log.ERROR : level == Log.WARN ? android.util.Log.WARN
                : level == Log.INFO ? android.util.Log.INFO : android.util.Log.DEBUG;
        android.util.Log.println(prio, name + "/" + tag, msg);
    }
}
