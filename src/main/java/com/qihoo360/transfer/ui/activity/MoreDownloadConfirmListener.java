/*
 * Confirms a download from a dialog. It resumes the existing download for the item's package or
 * starts a new one, records the task on the activity, and then opens the download center.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.ui.view.SoftItem;

final class MoreDownloadConfirmListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreDownloadConfirmListener(MoreActivity activity, SoftItem update) {
		this.activity = activity;
		this.update = update;
	}
    /**
     * The item to fetch: otherName is used as the package name and url as the download source.
     */
    private final SoftItem update;

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        // 已经下载完？
		DownloadItem item  = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(update.otherName);
		// A found record is resumed whatever its state. Otherwise the new download starts with
		// size 0 and no version.
		if (item != null) {
			SDKManager.getInstance().downloadProxy.resumeDownload(item);
		} else {
		    // 添加任务
            SDKManager.getInstance().download(activity, false, update.otherName, null, update.otherName, update.url, 0L, null, null, null, false);
		}
		activity.recordDownloadTask(update);
		// 跳转下载中心
		Intent intent = new Intent();
		intent.setClass(activity, DownLoadCenterAcitivity.class);
		activity.startActivity(intent);
        
    }
}
