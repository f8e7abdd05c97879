package com.os360.dotstub.logger.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each log line to every added appender.
 */
public class MultipleAppender implements Appender {
    private final List<Appender> appenders = new ArrayList<Appender>();

    public void addAppender(Appender appender) {
        appenders.add(appender);
    }

    @Override
    public void append(int level, String tag, String msg) {
        for (Appender a : appenders) {
            a.append(level, tag, msg);
        }
    }
}
