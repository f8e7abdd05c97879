/*
 * Serves as a screen-less notification target that reads the pkgName and localPath extras. It
 * launches the installed app for pkgName, or, if that fails, opens the file at localPath as an
 * installable package when it exists, otherwise sends the app's HOME action. It then finishes at
 * once.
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
public class NotificationFirstActivity extends Activity {

    private final static String TAG = "NotificationFirstActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String localPath = "";
        Intent intentO = null;
        try {
            String pkgName = intent.getStringExtra("pkgName");
            localPath = intent.getStringExtra("localPath");
            // getLaunchIntentForPackage returns null when the package has no launch intent, so the
            // setFlags call below throws, and the catch handles it.
            intentO = getPackageManager().getLaunchIntentForPackage(pkgName);
            intentO.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } catch (Throwable e) {
            Log.e(TAG, "[doStartPkg][Open App error] " + e);
            intentO = new Intent();
            File file = new File(localPath);
            if (!file.exists()) {
                intentO.setAction("com.qihoo360.transfer.action.HOME");
            } else {
                intentO = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intentO.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentO.setDataAndType(uri, "application/vnd.android.package-archive");
            }
        }

        // The activity finishes right after starting the target, so no empty screen stays in the
        // back stack.
        this.startActivity(intentO);
        NotificationFirstActivity.this.finish();
    }
}
