// Stand-in for the Torch ad SDK's download reports (an ad network): its report server can't be had, so a report is only logged.
package com.ak.torch.shell.download;

import android.content.Context;
import android.util.Log;

public class DownloadUtils {
    private static final String TAG = "TorchDownload";

    private static void report(String event, String adKey) {
        Log.i(TAG, event + " " + adKey);
    }

    public static void onDownloadStarted(Context context, String appKey, String adKey) {
        report("download started", adKey);
    }

    public static void onDownloadProgress(Context context, String appKey, String adKey, int progress) {
        report("download progress " + progress, adKey);
    }

    public static void onDownloadCompleted(Context context, String appKey, String adKey) {
        report("download completed", adKey);
    }

    public static void onApkInstalled(Context context, String appKey, String adKey) {
        report("apk installed", adKey);
    }

    public static void onApkActived(Context context, String appKey, String adKey) {
        report("apk opened", adKey);
    }
}
