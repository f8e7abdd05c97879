package com.os360.dotstub.logger.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to &lt;dir&gt;/&lt;name&gt;.log; when the file passes the size limit it is
 * moved to &lt;name&gt;.log.bak and a new one begins.
 */
public class FileAppender implements Appender {
    private final File file;
    private long maxFileSize = 5 * 1024 * 1024;
    private boolean plainContent;

    public FileAppender(String directory, String name) {
        this.file = new File(directory, name + ".log");
    }

    /** true: lines without the date column. */
    public void setLogContentType(boolean plain) {
        this.plainContent = plain;
    }

    public void setMaxFileSize(long size) {
        this.maxFileSize = size;
    }

    @Override
    public synchronized void append(int level, String tag, String msg) {
        try {
            if (file.length() > maxFileSize) {
                File bak = new File(file.getPath() + ".bak");
                bak.delete();
                file.renameTo(bak);
            }
            FileWriter w = new FileWriter(file, true);
            try {
                if (!plainContent) {
                    w.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
                    w.write(' ');
                }
                w.write(level + " " + tag + ": " + msg + "\n");
            } finally {
                w.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
