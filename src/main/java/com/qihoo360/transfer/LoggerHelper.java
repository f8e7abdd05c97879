/*
 * Builds the app's log output: one appender writes to a file and another writes to Android logcat,
 * and both are installed together through Log.initLog. The log directory is TransferData/Log on
 * external storage when it is mounted, otherwise under the app's internal files directory. After
 * installing, it records the directory and the app version as the first entries.
 */
package com.qihoo360.transfer;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.qikulog.AndroidLogAppender;
import com.qihoo360.qikulog.FileAppender;
import com.qihoo360.qikulog.Log;
import com.qihoo360.qikulog.MultipleAppender;

import java.io.File;

public class LoggerHelper {
    private static final String TAG = "LoggerHelper";

    public static LoggerHelper get() {
        return LoggerHelper.SingletonHelper.sINSTANCE;
    }

    public void initLogAppender(Context context, String logName, long maxFileSize) {
        MultipleAppender logAppender = new MultipleAppender();
        // Used as the file name when logName is null or empty, and also as the logcat appender's
        // name.
        String fileName = "transferlog";
        if (!TextUtils.isEmpty(logName)) {
            fileName = logName;
        }
        String externalUrl;
        boolean isExternal = false;
        // The check decides both the directory and isExternal, which later sets the file content
        // type.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + File
                    .separator + "TransferData" + File.separator + "Log";
            isExternal = true;
        } else {
            externalUrl = context.getFilesDir().getAbsolutePath() + File.separator +
                    "TransferData" + File.separator + "Log";
        }
        File externalDir = new File(externalUrl);
        // A failed mkdirs is only logged. The file appender is still created with the path.
        if (!(externalDir.exists()) && !externalDir.mkdirs()) {
            Log.e("TransferData", "mkdir err");
        }
        FileAppender fileLogAppender = new FileAppender(externalUrl, fileName);
        //日志内容类型取决于是否使用外部存储
        fileLogAppender.setLogContentType(!isExternal);
        // Clamps the size to 5 MB (5,242,880 bytes). For example, 0 or -1 becomes 5 MB, 8 MB
        // becomes 5 MB, and 1 MB is kept.
        if (maxFileSize > 5 * 1024 * 1024L || maxFileSize <= 0) {
            maxFileSize = 5 * 1024 * 1024L;
        }
        fileLogAppender.setMaxFileSize(maxFileSize);
        logAppender.addAppender(fileLogAppender);
        AndroidLogAppender androidLogAppender = new AndroidLogAppender(fileName);
        androidLogAppender.setLogLevel(0);
        logAppender.addAppender(androidLogAppender);
        Log.initLog(logAppender, 2);
        Log.i("Common_Log", "log init success,log directory = " + externalUrl);
        // Logged after initLog, so the version info lands in the newly configured outputs.
        Log.i("Common_Log", "[versionCode]" + OSUtils.getVersionCode(context) + "[versionName]" + OSUtils.getVersionName(context));
    }

    private LoggerHelper() {
    }

    private static class SingletonHelper {
        private static com.qihoo360.transfer.LoggerHelper sINSTANCE =
                new com.qihoo360.transfer.LoggerHelper();
    }
}
