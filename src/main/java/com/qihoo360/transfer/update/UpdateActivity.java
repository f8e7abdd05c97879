package com.qihoo360.transfer.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo360.transfer.ui.view.TransferDialog;

public class UpdateActivity extends Activity {

    TransferDialog progressDialog;
    ApkDownloadTask downloadTask;
    private UpdateChecker updateChecker;
    String downloadUrl;
    String updateMessage;
    String versionName;

    private Handler handler;

    ApkDownloadCallback downloadCallback;

    public UpdateActivity() {

        downloadTask = null;
        downloadUrl = null;
        updateMessage = null;
        versionName = null;

        // Built in the constructor, so the handler binds to the thread creating the activity.
        handler = new UpdateHandler(this, (byte) 0);
        downloadCallback = new ApkDownloadListener(this);
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateChecker = UpdateChecker.getInstance();
        // schedule marks the handler pending and queues message 4 to arrive after 15 seconds.
        updateChecker.startCheck(this, ((UpdateHandler) handler).schedule());
    }

}
