/*
 * Rebuilds the received-apps screen whenever the AppManager reports a change. It clears
 * receiveSoftList and pendingList, walks every app key and adds one row per known app, choosing
 * the action label from the app's selection, cache, system-app and root state. Selected apps are
 * collected for installation. Afterwards it either requests software info over the network or
 * marks the list not ready, sets the initialized flag, and shows either nearby recommendations or
 * the footer. It may also start installAll, then attaches the item click listener before
 * refreshing.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.apps.AppInfo;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppManagerListener;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.net.NeedDownManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.FileUtils2;

/** 列表载入监听器 */
final class DataLoadCallback implements AppManagerListener {
    final ReceiveSoftActivity activity;

    DataLoadCallback(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAppManagerChanged(AppManager appManager) {
        // A null manager leaves the current list and flags untouched.
        if (appManager != null) {
            activity.receiveSoftList.clear();
            activity.pendingList.clear();
            // listCache keeps the keys, so the later requestSoftInfo call queries the same set
            // that was listed.
            activity.listCache = appManager.getAllApps();
            System.currentTimeMillis();
            for (String key : activity.listCache) {
                AppInfo app = appManager.getAppInfo(key);
                com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo scanApp = appManager.getCachedApp(key);
                if (app != null) {
                    boolean isSelected = app.isSelected();
                    // needImport requires the app to be selected, not cached, a system app, and
                    // the device rooted; only then does the row get the settings action instead of
                    // open.
                    boolean needImport = isSelected && !app.isCached() && app.isSystemApp() && DeviceCheck.isRooted();
                    SoftItem item = new SoftItem();
                    item.downloading = false;
                    item.name = app.getPackageName();
                    item.size = app.getSize();
                    // actionText is passed to addItem, while actionLabel is what
                    // ItemActionListener.select compares against. Both are set to the settings
                    // label for imports, but the reboot override below changes only actionText.
                    String actionText = isSelected ? activity.getString(R.string.item_action_open)
                                        : activity.getString(R.string.btn_action_download);
                    if (needImport) {
                        item.actionLabel = activity.getString(R.string.item_action_setting);
                        actionText = activity.getString(R.string.item_action_setting);
                    } else {
                        item.actionLabel = isSelected ? activity.getString(R.string.item_action_open)
                                           : activity.getString(R.string.btn_action_download);
                    }
                    item.filePath = app.getVersionName();
                    // pendingItems is keyed by app name; a value of 1 replaces the action text
                    // with the need-reboot label.
                    Integer installStatus = TransferApplication.getInstance().pendingItems
                                            .get(app.getAppName());
                    if (installStatus != null && installStatus.intValue() == 1) {
                        actionText = activity.getString(R.string.btn_action_need_reboot);
                    }
                    activity.receiveSoftList.addItem(app.getIcon(), app.getPackageName(),
                                                     FileUtils2.formatSize(app.getSize()), actionText, app.getAppName(), isSelected,
                                                     scanApp, item);

                    // The version names of selected apps go into pendingList, whose size decides
                    // the autoStart installAll call below.
                    if (isSelected) {
                        activity.pendingList.add(app.getVersionName());
                    }
                }
            }
            // With rows present, initialized is set false and contentLayout is hidden; an empty
            // list sets initialized true instead. Offline, ready is set false rather than
            // requesting info.
            if (activity.receiveSoftList.getCount() > 0) {
                if (NetworkHelper.isConnected()) {
                    NeedDownManager.requestSoftInfo(activity.listCache,
                                                    new ReceiveStatusCallback(activity));
                } else {
                    activity.ready = false;
                }
                activity.contentLayout.setVisibility(View.GONE);
                activity.initialized = false;
            } else {
                activity.initialized = true;
            }
            activity.updateEmptyState();
            activity.toggleButton.setSelected(false);
            if (NetworkHelper.isConnected()) {
                activity.findNearbyRecomendApp();
            } else {
                activity.receiveSoftList.removeHeaderView(activity.headerView);
                activity.showFooterView();
            }

            // Installation starts on its own only when autoStart is set and at least one app is
            // selected.
            if (activity.autoStart && activity.pendingList.size() > 0) {
                activity.installAll();
            }
            // 列表点击事件
            activity.receiveSoftList
            .setItemClickListener(new ItemClickListener2(activity));
            activity.receiveSoftList.refresh();
            activity.refreshListState();

            // headerShown is cleared offline, matching the header removal above.
            if (!NetworkHelper.isConnected()) {
                activity.headerShown = false;
            }
        }
    }
}
