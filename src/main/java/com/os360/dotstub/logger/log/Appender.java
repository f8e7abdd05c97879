package com.os360.dotstub.logger.log;

/**
 * A log output: Android logcat, a file, or several at once.
 */
public interface Appender {
    void append(int level, String tag, String msg);
}
