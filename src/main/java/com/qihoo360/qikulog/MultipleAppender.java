package com.qihoo360.qikulog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each log line to every appender added to it.
 */
public class MultipleAppender extends Appender {
    private final List<Appender> appenders = new CopyOnWriteArrayList<Appender>();

    public void addAppender(Appender appender) {
        appenders.add(appender);
    }

    @Override
    protected void append(int priority, String tag, String msg) {
        for (Appender appender : appenders) {
            appender.log(priority, tag, msg);
        }
    }
}
