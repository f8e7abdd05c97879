package com.qihoo360.feichuan.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.qikulog.Log;

import java.io.File;

class MainTabActivity$DownLoadCompleteReceiver extends BroadcastReceiver {
    final MainTabActivity activity;

    MainTabActivity$DownLoadCompleteReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            long reference = intent.getLongExtra("extra_download_id", -1);
            DownloadManager dManager = (DownloadManager) context.getSystemService("download");
            Uri uri = dManager.getUriForDownloadedFile(reference);
            File sdcardPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/360feichuan.apk");
            if (!sdcardPath.exists()) {
                sdcardPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + activity.getString(2131230771) + ".apk");
            }
            uri = Uri.parse("file://" + sdcardPath.getAbsolutePath());
            // Only install the update that this app itself started downloading
            if (reference == DataCenter.getInstance().downSelfId) {
                try {
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setFlags(268435456);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                    activity.unregisterReceiver(activity.completeReceiver);
                } catch (Exception e) {
                    Log.e("MainTabActivity", "安装更新失败");
                }
            }
        }
    }
}
