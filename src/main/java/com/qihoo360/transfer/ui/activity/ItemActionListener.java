/*
 * Carries out the per-row actions of the received-apps list. deselect acts only on rows with a
 * download URL and branches on their status: it starts a download, pauses a running one in both
 * DownloadManager and the SDK, installs or re-downloads a finished one, or offers a reboot. select
 * looks up the row's AppInfo and compares the row's actionLabel with localized strings. Depending
 * on the match it installs everything and stores the auto-install preference, launches the app, or
 * opens the import/export screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppInfo;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.ui.view.ItemSelectionListener;
import com.qihoo360.transfer.ui.view.SoftItem;

import java.io.File;

/** 列表项动作监听 */
final class ItemActionListener implements ItemSelectionListener {

    final ReceiveSoftActivity activity;

    ItemActionListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deselect(SoftItem item) {
        // Rows without a download URL do nothing on deselect.
        if (!TextUtils.isEmpty(item.downloadUrl)) {
            // Statuses are matched as bare integers, and grouped cases share one branch; for
            // example 0, 6, 7 and 8 all lead to downloadOrResume.
            switch (item.status) {
                case 0:
                case 6:
                case 7:
                case 8:
                    // The SDK install check comes first so that forceUpdate is tried; the download
                    // is requested either way.
                    if (!SDKManager.getInstance().isInstalled()) {
                        SDKManager.forceUpdate();
                    }
                    activity.downloadOrResume(item, true, 1);
                    break;
                case 2:
                case 3:
                case 4:
                case 9:
                    // 暂停下载
                    DownloadManager.getInstance().pause(item.downloadUrl);
                    if (!TextUtils.isEmpty(item.packageName)) {
                        DownloadItem downloadItem = SDKManager.getInstance().downloadProxy
                                                    .findDownloadItemByPackageName(item.packageName);
                        if (downloadItem != null) {
                            SDKManager.getInstance().downloadProxy.pauseDownload(downloadItem);
                        }
                    }
                    break;
                case 5: {
                    activity.refreshBottomBar();
                    // Example: an empty filePath gives a null file, which still goes to install;
                    // only a non-empty path whose file no longer exists triggers downloadFile.
                    File file = TextUtils.isEmpty(item.filePath) ? null : new File(item.filePath);
                    if (file == null || file.exists()) {
                        activity.install(item.filePath, item.packageName);
                    } else {
                        activity.downloadFile(item);
                    }
                }
                    break;
                case 103:
                    // Falls through to default, which only breaks.
                    activity.showNeedRebootDialog(item.packageName);
                default:
                    break;
            }
        }

    }

    @Override
    public void select(SoftItem item) {
        // A null manager or an unknown key ends select without any action.
        AppManager appManager = (AppManager) AppServiceProvider.getInstance(activity)
                                .getService(AppManager.class);
        if (appManager != null) {
            final AppInfo appInfo = appManager.getAppInfo(item.key);
            if (appInfo != null) {
                // 安装
                if (item.actionLabel.equals(activity.getResources().getString(R.string.btn_action_install))) {
                    activity.installAll();
                    // The autoinstll preferences store true under the application's userAgent key
                    // in mode 0, written synchronously with commit.
                    SharedPreferences.Editor editor = TransferApplication.getInstance()
                                                      .getSharedPreferences("autoinstll", 0)
                                                      .edit();
                    editor.putBoolean(TransferApplication.getInstance().userAgent, true);
                    editor.commit();
                    if (activity.selectedItems != null) {
                        activity.selectedItems.clear();
                    }
                    String fileName = appInfo.getVersionName();
                    // Install uses the AppInfo's version name as the file name, the same value
                    // DataLoadCallback put into filePath.
                    activity.install(fileName, item.packageName);
                    activity.refreshBottomBar();
                    // 打开app
                } else if (item.actionLabel.equals(activity.getResources().getString(R.string.item_action_open))) {
                    try {
                        Intent watchIntent = new Intent();
                        // getLaunchIntentForPackage returns null for a package with no launch
                        // entry; the NullPointerException that follows is caught and reported like
                        // any other open error.
                        watchIntent = TransferApplication
                                      .cachedPackageManager().getLaunchIntentForPackage(item.packageName);
                        watchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                             Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                             Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        activity.startActivity(watchIntent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "open error", Toast.LENGTH_SHORT)
                        .show();
                        Log.e("ReceiveSoftActivity",
                              "Open App error " + android.util.Log.getStackTraceString(e));
                    }
                } else if (item.actionLabel.equals(activity.getResources().getString(R.string.item_action_setting))) {
                    // 打开设置界面
                    activity.openImportExport(item.packageName);
                }
            }
        }

    }

}
