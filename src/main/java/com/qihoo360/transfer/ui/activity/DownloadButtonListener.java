/*
 * Acts on a click of a list row's action button and picks what to do by comparing the button's
 * current label with string resources. It then posts the row's new status to the activity through
 * sendUpdateMessage. The adapter keeps one instance per row view and rewrites its fields through
 * the setters whenever the row is bound or refreshed, so a click works on the data last copied in.
 * Pausing goes through DownloadManager and the SDK download proxy, and starting or resuming goes
 * through the activity's onItemAction. Installing uses an ACTION_VIEW intent on the file, and
 * opening uses the package's launch intent.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class DownloadButtonListener implements View.OnClickListener {

    final PreDownLoadActiviry activity;
    /**
     * Row data is copied in by DownloadListAdapter on each bind or refresh, and position also
     * indexes activity.items.
     */
    private long totalSize;
    private String downloadUrl;
    private int position;
    private String filePath;
    private long downloadedSize;
    private String packageName;
    private int status;

    DownloadButtonListener(final PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final void onClick(View view) {
        // newStatus stays 0 when the label matches none of the known strings, and it is still sent
        // to the activity at the end.
        int newStatus = 0;
        String pauseText = activity.getResources().getString(2131427859);
        String downloadText = activity.getResources().getString(2131427860);
        String resumeText = activity.getResources().getString(2131427868);

        String installText = activity.getResources().getString(2131427867);

        // The label alone decides the action, so the click is read through whatever text the
        // adapter last set, and the cast requires the clicked view to be a Button.
        if (pauseText.equals(((Button) view).getText().toString())) {
            newStatus = 6;
            // The URL is registered as pending before the SDK item is paused. The SDK pause is
            // skipped when packageName is empty or the SDK has no item for it, but status 6 is
            // still sent.
            DownloadManager.getInstance().addPendingPackage(downloadUrl);
            if(!TextUtils.isEmpty(packageName)) {
                DownloadItem dItem =
                        SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(packageName);
                if (dItem != null) {
                    SDKManager.getInstance().downloadProxy.pauseDownload(dItem);
                }
            }
        } else {
            if (downloadText.equals(((Button) view).getText().toString())
                    || resumeText.equals(((Button) view).getText().toString())) {
                // 0 means no network connection
                if (NetworkHelper.getNetworkTypeDetail() == 0) {
                    // With no connection, the toast is shown and status 0 is sent instead of 4, so
                    // no download action is started.
                    Toast.makeText(activity, activity.getString(2131427571), Toast.LENGTH_SHORT).show();
                    newStatus = 0;
                } else {
                    newStatus = 4;
                    // The bound position is range-checked against activity.items. When it is out
                    // of range, no action is started but status 4 is still sent.
                    if (activity.items != null && activity.items.size() > position) {
                        DownloadInfo cInfo = (DownloadInfo) activity.items.get(position);
                        activity.onItemAction(cInfo);
                    }
                }
            } else {
                if (installText.equals(((Button) view).getText().toString())) {
                    if (filePath != null && !TextUtils.isEmpty(filePath)) {
                        File path = new File(filePath);
                        boolean fileExist = path.exists();
                        // Installing needs the file to exist and the byte count from the last
                        // refresh to equal totalSize. For example, 10485760 of 10485760 bytes
                        // launches the installer, while 10485759 shows a toast and logs instead.
                        // Status 5 is sent either way.
                        if (fileExist && downloadedSize == totalSize) {
                            Uri data = Uri.fromFile(new File(filePath));
                            Intent openFile = new Intent(Intent.ACTION_VIEW);
                            // The package-archive MIME type makes the system hand the file Uri to
                            // the package installer, and FLAG_ACTIVITY_NEW_TASK is added before
                            // starting it.
                            openFile.setDataAndType(data, "application/vnd.android.package-archive");
                            openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(openFile);
                            // The analytics event is skipped when transferType is 2.
                            if(TransferApplication.transferType != 2){
                                MobclickAgent.onEvent(TransferApplication.getContext(), "HL_Install_App_ZJBB");
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(2131427949), Toast.LENGTH_SHORT).show();
                            Log.e("PreDownLoadActiviry", "[downSize != fileSize]");
                        }
                    } else {
                        Log.e("PreDownLoadActiviry", "[filePath][isEmpty]");
                    }
                    newStatus = 5;
                } else {
                    if (activity.getResources().getString(2131427370).equals(
                            ((Button) view).getText().toString())) {
                        try {
                            PackageManager pm = TransferApplication.getAppPackageManager();
                            Intent intent = new Intent();
                            // getLaunchIntentForPackage returns null for a package without a
                            // launch entry. The setFlags call then throws, and the catch shows the
                            // open error toast; status 33 is sent either way.
                            intent = pm.getLaunchIntentForPackage(packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "open error", Toast.LENGTH_SHORT).show();
                            Log.e("PreDownLoadActiviry", "Open App error " + packageName);
                        }
                        newStatus = 33;
                    }
                }
            }
        }

        // This runs for every click, including unmatched labels, using the position from the last
        // bind.
        activity.sendUpdateMessage(position, newStatus);
    }

}
