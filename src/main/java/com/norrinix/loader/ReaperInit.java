/*
 * Creates and caches one ReaperApi per process, wrapping a new ReaperApiImpl with the version
 * name. init reads the process name, skips the webview and file-downloader processes, and warns
 * when the running uid differs from the context's uid. It then reuses the cached api while it
 * reports itself valid. getReaperApi only reads the cache.
 */
package com.norrinix.loader;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import android.util.Log;
import com.norrinix.core.ReaperApiImpl;
import com.norrinix.util.ProcessUtils;
import com.norrinix.version.VersionInfo;

public class ReaperInit {

    private static final String TAG = "ReaperInit";

    private static final boolean DEBUG_REAPER_PATCH = true;

    private static String PROCESS_NAME_WEBVIEW = null;
    private static String PROCESS_NAME_FILE_DOWNLOADER = null;

    private static ReaperApi sApi;

    public static ReaperApi init(Context context) {
        int myUid = Process.myUid();
        int myPid = Process.myPid();
        int uid = context.getApplicationInfo().uid;
        String processName = ProcessUtils.getProcessNameByPid(context, myPid);
        Log.i(TAG, "Init ReaperApi, myUid: " + myUid + " myPid: " + myPid +
                " processName: " + processName + " uid: " + uid);

        // For package a.b these become a.b.webview and a.b:filedownloader.
        PROCESS_NAME_WEBVIEW = context.getPackageName() + ".webview";
        PROCESS_NAME_FILE_DOWNLOADER = context.getPackageName() + ":filedownloader";

        if (TextUtils.equals(PROCESS_NAME_WEBVIEW, processName)
                || TextUtils.equals(PROCESS_NAME_FILE_DOWNLOADER, processName)) {
            // in webview process or file downloader process, ignore
            Log.w(TAG, "Init ReaperApi in webview process or file downloader process, ignore");
            // This returns the cached api unchanged, which is null if init has not built one in
            // this process.
            return sApi;
        }

        if (myUid != uid) {
            Log.w(TAG, "Init ReaperApi in uid different from context will cause some problems," +
                    " myUid: " + myUid + " uid: " + uid);
        }

        // A new api is built only when none is cached or the cached one reports itself invalid.
        if (sApi != null && sApi.isValid()) {
            Log.w(TAG, "already init, use : " + sApi);
            return sApi;
        }

        // api init
        ReaperApiImpl api = new ReaperApiImpl();
        ReaperApi apiProxy = new ReaperApi(api, VersionInfo.getVersionName());
        sApi = apiProxy;
        return apiProxy;
    }

    public static ReaperApi getReaperApi() {
        return sApi;
    }

}
