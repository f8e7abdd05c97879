/*
 * Reacts to the end of an APK download started from UpdateActivity. When a path arrives and the
 * archive carries the same signatures as the installed app, it opens the system package installer
 * on that file; otherwise it shows a failure toast. Either way the activity then finishes, and
 * progress events are ignored.
 */
package com.qihoo360.transfer.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.qihoo360.transfer.R;

import java.io.File;
import java.util.Arrays;

// 下载apk的时候的监听动作：apk下载完要安装才行，用finish结束掉自身
final class ApkDownloadListener
    implements ApkDownloadCallback
{

    final UpdateActivity activity;

    public final void onFinished(String path)
    {
        if(path != null && hasSameSignatures(path))
        // 启动一个安装动作
        {
            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else
        // 文件下载错误
        {
            Toast.makeText(activity, R.string.apk_download_listener_0a00ef, Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the activity closes whether or not the installer was
        // launched.
        activity.finish();
    }

    public final void onProgress(int progress)
    {
    }

    /**
     * Compares the archive's signature array with the installed package's element by element and
     * in order; false when the archive cannot be parsed, has no signatures, the installed app
     * reports none, or the own package lookup fails.
     */
    private boolean hasSameSignatures(String path)
    {
        try
        {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null)
            {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    ApkDownloadListener(final UpdateActivity activity)
    {
        this.activity = activity;
    }
}
