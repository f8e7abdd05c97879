/*
 * Receives install-task events and reflects them in the activity's receiveSoftList. When a task
 * starts on a rooted device, and the package has cached data that has not yet been restored, the
 * activity's import/export screen is opened for it. On success or error, a new SoftItem for the
 * package is inserted with the matching action label, status text and retry flag.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.root.AppDataController;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.InstallTaskListener;

/** 安装事件监听 */
final class AppEventCallback implements InstallTaskListener {

    final ReceiveSoftActivity activity;

    AppEventCallback(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTaskStart(String pkgName) {
        final boolean hasRoot = DeviceCheck.isRooted();
        // Only rooted devices take the automatic data-import path; on other devices starting a
        // task has no effect here.
        if (hasRoot) {
            // 执行自动导入
            boolean hasCache = AppDataController.getInstance(TransferApplication.getInstance())
                               .checkApkHasData(pkgName);
            boolean restored  = AppDataController.getInstance(TransferApplication.getInstance())
                                .checkApkIsRestored(pkgName);
            // Import/export is opened only when AppDataController reports saved data for the
            // package and also reports that the data has not already been restored.
            if (hasCache && !restored) {
                activity.openImportExport(pkgName);
            }
        }
    }

    @Override
    public final void onTaskSuccess(String pkgName) {
        SoftItem item = new SoftItem();
        item.packageName = pkgName;
        item.actionLabel = activity.getString(R.string.btn_action_installed);
        item.statusText = "";
        item.status = 102;
        item.retryable = false;
        item.checked = false;
        item.sourceType = 2;
        activity.receiveSoftList.insertItem(item);
    }

    @Override
    public final void onTaskError(String errString) {
        SoftItem item = new SoftItem();
        // The error string is stored as the packageName, so the inserted row is keyed by whatever
        // text the installer reported.
        item.packageName = errString;
        item.actionLabel = activity.getString(R.string.btn_action_install_manual);
        item.statusText = activity.getString(R.string.install_status_fail);
        item.status = 5;
        // Unlike the success row, this one is retryable and carries the manual-install label.
        item.retryable = true;
        item.checked = false;
        item.sourceType = 2;
        activity.receiveSoftList.insertItem(item);
    }

}
