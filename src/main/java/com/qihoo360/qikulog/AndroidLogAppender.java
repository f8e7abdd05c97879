package com.qihoo360.qikulog;

/**
 * Writes log lines to android.util.Log; the tag given here goes before each line's own tag.
 */
public class AndroidLogAppender extends Appender {
    private final String name;

    public AndroidLogAppender(String name) {
        this.name = name;
    }

    @Override
    protected void append(int priority, String tag, String msg) {
        android.util.Log.println(priority, name, "[" + tag + "] " + msg);
    }
}
