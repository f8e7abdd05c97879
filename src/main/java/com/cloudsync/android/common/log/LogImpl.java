package com.cloudsync.android.common.log;

import com.qihoo360.qikulog.Appender;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An instance log: lines at or below the level given to initLog (ERROR=0 ... TRACE=4, as in
 * CfsLogger) go to its appender. Until initLog runs, and after closeLogFile, nothing is written.
 */
public class LogImpl {
    private Appender appender;
    private int level = -1;

    public synchronized void initLog(Appender appender, int level) {
        this.appender = appender;
        this.level = level;
    }

    public void debug(String tag, String msg) {
        log(3, android.util.Log.DEBUG, tag, msg);
    }

    public void info(String tag, String msg) {
        log(2, android.util.Log.INFO, tag, msg);
    }

    public void error(String tag, String msg) {
        log(0, android.util.Log.ERROR, tag, msg);
    }

    public void error(String tag, String msg, Throwable e) {
        if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            msg = msg + "\n" + sw;
        }
        log(0, android.util.Log.ERROR, tag, msg);
    }

    public synchronized void closeLogFile() {
        appender = null;
        level = -1;
    }

    private synchronized void log(int lineLevel, int priority, String tag, String msg) {
        if (appender != null && lineLevel <= level) {
            appender.log(priority, tag, msg);
        }
    }
}
