package com.qihoo360.qikulog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to dir/name.log. When the file passes the size limit it is renamed to
 * name.log.1 (older ones shift up to name.log.(backups)) and a new file is started.
 */
public class FileAppender extends Appender {
    private static final String[] LEVELS = {"", "", "V", "D", "I", "W", "E", "A"};
    private final File file;
    private final int backups;
    private long maxFileSize = 1024 * 1024L;
    private boolean brief;
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public FileAppender(String dir, String name) {
        this(dir, name, 1);
    }

    public FileAppender(String dir, String name, int backups) {
        this.file = new File(dir, name + ".log");
        this.backups = Math.max(1, backups);
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /** true: lines without the time stamp (level, tag and text only). */
    public void setLogContentType(boolean brief) {
        this.brief = brief;
    }

    @Override
    protected synchronized void append(int priority, String tag, String msg) {
        String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : "?";
        String line = (brief ? "" : format.format(new Date()) + " ") + level + "/" + tag + ": " + msg + "\n";
        try {
            if (file.length() + line.length() > maxFileSize) {
                roll();
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(line);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.w("FileAppender", "write failed: " + e);
        }
    }

    private void roll() {
        for (int i = backups - 1; i >= 1; i--) {
            File from = new File(file.getPath() + "." + i);
            if (from.exists()) {
                from.renameTo(new File(file.getPath() + "." + (i + 1)));
            }
        }
        file.renameTo(new File(file.getPath() + ".1"));
    }
}
