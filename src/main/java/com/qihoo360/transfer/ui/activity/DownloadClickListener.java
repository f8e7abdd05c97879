/*
 * Handles taps on a download row's action button and chooses the action from the button's current
 * label text rather than from its status field. The adapter fills the fields through setters on
 * every bind or progress update, so a tap acts on the last values pushed for that row. The
 * login_nopass label pauses, install installs from filePath or a path found in DownloadTaskDb,
 * open_app launches the package, and login_pass or resume starts or resumes a download according
 * to the network type. Other labels do nothing. After a pause or a start it calls
 * activity.postItemUpdate with state 6 or 4 for the row's position.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.io.File;

/**
 * 下载列表项的点击事件
 */
final class DownloadClickListener implements View.OnClickListener {
    private String appName;
    private String downloadUrl;
    private String extraData;
    private String extraInfo;
    /**
     * Filled from the entry's downloaded field; it is compared with downloadedSize before
     * installing and passed as the size of a new download.
     */
    private long fileSize;
    private String filePath;
    final DownLoadCenterAcitivity activity;
    /**
     * Filled from the entry's size field; installing straight from filePath needs it to be at
     * least fileSize.
     */
    private long downloadedSize;
    private int position;
    private String referrer;
    private String sourceType;
    /**
     * Package-private because getView reads it to decide whether to keep status 33.
     */
    int status;
    private String packageName;

    DownloadClickListener(DownLoadCenterAcitivity downLoadCenterAcitivity) {
        super();
        this.activity = downLoadCenterAcitivity;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setFileSize(long fileSize) {
        this.fileSize = fileSize;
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

    public final void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 设置额外的下载信息
     */
    public final void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public final void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public final void onClick(View view) {
        // Passed as the last argument of a new download; it stays true only when sourceType parses
        // to 1.
        boolean flag = true;
        //download state is downloading， pause downloading here...
        if (this.activity.getResources().getString(R.string.login_nopass).equals(((Button) view).getText().toString())) {
            // downloadUrl holds the value the adapter copied from the entry's md5 field.
            DownloadManager.getInstance().addPendingPackage(this.downloadUrl);
            if (!TextUtils.isEmpty(this.packageName)) {
                DownloadItem downloadItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(this.packageName);
                if (downloadItem != null) {
                    //exist the downloadItem, pause it...
                    SDKManager.getInstance().downloadProxy.pauseDownload(downloadItem);
                }
            }
            // State 6 redraws the row with the resume label and the paused progress look.
            this.activity.postItemUpdate(this.position, 6);
        //install or open the app
        } else if ((!this.activity.getResources().getString(R.string.login_pass).equals(((Button) view).getText().toString()))
                && (!this.activity.getResources().getString(R.string.resume).equals(((Button) view).getText().toString()))) {
            if (this.activity.getResources().getString(R.string.install).equals(((Button) view).getText().toString())) {
                if (!TextUtils.isEmpty(this.filePath)) {
                    File file = new File(this.filePath);
                    // Installs straight from filePath only when that file exists and
                    // downloadedSize is at least fileSize. Otherwise it looks the task up by
                    // package name in DownloadTaskDb.
                    if ((!file.exists()) || (this.downloadedSize < this.fileSize)) {
                        //look the task up in the database
                        DownloadTaskInfo taskInfo = DownloadTaskDb.getInstance(this.activity).getTaskByOtherName(this.packageName);
                        // The stored path is the task's local path joined to its file name with
                        // the platform separator.
                        String storedPath = taskInfo.getLocalPath() + File.separator + taskInfo.getFileName();
                        File storedFile = new File(storedPath);
                        if ((storedFile.exists()) && (taskInfo.getDownloadSize() >= taskInfo.getFileSize())) {
                            try {
                                // The parsed value is not kept; this only logs a source type that
                                // is not a number before installing.
                                if (taskInfo.getSourceType() != null) {
                                    Integer.parseInt(taskInfo.getSourceType());
                                }
                            } catch (Exception e) {
                                Log.e("DownLoadCenterAcitivity", "[sourceType]" + e);
                            }
                            Log.e("DownLoadCenterAcitivity", "[File Not Found][But DB found][downSize != fileSize]");
                            DownLoadCenterAcitivity.installApk(this.activity, storedPath, this.packageName, this.position);
                        } else {
                            Toast.makeText(this.activity, this.activity.getString(R.string.download_item_status_file_not_exist), Toast.LENGTH_SHORT).show();
                            Log.e("DownLoadCenterAcitivity", "[File Not Found][downSize != fileSize]");
                        }
                    } else {
                        try {
                            if (this.sourceType != null) {
                                Integer.parseInt(this.sourceType);
                            }
                        } catch (Exception e) {
                            Log.e("DownLoadCenterAcitivity", "[sourceType]" + e);
                        }
                        DownLoadCenterAcitivity.installApk(this.activity, this.filePath, this.packageName, this.position);
                    }
                } else {
                    Log.e("DownLoadCenterAcitivity", "[filePath][isEmpty]");
                }
            } else {
                if (!this.activity.getResources().getString(R.string.open_app).equals(((Button) view).getText().toString())) {
                    return;
                }
                //open the app
                try {
                    new Intent();
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity. The setFlags call then throws, and the catch shows the error
                    // toast.
                    Intent intent = TransferApplication.cachedPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    this.activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this.activity, "open error", Toast.LENGTH_SHORT).show();
                    Log.e("DownLoadCenterAcitivity", "Open App error " + this.packageName);
                }
            }
        //start or resume the download
        } else {
            // Network type 0 shows the no-network toast, 1 starts or resumes at once, 2 and 3 fall
            // through to the confirm dialog, and any other value returns without action.
            switch (NetworkHelper.getNetworkTypeDetail()) {
                default:
                    return;
                case 0:
                    Toast.makeText(this.activity, this.activity.getString(R.string.download_item_status_no_network_title), Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    if (!SDKManager.getInstance().isInstalled()) {
                        // When the SDK is missing it triggers forceUpdate and still goes on to the
                        // download calls below.
                        SDKManager.forceUpdate();
                    }
                    int parsedSourceType = 0;
                    try {
                        if (this.sourceType != null) {
                            parsedSourceType = Integer.parseInt(this.sourceType);
                        }
                    } catch (Exception e) {
                        Log.e("DownLoadCenterAcitivity", "[sourceType]" + e);
                    }
                    DownloadItem downloadItem;
                    // A null or non-numeric sourceType leaves parsedSourceType at 0, so flag turns
                    // false.
                    if (1 != parsedSourceType) {
                        flag = false;
                    }
                    // An existing SDK item for the package is resumed; otherwise a new download is
                    // started with the listener's fields.
                    downloadItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(this.packageName);
                    if (downloadItem != null) {
                        SDKManager.getInstance().downloadProxy.resumeDownload(downloadItem);
                    } else {
                        SDKManager.getInstance().download(this.activity, false, this.packageName, this.appName, this.packageName, this.downloadUrl, this.fileSize, this.extraInfo, this.referrer, this.extraData, flag);
                    }
                    // State 4 redraws the row with the pause label.
                    this.activity.postItemUpdate(this.position, 4);
                    return;
                case 2:
                case 3:
            }
            // Reached only for network types 2 and 3; the activity's dialog receives every field
            // it needs to start the download later.
            this.activity.showConfirmDialog(this.downloadUrl, this.position, this.packageName, this.appName, this.extraInfo, this.referrer, this.extraData, this.sourceType, this.fileSize);
        }
    }
}
