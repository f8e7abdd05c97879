package com.qihoo360.feichuan.crashhandler;

import android.content.Context;

import com.qihoo360.qikulog.Log;

/**
 * 未捕获异常处理：把崩溃的线程和堆栈写入日志（transferlog 文件和 logcat），再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static final CrashHandler sInstance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    /**
     * 可以多次调用：已经是默认处理器时只更新 Context，不会把自己链到自己后面。
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e(TAG, "[uncaughtException][thread]" + thread.getName() + " [package]"
                    + (mContext != null ? mContext.getPackageName() : "") + "\n" + android.util.Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
