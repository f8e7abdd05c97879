/*
 * Update button handler: dismisses the dialog and, when a URL is known, starts the APK download
 * through the shared ApkDownloadTask using the activity's callback.
 */
package com.qihoo360.transfer.update;

import android.view.View;
import android.widget.Toast;

import com.qihoo360.transfer.R;

// 升级按钮的点击动作，下载APK文件
final class UpdateClickListener
    implements android.view.View.OnClickListener
{

    final UpdateActivity activity;
    private final String url;

    public final void onClick(View view)
    {
        activity.progressDialog.dismiss();
        if(url != null)
        {
            // 开始下载APK文件
            Toast.makeText(activity, R.string.update_click_listener_0a0200, Toast.LENGTH_LONG).show();
            // If a download is still running, startDownload only moves its callback to this
            // activity and starts nothing new.
            ApkDownloadTask apkDownloadTask = ApkDownloadTask.getInstance();
            activity.downloadTask = apkDownloadTask;
            apkDownloadTask.startDownload(activity.downloadCallback, url);
        }
    }

    UpdateClickListener(final UpdateActivity activity, final String url)
    {
        this.activity = activity;
        this.url = url;
    }
}
