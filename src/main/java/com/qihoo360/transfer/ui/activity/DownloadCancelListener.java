/*
 * Handles the confirm button of a delete dialog in the download center. It removes the entry at
 * the captured position from the activity's download list, cancels the matching task in the local
 * task table and in the app store SDK, then refreshes the list. When the list ends up empty it
 * shows the empty text and switches the main tab's navigation icon off.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.util.DownloadTaskDb;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

    final DownLoadCenterAcitivity activity;
    private final int position;

    DownloadCancelListener(DownLoadCenterAcitivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The position was captured when the dialog opened, so it is checked against the list's
        // current size; an out-of-range index makes the click do nothing.
        if (activity.downloadList != null && activity.downloadList.size() > position && position >= 0) {
            DownloadEntry entry = activity.downloadList.get(position);
            if (entry != null && !TextUtils.isEmpty(entry.packageName)) {
                // The database row is dropped before the SDK cancel, so an exception in the SDK
                // block, which is caught and logged, still leaves the row deleted.
                DownloadTaskDb.getInstance(activity).deleteTaskByOtherName(entry.packageName);

                if (SDKManager.getInstance() != null) {
                    try {
                        DownloadItem item = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(entry.packageName);
                        SDKManager.getInstance().downloadProxy.cancelDownload(item);
                    } catch (Exception e) {
                        Log.e("cancelDownload", "[tipsDialogShow]" + e);
                    }
                }

                // Sync restarts only when the network detail type is exactly 1.
                if (NetworkHelper.getNetworkTypeDetail() == 1) {
                    DownloadManager.getInstance().startSync();
                }
            }

            // 删除
            activity.downloadList.remove(position);

            // After the removal, the first other entry with the same name and errorCode -1 has
            // downloaded lowered by one, and is removed at zero; the break right after means
            // iteration never continues past that removal.
            for (DownloadEntry e : activity.downloadList) {
                if (TextUtils.isEmpty(entry.name) || TextUtils.isEmpty(e.name)) {
                    continue;
                }
                if (entry.name.equals(e.name) && e.errorCode == -1) {
                    e.downloaded--;
                    if (e.downloaded == 0) {
                        activity.downloadList.remove(e);
                    }
                    break;
                }
            }

            activity.adapter.notifyDataSetChanged();
            if (activity.downloadList == null || activity.downloadList.size() <= 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.emptyView.setText(activity.getString(R.string.no_data_download_center));
                //设置没有任务时的图标动画
                if (MainTabActivity.getInstance() != null) {
                    MainTabActivity.getInstance().updateNavIcon(false);
                }
            }
        }

    }
}
