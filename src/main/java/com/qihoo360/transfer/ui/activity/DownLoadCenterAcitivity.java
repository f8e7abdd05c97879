/*
 * Shows the stored download tasks as a swipeable list split into an unfinished group and a
 * finished group, each led by a header row. loadDownloadList reads every task from DownloadTaskDb,
 * checks finished tasks against installed packages and fills downloadList; onListLoaded then
 * builds a DownloadAdapter over that list and wires the swipe menu. The static helpers that take
 * the activity edit downloadList in place and refresh the adapter. Several of them
 * (updateItemState, updateItemProgress, updateStateByPackage, mergeItem) return early until
 * adapter is set, so they only act after onListLoaded. The listeners and SDK observers registered
 * in onCreate are removed in matching pairs in onDestroy.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.android.view.basic.dialog.AlertDialog;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.os360.dotstub.views.listview.SwipeMenuListView;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.DownloadCallback;
import com.qihoo360.transfer.download.net.DownloadManager;
import com.qihoo360.transfer.download.net.DownloadMarker;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows in downloadList are DownloadEntry objects: a row with errorCode -1 is a group header whose
 * name is "unDone" or "Done" and whose downloaded field holds the number of task rows in its
 * group, while every other row is a task whose name tells which group it belongs to.
 */
public class DownLoadCenterAcitivity extends Activity {
    private XUINavigationBar navigationBar = null;
    SwipeMenuListView listView = null;
    DownloadAdapter adapter = null;
    /**
     * loadDownloadList and mergeItem keep this layout: the unDone header at index 0 followed by
     * its tasks, then the Done header and its tasks at the end of the list.
     */
    List<DownloadEntry> downloadList = new ArrayList<DownloadEntry>();

    /**
     * Message code sent by postItemUpdate, with the row index in arg1 and the new state in arg2.
     */
    private static final int UPDATE_ITEM = 1001;
    protected boolean loaded = false;
    TextView emptyView = null;
    final Handler handler = new DownLoadCenterHandler(this);
    /**
     * Posted on handler 600 ms after onListLoaded while the swipe guide has not been shown, and
     * again 500 ms after showSwipeGuide opens a row.
     */
    Runnable guideRunnable = new DownLoadDelayedMessageRunnable(this);

    private DownloadEventObserver downloadObserver;

    private DownloadCenterObserver installEventObserver;

    /**
     * Set when every finished download is already installed.
     */
    static boolean allDone = false;

    /**
     * This listener and the two below are registered in onCreate and removed in onDestroy; each is
     * built with this activity.
     */
    private DownloadCallback downloadListener = new DownLoadCallback(this);

    private DownloadMarker downloadStatusListener = new DownLoadCallbackAdapter(this);

    private InstallTaskManager.IAppInstallManagerListener installListener = new DownLoadItemMatcher(this);

    /**
     * Expects downloadList to be filled already; it builds the adapter over it, attaches the swipe
     * menu creator, click and swipe listeners, and refreshes once.
     */
    static void onListLoaded(DownLoadCenterAcitivity activity) {
        // allDone is set by loadDownloadList; when it holds and the main tab exists, the main
        // tab's navigation icon is updated with false.
        if (allDone && MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().updateNavIcon(false);
        }
        // A non-empty list hides the empty view; otherwise the view keeps its visibility and only
        // gets the empty-list text.
        if (activity.downloadList != null && activity.downloadList.size() > 0) {
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.emptyView.setText(activity.getString(R.string.down_load_center_acitivity_0b025e));
        }
        activity.adapter = new DownloadAdapter(activity, activity, activity.downloadList);
        activity.listView.setAdapter(activity.adapter);
        DownLoadMenuCreator creator = new DownLoadMenuCreator(activity);
        activity.listView.setMenuCreator(creator);
        activity.listView.setOnMenuItemClickListener(new SwipeMenuItemClickListener(activity));
        activity.listView.setOnSwipeListener(new DownLoadCenterSwipeListener(activity));
        activity.adapter.notifyDataSetChanged();
        // The guide is scheduled until showSwipeGuide saves downManagerGuideHasShown, so later
        // visits skip it.
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("downManagerGuideHasShown", false)) {
            activity.handler.postDelayed(activity.guideRunnable, 600L);
        }
    }

    /**
     * Asks before deleting the task at index; the confirm listener receives that index, and a
     * cancel goes to DownLoadCenterCancelListener.
     */
    static void showDeleteDialog(DownLoadCenterAcitivity activity, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        builder.setMessage(R.string.down_load_center_acitivity_0b0282);
        builder.setTitle(R.string.down_load_center_acitivity_0b0266);
        builder.setPositiveButton(R.string.down_load_center_acitivity_0b0109, new DownloadCancelListener(activity, index));
        builder.setNegativeButton(R.string.down_load_center_acitivity_0b002f, new DownLoadCenterClickListener(activity));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DownLoadCenterCancelListener(activity));
        // The dialog is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Stores state on the row at index when index is within the list (it must not be negative),
     * then forwards it to the adapter unless the row counts as finished.
     */
    static void updateItemState(DownLoadCenterAcitivity activity, int index, int state) {
        if (activity.downloadList != null && activity.downloadList.size() > 0 && activity.adapter != null) {
            if (activity.downloadList.size() > index) {
                activity.downloadList.get(index).state = state;
            }
            // Example: a report of state 0 for a row with size 2048 and downloaded 2048 becomes
            // state 5 on the row, and because state is now 5 the adapter call below is skipped.
            if (state == 0 && activity.downloadList.size() > index) {
                DownloadEntry item = activity.downloadList.get(index);
                // A fully written file counts as finished
                if (item.size > 0L && item.size == item.downloaded) {
                    item.state = 5;
                    state = 5;
                }
            }
            // State 5 is never forwarded from here, whether it was passed in or derived above.
            if (state != 5) {
                activity.adapter.updateItemState(index, state);
            }
        }
    }

    /**
     * Finds the first task row (headers are skipped by errorCode -1) with the same md5 as item and
     * copies progress text, size and state onto it; index counts header rows too, so it is the
     * row's list position that the adapter gets.
     */
    static void updateItemProgress(DownLoadCenterAcitivity activity, DownloadEntry item, String progressText) {
        if (activity.downloadList != null && activity.downloadList.size() > 0 && item != null
                && activity.adapter != null) {
            int index = 0;
            for (DownloadEntry current : activity.downloadList) {
                if (current.errorCode != -1 && current.md5.equals(item.md5)) {
                    current.progressText = progressText;
                    current.size = item.size;
                    // Raises the incoming item's downloaded to the stored value when it is not
                    // larger, so the adapter is never handed a smaller count than the row holds;
                    // e.g. stored 500 and incoming 300 sends 500. The stored row's downloaded is
                    // not changed here.
                    if (item.downloaded <= current.downloaded) {
                        item.downloaded = current.downloaded;
                    }
                    current.state = item.state;
                    activity.adapter.updateProgress(index, item, progressText);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Updates the adapter for the first row whose package name equals packageName; the row's own
     * state field is left as it is, and an empty packageName matches no row.
     */
    static void updateStateByPackage(DownLoadCenterAcitivity activity, String packageName, int state) {
        if (activity.downloadList != null && activity.downloadList.size() > 0 && activity.adapter != null) {
            int index = 0;
            for (DownloadEntry current : activity.downloadList) {
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(current.packageName)
                        && current.packageName.equals(packageName)) {
                    activity.adapter.updateItemState(index, state);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * An empty path does nothing. On a device that is not rooted, with this app not flagged as a
     * system app, the APK goes to the system installer; otherwise it is queued for a background
     * install.
     */
    static void installApk(DownLoadCenterAcitivity activity, String path, String packageName, int index) {
        if (!TextUtils.isEmpty(path)) {
            if (!DeviceCheck.isRooted()
                    && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                // Install in the background instead of opening the system installer
                InstallTask task = new InstallTask();
                task.filePath = path;
                task.pkgName = packageName;
                InstallTaskManager.getInstance().addInstallTask(task);
                // State 35 is sent through the handler for the row, and the installingApps entry
                // lets loadDownloadList show state 35 for this package on the next load.
                activity.postItemUpdate(index, 35);
                TransferApplication.getInstance().installingApps.put(packageName, 1);
            }
        }
    }

    /**
     * Moves the task whose md5 matches item into the Done group, copying size, state, downloaded
     * and url, then recounts both groups and fixes the header counts. Being synchronized, two
     * merges cannot interleave their removes and adds. Returns at once while the list is empty or
     * the adapter is not set.
     */
    final synchronized void mergeItem(DownloadEntry item) {
        if (null == downloadList || downloadList.size() <= 0 || item == null || adapter == null) {
            return;
        }
        boolean isNotified = false;
        List<DownloadEntry> tempList = downloadList;
        DownloadEntry newitem = null;
        boolean hasDone = false;
        DownloadEntry itemdone;
        // Scans from the end for any row named Done, header or task; finding one means the Done
        // group exists, so the matching task is only moved to the end of the list, which is the
        // end of that group.
        for (int i = tempList.size() - 1; i >= 0; i--) {
            itemdone = tempList.get(i);
            if ("Done".equals(itemdone.name)) {
                hasDone = true;
                for (DownloadEntry itemTmp : tempList) {
                    if (!TextUtils.isEmpty(itemTmp.md5) && itemTmp.md5.equals(item.md5)) {
                        itemTmp.size = item.size;
                        itemTmp.state = item.state;
                        itemTmp.name = "Done";
                        if (item.downloaded > 0l) {
                            itemTmp.downloaded = item.downloaded;
                        }
                        // An empty url or the literal "null/null" keeps the stored path.
                        if (!TextUtils.isEmpty(item.url) && !"null/null".equals(item.url)) {
                            itemTmp.url = item.url;
                        }
                        // Removing and re-adding during the for-each loop is only possible because
                        // the loop breaks right after; the row ends up last.
                        downloadList.remove(itemTmp);
                        downloadList.add(itemTmp);
                        isNotified = true;
                        break;
                    }
                }
                break;
            }
        }
        // With no Done row yet, the matching task is taken out and a new Done header is appended
        // before it, with downloaded 1 because it heads one task.
        if (!hasDone) {
            for (DownloadEntry itemTmp : tempList) {
                if (!TextUtils.isEmpty(itemTmp.md5) && itemTmp.md5.equals(item.md5)) {
                    itemTmp.size = item.size;
                    itemTmp.state = item.state;
                    itemTmp.name = "Done";
                    newitem = itemTmp;
                    downloadList.remove(itemTmp);
                    break;
                }
            }

            if (newitem != null) {
                itemdone = new DownloadEntry(this);
                itemdone.errorCode = -1;
                itemdone.state = 5;
                itemdone.downloaded = 1l;
                itemdone.name = "Done";
                if (item.downloaded > 0l) {
                    newitem.downloaded = item.downloaded;
                }
                if (!TextUtils.isEmpty(item.url) && !"null/null".equals(item.url)) {
                    newitem.url = item.url;
                }
                downloadList.add(itemdone);
                downloadList.add(newitem);
                isNotified = true;
            }
        }

        // undoneCount counts unDone rows and doneCount counts Done rows; headers are left out of both
        // counts.
        long undoneCount = 0;
        long doneCount = 0;
        for (int i = downloadList.size() - 1; i >= 0; i--) {
            DownloadEntry entry = downloadList.get(i);
            if ("Done".equals(entry.name) && entry.errorCode != -1)
                doneCount++;
            else if ("unDone".equals(entry.name) && entry.errorCode != -1)
                undoneCount++;
        }
        // Index 0 holds the unDone header whenever that group exists; it is dropped when the move
        // left no unDone tasks, otherwise its count is refreshed.
        final DownloadEntry undoneHeader = downloadList.get(0);
        if ("unDone".equals(undoneHeader.name) && undoneHeader.errorCode == -1) {
            if (undoneCount == 0) {
                downloadList.remove(undoneHeader);
            } else {
                downloadList.get(0).downloaded = undoneCount;
            }
        }

        // The Done header follows the unDone header and its undoneCount rows, so it is at index undoneCount + 1.
        // With two unDone rows it is at index 3, and with none it is at index 0.
        if (downloadList.size() > 1 + undoneCount) {
            if (doneCount > 0) {
                // With no unDone rows the unDone header was removed above, so the Done header is
                // looked for at index 0.
                if (undoneCount == 0) {
                    final DownloadEntry doneHeader = downloadList.get(0);
                    if ("Done".equals(doneHeader.name) && doneHeader.errorCode == -1) {
                        downloadList.get(0).downloaded = doneCount;
                    }
                } else {
                    final DownloadEntry doneHeader = downloadList.get((int) undoneCount + 1);
                    if ("Done".equals(doneHeader.name) && doneHeader.errorCode == -1) {
                        downloadList.get((int) undoneCount + 1).downloaded = doneCount;
                    }
                }
            }
        }

        // The adapter is refreshed only when a matching row was found and moved.
        if (isNotified) {
            adapter.notifyDataSetChanged();
        }

    }

    static void showSwipeGuide(DownLoadCenterAcitivity activity) {
        if (activity.listView != null) {
            // First row that is not a group header
            Iterator<DownloadEntry> iterator = activity.downloadList.iterator();
            int position = 0;
            // position ends at the number of header rows before the first task, e.g. 1 when the
            // unDone header leads; getChildAt counts visible children, so this matches the list
            // position only with the list at its top.
            while (iterator.hasNext() && iterator.next().errorCode == -1) {
                position++;
            }
            SwipeMenuLayout childAt = (SwipeMenuLayout) activity.listView.getChildAt(position);
            if (childAt != null) {
                // A closed row is opened and guideRunnable is posted again after 500 ms; an open
                // row is closed and the shown flag is saved, which stops onListLoaded from
                // scheduling the guide again.
                if (!childAt.isOpen()) {
                    childAt.open();
                    activity.handler.postDelayed(activity.guideRunnable, 500L);
                    return;
                }
                childAt.close();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("downManagerGuideHasShown", true);
                editor.commit();
            }
        }
    }

    /**
     * Offers to clear installed tasks only when some row with an md5 is in state 33, the state
     * loadDownloadList gives to tasks whose app is installed; an empty list or no such row only
     * shows a toast.
     */
    static void showClearDialog(DownLoadCenterAcitivity activity) {
        if (activity.downloadList != null && activity.downloadList.size() > 0) {
            boolean hasInstalled = false;
            for (DownloadEntry item : activity.downloadList) {
                if (!TextUtils.isEmpty(item.md5) && item.state == 33) {
                    hasInstalled = true;
                    break;
                }
            }
            if (hasInstalled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
                builder.setTitle(activity.getString(R.string.down_load_center_acitivity_0b01a3));
                builder.setMessage(activity.getString(R.string.down_load_center_acitivity_0b00ce));
                builder.setPositiveButton(R.string.down_load_center_acitivity_0b0025, new DownLoadRetryClickListener(activity));
                builder.setNegativeButton(R.string.down_load_center_acitivity_0b0027, new DownLoadNoOpClickListener(activity));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DownLoadCancelListener(activity));
                dialog.show();
                return;
            }
        }
        Toast.makeText(activity, activity.getString(R.string.delete_all_installed_apps_task_0b0276), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds downloadList from every stored task: each record becomes a row, its state is
     * corrected from the stored sizes and installed packages, and it is filed under the unDone or
     * Done header. allDone is cleared first and stays false when there are no records or no
     * package manager.
     */
    static void loadDownloadList(DownLoadCenterAcitivity activity) {
        allDone = false;
        List<DownloadTaskInfo> records = DownloadTaskDb.getInstance(activity).getAllTasks();
        if (records == null || records.size() <= 0) {
            return;
        }
        PackageManager manager = TransferApplication.getPkgManager();
        if (manager == null) {
            return;
        }
        List<PackageInfo> installedPackages = manager.getInstalledPackages(4292);
        List<ApplicationInfo> installedApplications = manager.getInstalledApplications(4292);
        if (installedApplications != null && installedApplications.size() > 0 && installedPackages != null
                && installedPackages.size() > 0) {
            // Add packages that are only reported as installed applications
            for (ApplicationInfo info : installedApplications) {
                boolean found = false;
                for (PackageInfo packageInfo : installedPackages) {
                    if (packageInfo.packageName.equals(info.packageName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    try {
                        installedPackages.add(manager.getPackageInfo(info.packageName, 0));
                    } catch (Exception e) {
                        // Package may no longer be available
                    }
                }
            }
        }
        int installedCount = 0;
        boolean doneHeaderAdded = false;
        boolean undoneHeaderAdded = false;
        int doneCount = 0;
        int undoneCount = 0;
        // Records are walked from last to first. unDone rows go in at index 1, right after their
        // header, so they keep record order; Done rows are appended, so they come out reversed.
        // Example: undone records A, B, C give [unDone header, A, B, C], while done records A, B,
        // C give [Done header, C, B, A].
        for (int i = records.size() - 1; i >= 0; i--) {
            DownloadTaskInfo record = records.get(i);
            DownloadEntry item = new DownloadEntry(activity);
            // As in the SDK download events: iconUrl holds the app name, version the icon address, md5
            // the download address and url the local file.
            item.iconUrl = record.getShowName() != null ? record.getShowName() : "";
            item.version = record.getIconUrl();
            item.packageName = record.getOtherName() != null ? record.getOtherName() : "";
            item.md5 = record.getUrl();
            item.fileName = record.getFileName();
            item.downloaded = record.getFileSize();
            item.state = record.getDownloadState();
            item.downloadUrl = record.getUrl();
            item.typeName = record.getSourceType();
            item.shortName = record.getShowName();
            // A version that does not parse sets versionCode 0 and marks it invalid, and an
            // invalid version counts as installed against whatever version is present.
            boolean versionInvalid;
            try {
                item.versionCode = Integer.parseInt(record.getFileVersion());
                versionInvalid = false;
            } catch (Exception e) {
                item.versionCode = 0;
                Log.e("DownLoadCenterAcitivity", "[parseInt][error]" + e);
                versionInvalid = true;
            }
            // size comes from getDownloadSize and downloaded from getFileSize. Examples: size 1000
            // with downloaded 1000 gives state 5; size 1000 with downloaded 1200 and state 2 gives
            // state 6; size 0 with stored state 5 falls back to state 0.
            item.size = record.getDownloadSize();
            if (item.size > 0L && item.size == item.downloaded) {
                item.state = 5;
            } else if (item.size > 0L && item.size < item.downloaded && item.state != 1) {
                item.state = 6;
            } else if (item.size <= 0L && item.state == 5) {
                item.state = 0;
            }
            // Only the first installed package with the same name is checked; e.g. versionCode 120
            // against an installed 121 gives state 33 and counts as installed, against 119 it
            // stays 5.
            if (item.size > 0L && item.state == 5) {
                // Mark as installed when the same or a newer version is present
                for (PackageInfo info : installedPackages) {
                    if (item.packageName.equals(info.packageName)) {
                        if (versionInvalid || item.versionCode <= info.versionCode) {
                            item.state = 33;
                            installedCount++;
                        }
                        break;
                    }
                }
            }
            // url joins the stored folder and the file name into the local file path.
            item.url = record.getLocalPath() + File.separator + item.fileName;
            // States other than 5 and 33 go to the unDone group, whose header, with state 4, is
            // created once at index 0.
            if (item.state != 5 && item.state != 33) {
                if (!undoneHeaderAdded) {
                    undoneHeaderAdded = true;
                    DownloadEntry header = new DownloadEntry(activity);
                    header.downloaded = 0L;
                    header.state = 4;
                    header.errorCode = -1;
                    header.name = "unDone";
                    activity.downloadList.add(0, header);
                }
                undoneCount++;
                item.name = "unDone";
                activity.downloadList.add(1, item);
            } else {
                if (!doneHeaderAdded) {
                    doneHeaderAdded = true;
                    DownloadEntry header = new DownloadEntry(activity);
                    header.errorCode = -1;
                    header.state = 5;
                    header.name = "Done";
                    activity.downloadList.add(header);
                }
                doneCount++;
                item.name = "Done";
                // A package still listed in installingApps, as installApk leaves it, shows state
                // 35 even when it was counted as installed above.
                if (TransferApplication.getInstance().installingApps != null
                        && TransferApplication.getInstance().installingApps.containsKey(item.packageName)) {
                    item.state = 35;
                }
                activity.downloadList.add(item);
            }
        }
        // Group headers keep the number of items in their group
        if (undoneCount > 0) {
            activity.downloadList.get(0).downloaded = undoneCount;
        }
        if (doneCount > 0) {
            for (DownloadEntry header : activity.downloadList) {
                if (!TextUtils.isEmpty(header.name) && "Done".equals(header.name) && header.errorCode == -1) {
                    header.downloaded = doneCount;
                    break;
                }
            }
        }
        // allDone also becomes true when there are no Done rows, since both counts are then 0;
        // three Done rows with two installed leave it false.
        if (installedCount == doneCount) {
            allDone = true;
        }
    }

    /**
     * Removes each installed task (state 33 with an md5): cancels its SDK download, deletes its
     * stored records by package name, drops its row, then fixes or removes the group headers.
     * adapter must already be set, as it is refreshed at the end.
     */
    static void clearInstalledItems(DownLoadCenterAcitivity activity) {
        List<DownloadEntry> installedItems = new ArrayList<DownloadEntry>();
        List<String> packageNames = new ArrayList<String>();
        for (DownloadEntry item : activity.downloadList) {
            if (!TextUtils.isEmpty(item.md5) && item.state == 33) {
                installedItems.add(item);
                packageNames.add(item.packageName);
            }
        }
        for (String packageName : packageNames) {
            if (!TextUtils.isEmpty(packageName)) {
                if (SDKManager.getInstance() != null) {
                    try {
                        // An SDK lookup or cancel failure is only logged, so the database delete
                        // below still runs.
                        DownloadItem downloadItem = SDKManager.getInstance().downloadProxy
                                .findDownloadItemByPackageName(packageName);
                        SDKManager.getInstance().downloadProxy.cancelDownload(downloadItem);
                    } catch (Exception e) {
                        Log.e("cancelDownload", "[deleteAllFileExist]" + e);
                    }
                }
                // Stored records keep the package name in the field loadDownloadList reads through
                // getOtherName, so the delete goes by that name.
                DownloadTaskDb.getInstance(activity).deleteTaskByOtherName(packageName);
            }
        }
        // With nothing installed the list and the adapter are left untouched.
        if (installedItems.size() <= 0) {
            return;
        }
        for (DownloadEntry installed : installedItems) {
            for (DownloadEntry current : activity.downloadList) {
                // Only the first row with the same md5 is removed for each installed task, and the
                // break keeps the removal from disturbing the for-each loop.
                if (!TextUtils.isEmpty(current.md5) && current.md5.equals(installed.md5)) {
                    activity.downloadList.remove(current);
                    break;
                }
            }
        }
        if (activity.downloadList != null && activity.downloadList.size() > 0) {
            // These start as entries that are not in the list, so the remove or count update below
            // has no effect when a group has tasks but no header row.
            DownloadEntry doneHeader = new DownloadEntry(activity);
            DownloadEntry undoneHeader = new DownloadEntry(activity);
            boolean hasUndone = false;
            boolean hasDone = false;
            int doneCount = 0;
            int undoneCount = 0;
            // Task rows are counted by group; header rows are recognised by errorCode -1 and kept
            // for the fix-up below.
            for (DownloadEntry current : activity.downloadList) {
                if (current.errorCode != -1) {
                    if ("Done".equals(current.name)) {
                        hasDone = true;
                        doneCount++;
                    } else if ("unDone".equals(current.name)) {
                        hasUndone = true;
                        undoneCount++;
                    }
                } else if ("Done".equals(current.name)) {
                    doneHeader = current;
                    hasDone = true;
                } else if ("unDone".equals(current.name)) {
                    undoneHeader = current;
                    hasUndone = true;
                }
            }
            // A header whose group is now empty is removed; otherwise its downloaded field gets
            // the new count.
            if (hasDone) {
                if (doneCount <= 0) {
                    activity.downloadList.remove(doneHeader);
                } else {
                    doneHeader.downloaded = doneCount;
                }
            }
            if (hasUndone) {
                if (undoneCount <= 0) {
                    activity.downloadList.remove(undoneHeader);
                } else {
                    undoneHeader.downloaded = undoneCount;
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        // The empty view is shown only once no rows at all, headers included, are left.
        if (activity.downloadList != null && activity.downloadList.size() > 0) {
            return;
        }
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.emptyView.setText(activity.getString(R.string.down_load_center_acitivity_0b025e));
    }

    /**
     * Converts 90 dp to pixels for the screen density and truncates; e.g. density 2.0 gives 180
     * and density 1.5 gives 135.
     */
    static int getMenuWidth(DownLoadCenterAcitivity activity) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Queues a row update as an UPDATE_ITEM message on handler instead of changing the adapter
     * directly, as installApk does with state 35.
     */
    final void postItemUpdate(int index, int state) {
        Message msg = handler.obtainMessage();
        msg.what = UPDATE_ITEM;
        msg.arg1 = index;
        msg.arg2 = state;
        handler.sendMessage(msg);
    }

    /**
     * 下载完成 ,显示再次下载弹框
     */
    public final void showConfirmDialog(String url, int index, String file_name, String short_name, String md5,
            String usename, String allsize, String typeName, long finalSize) {
        // Confirms a new download of a finished task; the confirm listener gets every task detail
        // plus the row index, and outside touches do not dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(DownLoadCenterAcitivity.this, 5);
        builder.setTitle(getString(R.string.download_staff_complete_dialog_title));
        builder.setMessage(R.string.download_staff_complete_dialog_msg);
        builder.setPositiveButton(R.string.download_staff_complete_dialog_btn_commit,
                new DownloadRetryClickListener(DownLoadCenterAcitivity.this, typeName, file_name, short_name, url,
                        finalSize, md5, usename, allsize, index));
        builder.setNegativeButton(R.string.download_staff_complete_dialog_btn_cancel, new DownLoadDialogClickListener(
                DownLoadCenterAcitivity.this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DownLoadDialogCancelListener(DownLoadCenterAcitivity.this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_center);

        // From API 19 the layout extends under the status bar and the status bar is made
        // translucent; older versions only log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = this.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            Log.d("SendMain", "can not set statusbar transparent, because sdk version < 19");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (decor != null) {
                // ORs one more flag into the current visibility so the flags set above stay in
                // effect.
                int vis = decor.getSystemUiVisibility();
                vis |= 0x2000;
                decor.setSystemUiVisibility(vis);
            }
        }
        navigationBar = (XUINavigationBar) findViewById(R.id.xuinavigationbar);
        navigationBar.setTitle(getResources().getString(R.string.install_download_title));
        navigationBar.setTitleColor(getResources().getColor(R.color.color_282c2c));
        navigationBar.setNavigationVisibility(true, true);
        navigationBar.setLeftImage(R.drawable.icon_nav_back);
        navigationBar.setRightText(getResources().getString(R.string.install_download_clear));
        int color = getResources().getColor(R.color.color_27b29c);
        navigationBar.setRightTextColor(color);
        navigationBar.setListener(new DownLoadBackListener(this));

        listView = (SwipeMenuListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empyText);
        downloadObserver = new DownloadEventObserver(this);
        installEventObserver = new DownloadCenterObserver(this);
        InstallTaskManager.getInstance().addAppInstallListener(installListener);
        DownloadManager.getInstance().addDownloadListener(downloadListener);
        DownloadManager.getInstance().addStatusListener(downloadStatusListener);
        // Any exception from the SDK observer registration is logged so the rest of onCreate still
        // runs; event ids 20000 and 20001 match the ones removed in onDestroy.
        try{
            SDKManager.getInstance().eventCenter.addObserver(20000, downloadObserver);
            SDKManager.getInstance().eventCenter.addObserver(20001, installEventObserver);
        } catch (Exception e) {
            Log.e("DownLoadCenterAcitivity", "[initListener][Exception]" +e);
        }
        // Started last, after the views are looked up and every listener is registered.
        new DownLoadThread(this).start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listeners from onCreate; SDK failures are only logged so the
        // DownloadManager and install removals below still happen.
        try {
            SDKManager.getInstance().eventCenter.deleteObserver(20000, downloadObserver);
            SDKManager.getInstance().eventCenter.deleteObserver(20001, installEventObserver);
        } catch (Exception e) {
            Log.e("DownLoadCenterAcitivity", "[unregistListener][Exception]" + e);
        }
        DownloadManager.getInstance().removeDownloadListener(downloadListener);
        DownloadManager.getInstance().removeStatusListener(downloadStatusListener);
        if (installListener != null) {
            InstallTaskManager.getInstance().removeAppInstallListener(installListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
