/*
 * Handles a notification tap without any layout, using the pkgName and localPath extras. It opens
 * the installed app, or the package file at localPath, or the app's HOME action when the file is
 * missing. The activity finishes immediately after starting one of these.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo360.qikulog.Log;

import java.io.File;

/**
 * 通知栏点击后打开应用、安装包或主界面。
 */
public class NotificationLastActivity extends Activity {

    private final static String TAG = "NotificationLastActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String localPath = "";
        Intent intentO = null;
        try {
            String pkgName = intent.getStringExtra("pkgName");
            localPath = intent.getStringExtra("localPath");
            // A package with no launch intent gives null, and the following setFlags throws into
            // the catch below.
            intentO = getPackageManager().getLaunchIntentForPackage(pkgName);
            intentO.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } catch (Throwable e) {
            Log.e(TAG, "[doStartPkg][Open App error] " + e);
            intentO = new Intent();
            // A null localPath is replaced so the File can be built, and the check below then
            // picks the HOME action.
            File file = new File(localPath == null ? "" : localPath);
            if (!file.exists()) {
                intentO.setAction("com.qihoo360.transfer.action.HOME");
            } else {
                intentO = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intentO.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentO.setDataAndType(uri, "application/vnd.android.package-archive");
            }
        }

        // finish() right after the start keeps this trampoline out of the back stack.
        this.startActivity(intentO);
        NotificationLastActivity.this.finish();
    }

}
