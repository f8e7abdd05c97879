/*
 * Receives the list of installed packages and stores it on the activity. While the activity is
 * paused, it first re-checks every row that has both a download URL and a package name against
 * that list, then refreshes the list. It then asks the activity to show all apps.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.OnPackagesLoadedListener;
import com.qihoo360.transfer.ui.view.SoftItem;

import java.util.ArrayList;
import java.util.List;

final class AppInfoCallback implements OnPackagesLoadedListener {

    final ReceiveSoftActivity activity;

    AppInfoCallback(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPackagesLoaded(List packageList) {
        // Wrapped in a new ArrayList, so later changes to the caller's list do not reach the
        // activity.
        activity.installedPackages = new ArrayList<String>(packageList);
        // Rows are rewritten only when isPaused is set; showAllApps runs either way.
        if (activity.isPaused) {
            List<SoftItem> items = (List<SoftItem>) activity.receiveSoftList.getItems();
            for (SoftItem item : items) {
                if (!TextUtils.isEmpty(item.downloadUrl)
                    && !TextUtils.isEmpty(item.packageName)) {
                    int version = 0;
                    try {
                        // A missing or non-numeric versionCode is logged and then checked as
                        // version 0.
                        version = Integer.parseInt(item.versionCode);
                    } catch (Exception e) {
                        Log.e("ReceiveSoftActivity", "[appInformationResult][Exception]" + e);
                    }
                    boolean installed = activity.isPackageInstalled(
                                            item.packageName, version);
                    // Installed rows get status 103 and are not retryable. The other rows keep
                    // their status, show the pending text and become retryable.
                    item.status = installed ? 103
                                  : item.status;
                    if (!installed) {
                        item.statusText = activity.getString(R.string.info_status_pending);
                    }
                    item.retryable = !installed;
                    item.checked = false;
                }
            }
            activity.receiveSoftList.refresh();
        }
        activity.showAllApps();
    }
}
