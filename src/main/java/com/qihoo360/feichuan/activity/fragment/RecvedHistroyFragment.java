/*
 * Shows the history of sent and received transfers as a single list of group header rows and file
 * rows, and lets the user retry, open, install or delete entries. On creation a worker thread runs
 * initData, which loads the history from DataCenter, the known users and an installed-package
 * snapshot. It then posts MSG_INIT_LIST so that initList attaches a fresh adapter and registers
 * this fragment for transfer and app-install callbacks. Each transfer callback finds the file row
 * by md5 and repaints only that row's visible view through the adapter. Edit mode, driven by the
 * clear-history button's label, selects rows; selected rows are written to the database and the
 * list is reloaded.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.ReceivedAlbumImageActivity;
import com.qihoo360.feichuan.activity.ReceivedOtherActivity;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.business.media.AppAccessor;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.SendOrRecvFileProgressCallback;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive.IAppStatusManagerListener;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecvedHistroyFragment extends Fragment implements SendOrRecvFileProgressCallback {

    private static String TAG = "RecvedHistroyFragment";

    /**
     * List that hosts DownFileListAdapter; its first and last visible positions are used to map a
     * data index to an on-screen child view.
     */
    ListView downFileListView;
    /**
     * Its label doubles as a three-step state: clear_history enters edit mode, selectAll selects
     * every row, and tick_all clears every selection. checkSelected switches between the last two
     * labels.
     */
    Button clearHistory;

    /**
     * Replaced in initList once background loading is done; the instance built in onCreateView
     * only gives the list an adapter until then.
     */
    DownFileListAdapter downFileListAdapter;

    /**
     * Loading indicator; updateList hides it whenever data arrives, whether the list is empty or
     * not.
     */
    LinearLayout history_ll_bar_loading;
    LinearLayout history_nodata;

    /**
     * Shown only when no users are online and the history is not empty; onResume and updateList
     * both apply this rule.
     */
    RelativeLayout history_title;
    /**
     * Its tag holds the number of selected file rows (an Integer). The click handler deletes only
     * when that tag is above zero.
     */
    Button deleteButton;
    RelativeLayout deleteBar;
    private Button cannelDeleteButton;

    /**
     * Shared row model for the fragment and adapter. dataType 0 marks a group header and 1 marks a
     * file. updateList replaces this reference with DataCenter's own list, so positions here equal
     * adapter positions.
     */
    List<History_Item> history_items = new ArrayList<History_Item>();
    /**
     * Users loaded from the database in initData; getView searches it by userId to label and pick
     * the icon for group headers.
     */
    List<User> currentUsers = new ArrayList<User>();

    /**
     * Read by getView to swap action buttons for selection checkboxes. It is reset on resume, on
     * cancel, and after a deletion.
     */
    boolean editMode = false;
    /**
     * Installed-package snapshot taken once in initData; row rendering marks an APP row installed
     * when its fileName matches a package name here.
     */
    List<PackageInfo> pkgList;

    /**
     * Moves list work onto this handler's thread. The worker in onCreateView posts MSG_INIT_LIST,
     * and onDownFileAdded posts MSG_REFRESH_LIST.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    initList();
                    break;
                case MSG_REFRESH_LIST:
                    refreshList();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True only between initList and onDestroyView; updateListView does nothing outside that
     * window so it never notifies an adapter that is being replaced or torn down.
     */
    private boolean isEndLoad = false;

    /**
     * Reloads the list reference from DataCenter and redraws all rows.
     */
    final void refreshList() {
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the handler after initData has finished, so the adapter sees the loaded items and
     * pkgList. Callbacks are registered only here, after the list exists, because each callback
     * indexes into history_items and the visible rows.
     */
    final void initList() {
        downFileListAdapter = new DownFileListAdapter(this, getActivity());
        downFileListView.setAdapter(downFileListAdapter);
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
        AppStateBroadcastReceive.addManagerListener(iAppListener);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
        Log.e(TAG, "initList add callback");
        // Stored separately so onDestroyView can look up and remove exactly this registration.
        DataTransferCenter.getInstance().setHistorySendOrRecvFileProgressCallback(
                this);
        // Set last, so updateListView cannot notify before the adapter and callbacks are in place.
        isEndLoad = true;
    }

    private static final int MSG_INIT_LIST = 2001;
    private static final int MSG_REFRESH_LIST = 2002;

    /**
     * Runs on a worker thread. It fills DataCenter's history from the database only when the
     * in-memory list is empty, then marks received APP items as installed using the package
     * manager. It touches no views.
     */
    final void initData() {
        if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
        }
        currentUsers = DataCenter.getInstance().getDbOperator()
                .getAllUserInfo();
        // This local list is the same DataCenter list that updateList later assigns to the field,
        // so state marked here is visible to the adapter.
        List<History_Item> history_items = DataCenter.getInstance().getHistoryItems();

        PackageManager pckMan = FastTransferApplication.getInstance().getPackageManager();
        // 获取所有已安装程序的包信息
        if (pckMan != null) {
            // The flag set asks for extra package detail; only packageName is read from these
            // entries afterwards.
            pkgList = pckMan.getInstalledPackages(PackageManager.GET_PERMISSIONS
                    | PackageManager.GET_META_DATA
                    | PackageManager.GET_SIGNATURES
                    | PackageManager.GET_SERVICES);
            List<ApplicationInfo> applicationInfos = pckMan
                    .getInstalledApplications(PackageManager.GET_PERMISSIONS
                            | PackageManager.GET_META_DATA
                            | PackageManager.GET_SIGNATURES
                            | PackageManager.GET_SERVICES);
            // Adds any application that getInstalledApplications reports but getInstalledPackages
            // left out, so pkgList covers both sources.
            if (applicationInfos != null && applicationInfos.size() > 0
                    && pkgList != null && pkgList.size() > 0) {
                // Linear scan per application, so the cost grows with the product of the two list
                // sizes.
                for (ApplicationInfo applicationInfo : applicationInfos) {
                    boolean isAdd = false;
                    for (PackageInfo packageInfo : pkgList) {
                        if (packageInfo.packageName
                                .equals(applicationInfo.packageName)) {
                            isAdd = true;
                            break;
                        }
                    }

                    if (isAdd == false) {
                        // A package whose details cannot be read is skipped silently, and the rest
                        // of the merge continues.
                        try {
                            PackageInfo packageInfo = pckMan.getPackageInfo(
                                    applicationInfo.packageName, 0);
                            pkgList.add(packageInfo);
                        } catch (Exception e) {
                        }
                    }
                }

            }

            // 标记已安装的APP
            List<History_Item> items = history_items;
            // Only APP rows whose fileName equals a package name in pkgList are set to
            // APP_STATE_INSTALLED. Rows with no match keep whatever state they already had.
            for (History_Item item : items) {

                if (item != null && item.fileInfo != null) {
                    if (TextUtils.equals(item.fileInfo.fileType, "APP")) {
                        for (PackageInfo packageInfo : pkgList) {
                            if (TextUtils.equals(item.fileInfo.fileName, packageInfo.packageName)) {
                                item.state = APP_STATE_INSTALLED;
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are looked up before any listener can fire. deleteBar and deleteButton are
        // assigned further down but are only used inside click handlers, which run later.
        View v = inflater.inflate(R.layout.act_history, container, false);
        history_ll_bar_loading = (LinearLayout) v
                .findViewById(R.id.history_ll_bar_loading);
        downFileListView = (ListView) v.findViewById(R.id.file_list);
        // Temporary adapter so the list is never without one while loading; initList replaces it
        // with a new instance.
        downFileListAdapter = new DownFileListAdapter(this, getActivity());
        downFileListView.setAdapter(downFileListAdapter);

        downFileListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {

            }
        });
        history_title = (RelativeLayout) v.findViewById(R.id.history_title);
        history_title.setVisibility(View.GONE);
        clearHistory = (Button) v.findViewById(R.id.btn_clear_history);
        clearHistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label text selects the branch. The labels are compared as resource strings,
                // so a locale change between clicks still compares against the same resources.
                if (clearHistory.getText().equals(
                        getString(R.string.clear_history))) {
                    // Entering edit mode resets the delete count to 0, so the delete button does
                    // nothing until a row is selected.
                    clearHistory.setText(getString(android.R.string.selectAll));
                    deleteBar.setVisibility(View.VISIBLE);
                    deleteButton.setTag(0);
                    deleteButton.setText(getString(R.string.delete_task));

                    editMode = true;
                } else if (clearHistory.getText().equals(
                        getString(android.R.string.selectAll))) {
                    // Select-all and clear-all go through setAllItemsSelected, which calls
                    // checkSelected to update both button labels.
                    setAllItemsSelected(true);

                } else if (clearHistory.getText().equals(
                        getString(R.string.tick_all))) {
                    setAllItemsSelected(false);

                }
                downFileListAdapter.notifyDataSetChanged();
            }
        });
        deleteBar = (RelativeLayout) v.findViewById(R.id.delete_bar);
        // Leaves edit mode without clearing any row's selected flag. Flags only matter while
        // editMode is true.
        cannelDeleteButton = (Button) v.findViewById(R.id.btn_cancel_delete);
        cannelDeleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteBar.setVisibility(View.GONE);
                clearHistory.setText(getString(R.string.clear_history));
                editMode = false;
                downFileListAdapter.notifyDataSetChanged();
            }
        });
        deleteButton = (Button) v.findViewById(R.id.btn_delete);
        deleteButton.setTag(0);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An unreadable tag leaves num at 0, which makes the click a no-op.
                int num = 0;
                try {
                    num = (Integer) v.getTag();
                } catch (Exception e) {

                }
                if (num > 0) {
                    prepareDelItems();
                }
            }
        });
        history_nodata = (LinearLayout) v.findViewById(R.id.history_nodata);

        // Database and package-manager queries run off the UI thread. The result is handed back
        // through mHandler, so initList touches views on the handler's thread.
        new Thread() {
            public void run() {
                initData();
                mHandler.sendEmptyMessage(MSG_INIT_LIST);
            }
        }.start();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaving and returning to the fragment always drops edit mode, although the delete bar
        // visibility is not changed here.
        editMode = false;
        if (UserCenter.getInstance().userList.size() <= 0
                && history_items != null && history_items.size() > 0) {
            history_title.setVisibility(View.VISIBLE);

        } else {
            history_title.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView remove callback");
        // Unregisters the callback that initList stored as the history callback, which is this
        // fragment.
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(
                DataTransferCenter.getInstance()
                        .getHistorySendOrRecvFileProgressCallback());

        // Later calls to updateListView become no-ops until initList runs again.
        isEndLoad = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops a pending MSG_INIT_LIST or MSG_REFRESH_LIST so it cannot run against views of a
        // destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        AppStateBroadcastReceive.removeManagerListener(iAppListener);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * External redraw hook; it only notifies once initList has finished.
     */
    public void updateListView() {

        if (isEndLoad) {
            downFileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the file row with this md5 as waiting. index counts every row, headers included, so it
     * equals the adapter position. Only the first matching file row is updated.
     */
    public void onPrepareItemUpdate(String md5) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5)) {
                downFileListAdapter.updatePrepareItem(index, item);
                break;
            }
            index++;
        }
    }

    @Override
    public void onDownFileAdded() {
        // Posts instead of refreshing directly, so the list is rebuilt on the handler's thread.
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    @Override
    public void onDownLoadProgress(String ownerIp, String taskId,
            String md5,
            long ALLSIZE,
            long totalSize, long speed) {

        // index advances for header rows as well, keeping it aligned with ListView positions for
        // updateItem.
        int index = 0;
        for (History_Item item : history_items) {

            // The ALLSIZE > 0 guard prevents division by zero; zero-size progress reports are
            // ignored.
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5) && ALLSIZE > 0) {
                item.fileInfo.speed = speed;
                // Percentage from transferred over total bytes. For example, 512 of 2048 bytes
                // gives 512*100/2048 = 25. totalSize*100 is computed in long arithmetic before the
                // cast.
                int progress = (int) (totalSize * 100 / ALLSIZE);
                downFileListAdapter.updateItem(index, totalSize, ALLSIZE,
                        progress, speed, item);
                break;
            }
            index++;
        }

    }

    @Override
    public void onSendProgress(String peerIp, String taskId, String md5,
            long ALLSIZE,
            long totalSize, long speed) {

        int index = 0;
        for (History_Item item : history_items) {
            // Same matching and percentage rule as the download path; send and receive rows share
            // updateItem.
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5) && ALLSIZE > 0) {
                int progress = (int) (totalSize * 100 / ALLSIZE);
                item.fileInfo.speed = speed;
                downFileListAdapter.updateItem(index, totalSize, ALLSIZE, progress,
                        speed, item);

                break;
            }
            index++;
        }

    }

    @Override
    public void onDownLoadOK(String taskId, String pathname, String md5) {
    }

    /**
     * Repaints only the "(done/total)" sub-count text, read from the item's fileInfo, not from the
     * count argument.
     */
    @Override
    public void onDownLoadOrSendCountProgress(String peerIp, String taskId, String md5, int count, String status) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5)) {
                downFileListAdapter.updateCountItem(index, item);
                break;
            }
            index++;
        }
    }

    @Override
    public void onDownLoadThumbOK(String taskId, String pathName, String md5) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5)) {
                // The thumbnail path is stored on the model first, so a later full getView also
                // shows it.
                item.fileInfo.fileThumbUrl = pathName;
                downFileListAdapter.updateFileThumbItem(index, item);
                break;
            }
            index++;
        }
    }

    @Override
    public void onDownLoadFailed(String md5) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(md5)) {
                // How the failure is shown depends on the row's type and on fileInfo.state, 3 or
                // 5; see updateDownLoadFaileItem.
                downFileListAdapter.updateDownLoadFaileItem(index, item);
                break;
            }
            index++;
        }

    }

    @Override
    public void onReDownloadTaskAdded(List<String> md5s) {
        // Each md5 is marked waiting independently; md5s without a matching row are ignored.
        for (String string : md5s) {
            onPrepareItemUpdate(string);
        }
    }

    @Override
    public void onDownloadDone() {
    }

    /**
     * Handles the row button. The label text chosen by getView selects the action: retry, install,
     * open, or a type-specific viewer. Send rows act on sendPath and receive rows on savePath.
     * isDel is recomputed from disk on every click.
     */
    final void doButtonAction(int index, String btnStr, final History_FileInfo info) {
        String actionUrl = "";
        if (info.type.equals("send")) {
            actionUrl = info.sendPath;
        } else if (info.type.equals("recv")) {
            actionUrl = info.savePath;
        }

        Log.d("doButtonAction", actionUrl);

        File file = new File(actionUrl);
        // isDel is written back onto the shared model, so the existence check done here is also
        // what later code sees.
        if (file.exists()) {
            info.isDel = false;
        } else {
            info.isDel = true;
        }

        if (btnStr.equals(getString(R.string.retry))) {
            // Send retry: a missing source file is marked state 5 and repainted as failed.
            // Otherwise the row goes back to state 0, shows waiting, and the peer at ownerIp is
            // asked to reload the file.
            if (info.type.equals("send")) {

                if (info.isDel) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.toast_file_not_exist),
                            Toast.LENGTH_SHORT).show();
                    info.state = 5;
                    onDownLoadFailed(info.md5);
                } else {
                    info.state = 0;
                    onPrepareItemUpdate(info.md5);
                    DataTransferCenter.getInstance().sendReLoadFileMsg(
                            info.ownerIp, info.md5);
                }
            } else {
                // Receive retry: totalProgress tells the peer and DataTransferCenter how many
                // bytes already count as received before the download restarts.
                UserTotalProgress totalProgress;
                totalProgress = new UserTotalProgress();
                // For albums the total is the album's fileSize. The current size is rebuilt from
                // every sub file recorded under this album's md5 in the database.
                if (info.fileType.equals("ALBUM") || info.fileType.equals("DIR_ALBUM")) {
                    totalProgress.totalDownloadSize = info.fileSize;
                    List<History_FileInfo> subFileList = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(info.md5);
                    long loadSize = 0;
                    if (subFileList != null && subFileList.size() > 0) {
                        int processIndex = 0;
                        for (History_FileInfo history_FileInfo : subFileList) {
                            processIndex++;
                            File file2 = new File(history_FileInfo.savePath);

                            // Fixed two-byte prefix that starts each per-file record whose length
                            // is added below.
                            byte[] jsontitleByte = new byte[]{(byte) 31,
                                    (byte) 31};

                            StringBuffer jsonBuffer = new StringBuffer();

                            // Builds a JSON description of the sub file (isdir, filename,
                            // filelength, filepath, fileMd5) only so its encoded length can be
                            // counted.
                            jsonBuffer.append("{");
                            if (file2.isDirectory()) {
                                jsonBuffer
                                        .append("\"" + "isdir" + "\":\"" + "true" + "\",");
                            } else {
                                jsonBuffer
                                        .append("\"" + "isdir" + "\":\"" + "false" + "\",");
                            }

                            jsonBuffer.append("\""
                                    + "filename" + "\":\""
                                    + history_FileInfo.fileName
                                    + "\",");

                            jsonBuffer.append("\""
                                    + "filelength" + "\":\""
                                    + history_FileInfo.fileSize
                                    + "\",");

                            jsonBuffer.append("\""
                                    + "filepath" + "\":\""
                                    + history_FileInfo.sendPath
                                    + "\",");

                            jsonBuffer.append("\""
                                    + "fileMd5" + "\":\""
                                    + history_FileInfo.md5
                                    + "\"");
                            jsonBuffer.append("}");

                            byte[] datamap = CharsetUtil.stringToData(
                                    new String(jsonBuffer), "UTF-8");
                            byte[] sizeByte = Utils.int2bytes(datamap.length);

                            byte[] appNameByte = jsontitleByte;

                            // Record layout is prefix, then length bytes from Utils.int2bytes,
                            // then UTF-8 JSON. Only its length is used.
                            byte[] endmap = new byte[appNameByte.length
                                    + sizeByte.length + datamap.length];
                            System.arraycopy(appNameByte, 0, endmap, 0,
                                    appNameByte.length);
                            System.arraycopy(sizeByte, 0, endmap,
                                    appNameByte.length, sizeByte.length);
                            System.arraycopy(datamap, 0, endmap,
                                    appNameByte.length + sizeByte.length,
                                    datamap.length);
                            // Each sub file adds its record length plus its own file size. For
                            // example, with a 120-byte JSON and n length bytes, a 5000-byte file
                            // adds 2 + n + 120 + 5000.
                            loadSize += endmap.length + history_FileInfo.fileSize;

                            totalProgress.currentDownloadSize = loadSize;
                        }
                        int totalCount = subFileList.size();
                    }

                    // The album is queued for receiving again only after its progress has been
                    // computed.
                    info.state = 0;
                    DataCenter.getInstance().addFileToRecvList(info);
                } else {

                    // A single file resumes from its partial download: the size of savePath +
                    // "_temp", which File.length reports as 0 when that file is absent.
                    totalProgress.currentDownloadSize = new File(info.savePath
                            + "_temp").length();
                    totalProgress.totalDownloadSize = info.fileSize;

                    info.state = 0;
                    DataCenter.getInstance().addFileToRecvList(info);
                }

                // Order matters: the peer gets the resumed size and the file's state, the local
                // progress is set, and the row shows waiting before reStartDownLoad picks up the
                // queued file.
                DataTransferCenter.getInstance().sendReDownFileSizeMsg(
                        info.ownerIp, totalProgress);
                List<String> sendState = new ArrayList<String>();
                sendState.add(info.md5);
                DataTransferCenter.getInstance().sendSyncFileStateListMsg(
                        info.ownerIp, sendState);
                DataTransferCenter.getInstance().updateProgress(info.ownerIp, totalProgress);
                onPrepareItemUpdate(info.md5);
                DataTransferCenter.getInstance().reStartDownLoad();

            }

        } else if (TextUtils.equals(info.fileType, "APP") || !info.isDel) {

            if (info.fileType.equals("APP")) {
                try {
                    // The install path opens the stored APK with the package installer MIME type;
                    // the install and open branches check isDel only here.
                    if (btnStr.equals(getString(R.string.install))) {
                        if (info.isDel) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getString(R.string.toast_file_not_exist),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(actionUrl)),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    } else if (btnStr.equals(getString(R.string.open))) {// 打开
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // entry. The resulting exception is caught here and shown as a failure
                        // toast.
                        try {
                            Intent appIntent = new Intent();
                            appIntent = getActivity().getPackageManager().getLaunchIntentForPackage(info.fileName);
                            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(appIntent);
                        } catch (Exception e) {
                            Log.e("ReceivedAppActivity", "app 打开失败"
                                    + e.getLocalizedMessage());
                            Toast.makeText(getActivity().getApplicationContext(),
                                    btnStr + getString(R.string.fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            btnStr + getString(R.string.fail), Toast.LENGTH_SHORT).show();
                }
            } else if (info.fileType.equals("IMAGE")) {

                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                // The shared DataCenter.fileInfos list is reset to just this file before
                // BasePhotoPreviewActivity starts at position 0.
                DataCenter.getInstance().fileInfos.clear();
                DataCenter.getInstance().fileInfos.add(info);
                Intent intent = new Intent(getActivity(), BasePhotoPreviewActivity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            } else if (info.fileType.equals("VIDEO")) {

                // Video and music open through ACTION_VIEW with a wildcard MIME type and a file
                // URI, leaving the player choice to the system.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = "video/*";
                Uri uri = Uri.fromFile(new File(actionUrl));
                intent.setDataAndType(uri, type);
                startActivity(intent);

            } else if (info.fileType.equals("MUSIC")) {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = "audio/*";
                Uri uri = Uri.fromFile(new File(actionUrl));
                intent.setDataAndType(uri, type);
                startActivity(intent);

            } else if (info.fileType.equals("ALBUM") || info.fileType.equals("DIR_ALBUM")) {
                // The album viewer receives the album name and md5 as extras.
                Intent intent = new Intent(getActivity(), ReceivedAlbumImageActivity.class);
                intent.putExtra("album", info.fileName);
                intent.putExtra("md5", info.md5);
                startActivity(intent);
            } else if (info.fileType.equals("OTHER")) {
                // OTHER files are checked for existence again before being opened.
                if (file.exists()) {
                    ReceivedOtherActivity.openFile(getActivity().getApplicationContext(), file);
                } else {

                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.toast_file_not_exist),
                            Toast.LENGTH_SHORT).show();
                }

            }

        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getString(R.string.toast_file_not_exist),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns system package events into row button updates. Install and replace show Open, and
     * uninstall shows Install, for APP rows whose fileName is the package name.
     */
    private IAppStatusManagerListener iAppListener = new IAppStatusManagerListener() {
        @Override
        public void onAppInstall(final String packageName) {
            updateSingleList(packageName, APP_STATE_INSTALLED);
        }

        @Override
        public void onAppUninstall(final String packageName) {
            updateSingleList(packageName, APP_STATE_REMOVED);
        }

        @Override
        public void onAppReplace(final String packageName) {
            updateSingleList(packageName, APP_STATE_INSTALLED);
        }
    };

    /**
     * These values are written into both item.state and fileInfo.state. getView tests
     * fileInfo.state against APP_STATE_REMOVED so an uninstalled app is not marked installed again
     * from the older pkgList snapshot.
     */
    private static final int APP_STATE_INSTALLED = 1002;
    private static final int APP_STATE_REMOVED = 1003;

    /**
     * Updates every APP row whose fileName equals packageName, including duplicates, both on the
     * model and on any visible view. Rows with an empty fileName are skipped.
     */
    final void updateSingleList(String packageName, int state) {

        if (downFileListAdapter != null && downFileListAdapter.getCount() > 0) {
            for (int i = 0; i < downFileListAdapter.getCount(); i++) {
                History_Item history_Item = downFileListAdapter.getItem(i);

                if (history_Item != null && history_Item.fileInfo != null) {
                    if (!TextUtils.isEmpty(history_Item.fileInfo.fileName) && TextUtils.equals(
                            history_Item.fileInfo.fileType, "APP") && TextUtils.equals(
                            history_Item.fileInfo.fileName, packageName)) {
                        history_Item.fileInfo.state = state;
                        history_Item.state = state;
                        downFileListAdapter.updateBtnState(i, state);
                    }
                }
            }
        }
    }

    /**
     * Copies a header's new selected flag to every file row whose groupMd5 equals the header's
     * md5, then refreshes the counts and labels.
     */
    final void updateGroupSelected(History_Item groupItem) {
        for (History_Item item : history_items) {

            if (item.dataType == 1 && item.fileInfo.groupMd5.equals(groupItem.groupInfo.md5)) {
                item.selected = groupItem.selected;
            }
        }
        checkSelected();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes each header's flag from its files: a header is selected only when all its files
     * are. A header with no matching files ends up selected, because the loop has nothing to
     * reject.
     */
    final void updateGroupSelectedByItem() {
        List<History_Item> groups = new ArrayList<History_Item>();
        List<History_Item> files = new ArrayList<History_Item>();

        for (History_Item history_Item : history_items) {
            if (history_Item.dataType == 0) {
                groups.add(history_Item);
            } else {
                files.add(history_Item);
            }
        }

        // Rescans all files for each group, so the cost grows with groups times files.
        for (History_Item group : groups) {
            List<History_Item> groupfiles = new ArrayList<History_Item>();
            for (History_Item file : files) {
                if (file.fileInfo.groupMd5.equals(group.groupInfo.md5)) {
                    groupfiles.add(file);
                }
            }

            boolean selected = true;
            for (History_Item history_Item : groupfiles) {
                if (!history_Item.selected) {
                    selected = false;
                    break;
                }
            }
            group.selected = selected;
        }
        checkSelected();
        downFileListAdapter.notifyDataSetChanged();

    }

    /**
     * Sets every row, headers included, then updates the delete count and the select-all label.
     */
    final void setAllItemsSelected(boolean selected) {
        for (History_Item history_Item : history_items) {
            history_Item.selected = selected;
        }
        checkSelected();
    }

    /**
     * Two measures: count includes only selected file rows and feeds the delete button, while
     * selectAll needs every row, headers included. For example, 3 selected files out of 3 with an
     * unselected header gives "delete (3)" with the label still selectAll.
     */
    private void checkSelected() {
        int count = 0;
        for (History_Item item : history_items) {
            if (item.selected && item.dataType == 1) {
                count++;
            }
        }

        boolean selectAll = true;
        for (History_Item item : history_items) {
            if (!item.selected) {
                selectAll = false;
                break;
            }

        }

        // The count is stored as the button tag because the delete click handler reads it from
        // there.
        if (count > 0) {
            deleteButton.setTag(count);
            deleteButton.setText(getString(R.string.delete_task) + "(" + count + ")");
        } else {
            deleteButton.setTag(0);
            deleteButton.setText(getString(R.string.delete_task));
        }

        if (selectAll) {
            clearHistory.setText(getString(R.string.tick_all));
        } else {
            clearHistory.setText(getString(android.R.string.selectAll));
        }

    }

    /**
     * Builds stub records holding only md5, plus state 4 for files. It updates the file states,
     * deletes the selected groups, leaves edit mode, and reloads the history from the database.
     */
    final void delItems() {
        List<History_GroupInfo> groups = new ArrayList<History_GroupInfo>();
        List<History_FileInfo> files = new ArrayList<History_FileInfo>();
        for (History_Item item : history_items) {
            if (item.selected) {
                if (item.dataType == 0) {
                    History_GroupInfo info = new History_GroupInfo();
                    info.md5 = item.groupInfo.md5;
                    groups.add(info);
                } else {
                    History_FileInfo info = new History_FileInfo();
                    info.md5 = item.fileInfo.md5;
                    info.state = 4;
                    files.add(info);
                }
            }
        }

        // File rows are updated to state 4, not deleted; only groups are removed with
        // deleteGroups.
        DataCenter.getInstance().getDbOperator().updateFilesInfoState(files);
        DataCenter.getInstance().getDbOperator().deleteGroups(groups);
        deleteBar.setVisibility(View.GONE);
        clearHistory.setText(getString(R.string.clear_history));
        editMode = false;

        // Rebuilding DataCenter's history and calling updateList makes the list show the
        // database's view after deletion.
        DataCenter.getInstance().refreshAllHistoryItemFromDB();
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation unless the user has turned the dialog off. The preference key "show"
     * in show_del_dialog.xml defaults to true, so the dialog appears until someone opts out.
     */
    final void prepareDelItems() {
        boolean isCheckDialog = getActivity().getSharedPreferences("show_del_dialog.xml",
                Context.MODE_PRIVATE).getBoolean("show", true);
        if (!isCheckDialog) {
            delItems();
            return;
        }

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.check_all), Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.check_text, null);
        // The checkbox is an ImageView whose selected state is toggled on tap, and that state is
        // read when the user confirms.
        final ImageView checkBox = (ImageView) view.findViewById(R.id.check_text_checkbox);
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox.setSelected(!v.isSelected());
            }
        });
        builder.setView(view);
        builder.setMessage(getString(R.string.delete_task_list));

        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Opting out is saved only when the user confirms with the box ticked;
                        // later deletions then skip the dialog.
                        if (checkBox.isSelected()) {
                            getActivity()
                                    .getSharedPreferences(
                                            "show_del_dialog.xml",
                                            Context.MODE_PRIVATE).edit()
                                    .putBoolean("show", false).commit();
                        }
                        delItems();
                    }
                });
        builder.show();
    }

    /**
     * Per-row cache of child views, stored as the row's tag in getView and read back by the
     * targeted update methods to repaint a visible row without a full refresh.
     */
    public static class DownFileHolder {
        public TextView titleSendType;
        public TextView titleUserName;
        public TextView titleTime;

        public ImageView titleUserIcon;

        public RelativeLayout itemTitleLayout;

        public RelativeLayout itemLayout;
        public ImageView img;

        public TextView name;
        public TextView status;

        public TextView speed;

        public ProgressBar progressBar;

        public Button action_btn;

        public ImageView imgbg;

        public TextView task_count_progress;

        public ImageView group_check;
        public ImageView item_check;
        public ImageView send_done;

        public TextView delText;

    }

    /**
     * Renders history_items, which it reads from the fragment rather than holding itself. Header
     * rows show the peer and the time, and file rows show progress, icon and action button. Its
     * update* methods repaint one visible row in place from transfer callbacks.
     */
    public static class DownFileListAdapter extends BaseAdapter {

        final RecvedHistroyFragment fragment;

        private LayoutInflater mInflater = null;

        public DownFileListAdapter(RecvedHistroyFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Points the fragment at DataCenter's live list and updates the title, loading and
         * empty-state views; callers notify the adapter afterwards.
         */
        final void updateList() {

            fragment.history_items = DataCenter.getInstance().getHistoryItems();
            if (UserCenter.getInstance().userList.size() <= 0
                    && fragment.history_items.size() > 0) {
                fragment.history_title.setVisibility(View.VISIBLE);
            } else {
                fragment.history_title.setVisibility(View.GONE);
            }
            if (fragment.history_items.size() > 0) {
                fragment.history_ll_bar_loading.setVisibility(View.GONE);
                fragment.history_nodata.setVisibility(View.GONE);
            } else {
                fragment.history_ll_bar_loading.setVisibility(View.GONE);
                fragment.history_nodata.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getCount() {
            return fragment.history_items == null ? 0 : fragment.history_items.size();
        }

        @Override
        public History_Item getItem(int position) {
            // Out-of-range positions return null; updateSingleList relies on this null check.
            if (fragment.history_items != null && position >= 0 && position < fragment.history_items.size()) {
                return fragment.history_items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void updateItem(int index, long currentSize, long totalSize,
                int progress, long speed, History_Item item) {
            try {
                // Maps a data index to a visible child. For example, with first 5 and last 12,
                // index 8 is child 3. Rows outside that window are skipped and get repainted from
                // the model by getView when scrolled in.
                int first = fragment.downFileListView.getFirstVisiblePosition();
                int last = fragment.downFileListView.getLastVisiblePosition();
                if (index - first >= 0 && index - last <= 0) {
                    View view = fragment.downFileListView.getChildAt(index - first);
                    DownFileHolder holder = (DownFileHolder) view.getTag();
                    holder.action_btn.setBackgroundResource(R.drawable.btn_order);
                    // Below 100% the row shows the bar, "current/total" sizes and speed per
                    // second, and hides the button.
                    if (progress < 100) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.speed.setText(fragment.getString(R.string.queue_for));
                        holder.action_btn.setVisibility(View.GONE);
                        holder.progressBar.setProgress(progress);
                        holder.status.setText(Utils.sizeToString(currentSize)
                                + "/" + Utils.sizeToString(totalSize));
                        holder.speed.setVisibility(View.VISIBLE);
                        holder.speed.setText(Utils.sizeToString(speed) + "/s");
                    } else {
                        // At 100% the bar and speed are hidden. Receive rows show a type-specific
                        // button, and send rows show the send_ok mark instead.
                        holder.progressBar.setProgress(100);
                        holder.status.setText(Utils.sizeToString(currentSize)
                                + "/"
                                + Utils.sizeToString(totalSize));

                        holder.action_btn.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.speed.setVisibility(View.GONE);

                        item.fileInfo.isDel = false;

                        if (item.fileInfo.type.equals("recv")) {

                            if (item.fileInfo.fileType.equals("APP")) {

                                // Same pkgList test as getView, so a freshly completed APP shows
                                // Open when its package is already present.
                                if (fragment.pkgList != null && fragment.pkgList.size() > 0) {
                                    //当前看pkgList上应该就只有安装的的了
                                    for (PackageInfo packageInfo : fragment.pkgList) {
                                        if (TextUtils.equals(item.fileInfo.fileName, packageInfo.packageName)) {
                                            // packageList中有对应的包，代表已安装
                                            item.state = APP_STATE_INSTALLED;
                                        }
                                    }
                                }

                                if (item.state == APP_STATE_INSTALLED) {
                                    holder.action_btn.setText(fragment.getString(R.string.open));
                                } else {
                                    holder.action_btn.setText(fragment.getString(R.string.install));
                                }

                            } else if (item.fileInfo.fileType.equals("IMAGE")) {
                                holder.action_btn.setText(fragment.getString(R.string.view_image));
                            } else if (item.fileInfo.fileType.equals("VIDEO")) {
                                holder.action_btn.setText(fragment.getString(R.string.play));
                            } else if (item.fileInfo.fileType.equals("ALBUM") || item.fileInfo.fileType.equals("DIR_ALBUM")) {
                                holder.action_btn.setText(fragment.getString(R.string.open));
                            } else if (item.fileInfo.fileType.equals("MUSIC")) {
                                holder.action_btn.setText(fragment.getString(R.string.play));
                            } else if (item.fileInfo.fileType.equals("OTHER")) {
                                holder.action_btn.setText(fragment.getString(R.string.view_image));
                            }
                            holder.action_btn.setTextColor(fragment.getResources().getColor(
                                    R.color.title_blue));

                            holder.send_done.setVisibility(View.GONE);

                        } else {
                            holder.action_btn.setVisibility(View.GONE);
                            holder.send_done.setImageResource(R.drawable.send_ok);
                            holder.send_done.setVisibility(View.VISIBLE);
                        }

                    }
                }

            } catch (Exception e) {
                // Any failure, such as a child without a holder tag, is logged and the row is left
                // for the next full redraw.
                Log.e("UpdateItem", e.getLocalizedMessage());
            }

        }

        public void updateCountItem(int index, History_Item item) {
            try {
                int first = fragment.downFileListView.getFirstVisiblePosition();
                int last = fragment.downFileListView.getLastVisiblePosition();
                if (index - first >= 0 && index - last <= 0) {
                    View view = fragment.downFileListView.getChildAt(index - first);
                    DownFileHolder holder = (DownFileHolder) view.getTag();
                    // Shows "(done/total)" from subDownCount and subTotalCount.
                    holder.task_count_progress.setText("("
                            + item.fileInfo.subDownCount + "/"
                            + item.fileInfo.subTotalCount + ")");
                }
            } catch (Exception e) {
                Log.e("updateCountItem", e.getLocalizedMessage());
            }
        }

        public void updateDownLoadFaileItem(int index, History_Item item) {
            try {
                int first = fragment.downFileListView.getFirstVisiblePosition();
                int last = fragment.downFileListView.getLastVisiblePosition();
                if (index - first >= 0 && index - last <= 0) {
                    View view = fragment.downFileListView.getChildAt(index - first);
                    DownFileHolder holder = (DownFileHolder) view.getTag();

                    // State 3 shows a failure text with a white retry button; state 5 shows a
                    // not-exist text and hides the button. Receive and send rows use different
                    // strings.
                    if (item.fileInfo.type.equals("recv")) {
                        if (item.fileInfo.state == 3) {
                            holder.speed.setText(fragment.getString(R.string.create_fail));
                            holder.action_btn.setVisibility(View.VISIBLE);
                            holder.action_btn.setBackgroundResource(R.drawable.btn_cannot_use);
                            holder.action_btn.setTextColor(fragment.getResources().getColor(R.color.white));
                            holder.action_btn.setText(fragment.getString(R.string.retry));
                        } else if (item.fileInfo.state == 5) {
                            holder.speed.setText(fragment.getString(R.string.recv_file_not_exist));
                            holder.action_btn.setVisibility(View.GONE);
                        }
                    } else {
                        if (item.fileInfo.state == 3) {
                            holder.speed.setText(fragment.getString(R.string.send_fail));

                            holder.action_btn.setVisibility(View.VISIBLE);
                            holder.send_done.setVisibility(View.GONE);
                            holder.action_btn.setTextColor(fragment.getResources()
                                    .getColor(R.color.white));
                            holder.action_btn.setBackgroundResource(R.drawable.btn_cannot_use);
                            holder.action_btn.setText(fragment.getString(R.string.retry));

                        } else if (item.fileInfo.state == 5) {
                            holder.speed.setText(fragment.getString(R.string.file_not_exist));
                            holder.action_btn.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {
                Log.e("updateCountItem", e.getLocalizedMessage());
            }
        }

        public void updatePrepareItem(int index, History_Item item) {
            try {
                int first = fragment.downFileListView.getFirstVisiblePosition();
                int last = fragment.downFileListView.getLastVisiblePosition();
                if (index - first >= 0 && index - last <= 0) {
                    View view = fragment.downFileListView.getChildAt(index - first);
                    DownFileHolder holder = (DownFileHolder) view.getTag();
                    // The waiting text replaces speed or failure text, and the button is hidden so
                    // retry cannot be pressed twice.
                    holder.speed.setText(fragment.getString(R.string.waiting));
                    holder.action_btn.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("updateCountItem", e.getLocalizedMessage());
            }
        }

        public void updateFileThumbItem(int index, History_Item item) {
            try {
                int first = fragment.downFileListView.getFirstVisiblePosition();
                int last = fragment.downFileListView.getLastVisiblePosition();
                if (index - first >= 0 && index - last <= 0) {
                    View view = fragment.downFileListView.getChildAt(index - first);
                    DownFileHolder holder = (DownFileHolder) view.getTag();
                    ImageLoader.getInstance().displayImage(
                            "file://" + item.fileInfo.fileThumbUrl,
                            holder.img);

                }
            } catch (Exception e) {
                Log.e("updateFileThumbItem", e.getLocalizedMessage());
            }
        }

        /**
         * Draws one row. dataType 0 draws a header and returns early. Otherwise it sets progress,
         * send or receive status, icon, edit-mode checkbox and button click in that order, with
         * later steps overriding earlier visibility choices.
         */
        @Override
        public View getView(final int index, View v, ViewGroup parent) {
            DownFileHolder holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.histroy_item, null);
                holder = new DownFileHolder();

                holder.itemLayout = (RelativeLayout) v.findViewById(R.id.item_layout);
                holder.itemTitleLayout = (RelativeLayout) v.findViewById(R.id.title_layout);
                holder.titleUserIcon = (ImageView) v.findViewById(R.id.title_user_icon);
                holder.titleSendType = (TextView) v.findViewById(R.id.title_send_type);
                holder.titleUserName = (TextView) v.findViewById(R.id.title_user_name);
                holder.titleTime = (TextView) v.findViewById(R.id.title_time);
                holder.img = (ImageView) v.findViewById(R.id.down_file_logo);

                holder.name = (TextView) v.findViewById(R.id.down_file_name);
                holder.status = (TextView) v.findViewById(R.id.down_file_status);
                holder.speed = (TextView) v.findViewById(R.id.down_file_speed);

                holder.progressBar = (ProgressBar) v.findViewById(R.id.down_progressBar);
                holder.action_btn = (Button) v.findViewById(R.id.down_file_open_btn);

                holder.imgbg = (ImageView) v.findViewById(R.id.down_img_bg);
                holder.task_count_progress = (TextView) v.findViewById(R.id.task_count_progress);
                holder.group_check = (ImageView) v.findViewById(R.id.check_group);
                holder.item_check = (ImageView) v.findViewById(R.id.check_item);
                holder.send_done = (ImageView) v.findViewById(R.id.send_done);
                holder.delText = (TextView) v.findViewById(R.id.del_text);
                v.setTag(holder);
            } else {
                // A recycled row is cleared of the previous row's image and delete text before
                // anything new is shown.
                holder = (DownFileHolder) v.getTag();
                holder.delText.setVisibility(View.GONE);
                holder.img.setImageBitmap(null);
                ImageLoader.getInstance().displayImage(null, holder.img);
            }
            // The button tag holds this row's position; the click handler reads it back.
            holder.action_btn.setTag(index);
            final History_Item item = fragment.history_items.get(index);
            holder.action_btn.setBackgroundResource(R.drawable.btn_order);
            if (item.dataType == 0) {
                holder.itemTitleLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);

                String userId = "";
                // Send headers name the receiver (toUserId) and receive headers name the sender
                // (fromUserId). The user is found in currentUsers, and an unknown id leaves the
                // name unchanged.
                if (item.groupInfo.type
                        .equals("send")) {
                    holder.titleSendType.setTextColor(Color.parseColor("#5da4ec"));
                    holder.titleSendType.setText(fragment
                            .getString(R.string.send_to_whom));
                    userId = item.groupInfo.toUserId;
                } else if (item.groupInfo.type.equals("recv")) {
                    holder.titleSendType.setTextColor(Color.parseColor("#f7b016"));
                    holder.titleSendType.setText(fragment
                            .getString(R.string.recv_from_whom));
                    userId = item.groupInfo.fromUserId;
                }
                for (User user : fragment.currentUsers) {
                    if (user.userId.equals(userId)) {
                        holder.titleUserName.setText(user.displayName);
                        // Defaults to s0, then maps the user's icon code d0..d7 to s0..s7. Code c1
                        // loads a custom image from userIconPath when that path is set.
                        holder.titleUserIcon.setImageResource(R.drawable.s0);
                        if (user.userIcon.equals("d0")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s0);
                        } else if (user.userIcon.equals("d1")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s1);
                        } else if (user.userIcon.equals("d2")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s2);
                        } else if (user.userIcon.equals("d3")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s3);
                        } else if (user.userIcon.equals("d4")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s4);
                        } else if (user.userIcon.equals("d5")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s5);
                        } else if (user.userIcon.equals("d6")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s6);
                        } else if (user.userIcon.equals("d7")) {
                            holder.titleUserIcon.setImageResource(R.drawable.s7);
                        } else if (user.userIcon.equals("c1")) {
                            if (!TextUtils.isEmpty(user.userIconPath)) {
                                ImageLoader.getInstance().displayImage(
                                        "file://" + user.userIconPath,
                                        holder.titleUserIcon);
                            }
                        }
                        break;

                    }
                }
                holder.titleTime.setText(Utils.formatDate(item.groupInfo.time));

                if (fragment.editMode) {
                    holder.action_btn.setVisibility(View.GONE);
                    holder.send_done.setVisibility(View.GONE);
                    holder.group_check.setVisibility(View.VISIBLE);
                    holder.group_check.setSelected(item.selected);
                } else {
                    holder.group_check.setVisibility(View.GONE);
                }
                // Toggling a header also toggles all of its files through updateGroupSelected.
                holder.group_check.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        item.selected = v.isSelected();
                        fragment.updateGroupSelected(item);

                    }
                });
                return v;
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.delText.setVisibility(View.GONE);
                holder.itemTitleLayout.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
            }
            final History_FileInfo fileInfo = item.fileInfo;

            holder.status.setText(Utils.sizeToString(fileInfo.downloadSize)
                    + "/"
                    + Utils.sizeToString(fileInfo.fileSize));
            // Album rows show "(done/total)" for their sub files and an extra background image.
            if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                holder.task_count_progress.setVisibility(View.VISIBLE);
                holder.task_count_progress.setText("("
                        + item.fileInfo.subDownCount + "/"
                        + item.fileInfo.subTotalCount + ")");
                holder.imgbg.setVisibility(View.VISIBLE);

            } else {
                holder.task_count_progress.setVisibility(View.GONE);
                holder.imgbg.setVisibility(View.GONE);
            }

            // Toggling a file recomputes its header's state through updateGroupSelectedByItem.
            holder.item_check.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    item.selected = v.isSelected();
                    fragment.updateGroupSelectedByItem();

                }
            });

            // Percentage of downloadSize over fileSize. For example, 300 of 1200 gives 25.
            // Zero-size files skip this step and keep progress 0 with the waiting text.
            int progress = 0;
            holder.speed.setText(fragment.getString(R.string.waiting));
            if (fileInfo.fileSize > 0) {
                progress = (int) (fileInfo.downloadSize * 100 / fileInfo.fileSize);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progress);
                holder.action_btn.setVisibility(View.GONE);
                holder.send_done.setVisibility(View.GONE);
                holder.speed.setVisibility(View.VISIBLE);
                // Completion is judged by size alone and shows the send_ok mark. While in
                // progress, state 1 shows live speed.
                if (progress >= 100) {
                    holder.send_done.setImageResource(R.drawable.send_ok);
                    holder.send_done.setVisibility(View.VISIBLE);
                    holder.speed.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                } else if (fileInfo.state == 1) {
                    holder.speed.setText(Utils.sizeToString(fileInfo.speed)
                            + "/s");
                }
            }

            if (fileInfo.type.equals("send")) {

                // Failed sends show a retry button only when an online user with this toUserId
                // reports versionCode 200008 or higher. That user's ipAddr is saved as ownerIp for
                // doButtonAction.
                if (fileInfo.state == 3) {
                    holder.speed.setText(fragment.getString(R.string.send_fail));
                    holder.send_done.setVisibility(View.VISIBLE);
                    holder.send_done.setImageResource(R.drawable.sign_success);

                    for (User user : UserCenter.getInstance().userList) {
                        if (TextUtils.equals(user.userId, fileInfo.toUserId)) {
                            if (Integer.parseInt(user.versionCode) >= 200008) {
                                holder.action_btn.setVisibility(View.VISIBLE);
                                holder.send_done.setVisibility(View.GONE);
                                holder.action_btn.setBackgroundResource(R.drawable.btn_cannot_use);
                                holder.action_btn.setTextColor(fragment.getResources().getColor(
                                        R.color.white));
                                holder.action_btn.setText(fragment.getString(R.string.retry));
                                fileInfo.ownerIp = user.ipAddr;
                                break;
                            }
                        }
                    }
                } else if (item.fileInfo.state == 5) {
                    holder.speed.setText(fragment.getString(R.string.file_not_exist));
                    holder.action_btn.setVisibility(View.GONE);
                    holder.send_done.setVisibility(View.VISIBLE);
                    holder.send_done.setImageResource(R.drawable.sign_success);
                }

                // 设置图标,发送设置发送的图标
                if (fileInfo.fileType.equals("APP")) {
                    String packagename = fileInfo.fileName;
                    AppInfo app = AppAccessor.getAppInfo(
                            fragment.getActivity(), packagename);
                    if (app != null) {
                        Drawable drawble = app.appIcon;
                        holder.img.setImageDrawable(drawble);
                    } else {
                        // When the app is not installed, the cached thumbnail is keyed by md5 of
                        // sendPath plus "_" and a 120x120 dip size in pixels, so a different
                        // screen density yields a different key.
                        String imageUrl = ImageUtils.getFileFromThumbPath(Md5Util
                                .md5(fileInfo.sendPath
                                        + "_"
                                        + Utils.dip2px(FastTransferApplication.getInstance(), 120.0F) + "X"
                                        + Utils.dip2px(FastTransferApplication.getInstance(), 120.0F)));
                        ImageLoader.getInstance().displayImage("file://" + imageUrl,
                                holder.img);
                    }

                } else if (fileInfo.fileType.equals("IMAGE")) {
                    ImageLoader.getInstance().displayImage("file://" + fileInfo.filePath,
                            holder.img);

                } else if (fileInfo.fileType.equals("VIDEO")) {

                    // Video thumbnails are keyed by filePath and a 128x104 dip size. If none is
                    // cached, a default video image is shown.
                    File file = ImageUtils.getFileFromThumb(Md5Util
                            .md5(fileInfo.filePath
                                    + "_"
                                    + Utils.dip2px(FastTransferApplication.getInstance(), 128.0F) + "X"
                                    + Utils.dip2px(FastTransferApplication.getInstance(), 104.0F)));
                    if (file.exists()) {
                        ImageLoader.getInstance().displayImage(
                                "file://" + file.getAbsolutePath(),
                                holder.img);
                    } else {
                        holder.img.setImageResource(R.drawable.video_default);
                    }

                } else if (fileInfo.fileType.equals("MUSIC")) {
                    holder.img.setImageResource(R.drawable.audio_default);

                } else if (fileInfo.fileType.equals("ALBUM")) {
                    // Every album in sAlbumList with a matching display name sets the icon to its
                    // recent image, so with duplicates the last match wins.
                    for (AlbumInfo albuminfo : DataCenter.getInstance().sAlbumList) {

                        if (albuminfo.disPlayName.equals(fileInfo.fileName)) {
                            holder.img.setImageResource(R.drawable.location_img_default);

                            ImageLoader.getInstance().displayImage(
                                    "file://" + albuminfo.recent, holder.img);
                        }
                    }
                } else if (item.fileInfo.fileType.equals("DIR_ALBUM")) {
                    holder.img.setImageResource(R.drawable.location_img_default);
                    ImageLoader.getInstance().displayImage("file://" + item.fileInfo.fileThumbUrl, holder.img);
                } else if (fileInfo.fileType.equals("OTHER")) {
                    // A resId of -1 means no type-specific icon exists, so a generic file icon is
                    // used.
                    int resId = FileType.getInstance().getDefalutFileDrawableId(fragment.getActivity(),
                            false, fileInfo.sendPath);
                    if (resId == -1) {
                        resId = R.drawable.f_ic_common_file2;
                    }
                    holder.img.setImageResource(resId);
                }

            } else if (fileInfo.type.equals("recv")) {

                if (fileInfo.state == 3) {
                    holder.speed.setText(fragment.getString(R.string.create_fail));
                } else if (item.fileInfo.state == 5) {
                    holder.speed.setText(fragment.getString(R.string.file_not_exist));
                    holder.action_btn.setVisibility(View.GONE);
                }

                holder.send_done.setVisibility(View.GONE);
                // Receive rows show the bar by default; a complete row swaps it for the action
                // button.
                holder.progressBar.setVisibility(View.VISIBLE);
                if (progress >= 100) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.action_btn.setVisibility(View.VISIBLE);
                    holder.speed.setVisibility(View.GONE);
                    holder.action_btn.setBackgroundResource(R.drawable.btn_order);
                    if (fileInfo.fileType.equals("APP")) {
                        // Skipped when the listener has marked the app removed, so an uninstall is
                        // not undone by the older pkgList snapshot.
                        if (fragment.pkgList != null && fragment.pkgList.size() > 0
                                && item.fileInfo.state != APP_STATE_REMOVED) {
                            //当前看pkgList上应该就只有安装的的了
                            for (PackageInfo packageInfo : fragment.pkgList) {
                                if (TextUtils.equals(item.fileInfo.fileName, packageInfo.packageName)) {
                                    // packageList中有对应的包，代表已安装
                                    item.state = APP_STATE_INSTALLED;
                                }
                            }
                        }

                        // Either state field can mark the app installed: fileInfo.state from a
                        // package event, or item.state from pkgList.
                        if (item.fileInfo.state == APP_STATE_INSTALLED
                                || item.state == APP_STATE_INSTALLED) {
                            holder.action_btn.setText(fragment.getString(R.string.open));
                        } else {
                            holder.action_btn.setText(fragment.getString(R.string.install));
                        }

                    } else if (fileInfo.fileType.equals("IMAGE")) {
                        holder.action_btn.setText(fragment.getString(R.string.view_image));
                    } else if (fileInfo.fileType.equals("VIDEO")
                            || fileInfo.fileType.equals("MUSIC")) {
                        holder.action_btn.setText(fragment.getString(R.string.play));
                    } else if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                        holder.action_btn.setText(fragment.getString(
                                R.string.open));
                    } else if (item.fileInfo.fileType.equals("OTHER")) {
                        holder.action_btn.setText(fragment.getString(R.string.view_image));
                    }
                    holder.action_btn.setTextColor(fragment.getResources().getColor(
                            R.color.title_blue));

                } else {
                    // An incomplete failed receive offers retry only when the sender is online
                    // with versionCode 200008 or higher, recording that sender's ipAddr as
                    // ownerIp.
                    if (fileInfo.state == 3) {
                        for (User user : UserCenter.getInstance().userList) {
                            if (TextUtils.equals(user.userId, fileInfo.fromUserId)) {
                                if (Integer.parseInt(user.versionCode) >= 200008) {
                                    holder.action_btn.setVisibility(View.VISIBLE);
                                    holder.send_done.setVisibility(View.GONE);
                                    holder.action_btn.setBackgroundResource(R.drawable.btn_cannot_use);
                                    holder.action_btn.setTextColor(fragment.getResources()
                                            .getColor(R.color.white));
                                    holder.action_btn.setText(fragment.getString(R.string.retry));
                                    fileInfo.ownerIp = user.ipAddr;
                                    break;
                                }
                            }
                        }

                    }
                }

                // 设置图标,接收设置接收的图标
                if (fileInfo.fileType.equals("OTHER")) {
                    int resId = FileType.getInstance().getDefalutFileDrawableId(fragment.getActivity(),
                            false, fileInfo.savePath);
                    if (resId == -1) {
                        resId = R.drawable.f_ic_common_file2;
                    }
                    holder.img.setImageResource(resId);
                } else if (fileInfo.fileType.equals("MUSIC")) {
                    holder.img.setImageResource(R.drawable.audio_default);
                } else if (!TextUtils.isEmpty(fileInfo.fileThumbUrl)) {
                    File file = new File(fileInfo.fileThumbUrl);
                    // A thumbnail file of 10 bytes or less counts as missing and is requested
                    // again.
                    if (file.exists() && file.length() > 10) {
                        ImageLoader.getInstance().displayImage(
                                "file://" + fileInfo.fileThumbUrl,
                                holder.img);

                    } else {
                        // With users online, the thumbnail is queued for download from the sender
                        // and the download is started. With nobody online a failure image is
                        // shown.
                        if (UserCenter.getInstance().userList.size() > 0) {
                            for (User user : UserCenter.getInstance().userList) {
                                if (TextUtils.equals(user.userId, fileInfo.fromUserId)) {
                                    if (Integer.parseInt(user.versionCode) >= 200008) {
                                        fileInfo.ownerIp = user.ipAddr;
                                        break;
                                    }
                                }
                            }

                            DataCenter.getInstance().addFileThumbToRecvList(fileInfo);
                            DataTransferCenter.getInstance().startDownLoadThumb();
                        } else {
                            holder.img.setImageResource(R.drawable.f_pic_fail_loading);
                        }

                    }

                } else {
                    // The cache key mixes fromUserId, today's date (yyyy-MM-dd) and filePath, so
                    // on a different day the row looks for a different file and asks for the
                    // thumbnail again.
                    Date day = new Date(System.currentTimeMillis());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = df.format(day);
                    String fileImagePath = ImageUtils.getFileFromThumbPath(Md5Util
                            .md5(fileInfo.fromUserId
                                    + "_"
                                    + dateString
                                    + "_"
                                    + fileInfo.filePath));
                    File file = new File(fileImagePath);
                    if (!file.exists()) {
                        if (UserCenter.getInstance().userList.size() > 0) {
                            for (User user : UserCenter.getInstance().userList) {
                                if (TextUtils.equals(user.userId, fileInfo.fromUserId)) {
                                    if (Integer.parseInt(user.versionCode) >= 200008) {
                                        fileInfo.ownerIp = user.ipAddr;
                                        break;
                                    }
                                }
                            }

                            DataCenter.getInstance().addFileThumbToRecvList(fileInfo);

                            DataTransferCenter.getInstance().startDownLoadThumb();
                        } else {
                            holder.img.setImageResource(R.drawable.f_pic_fail_loading);
                        }

                    } else {
                        ImageLoader.getInstance().displayImage(
                                "file://" + file.getAbsolutePath(),
                                holder.img);
                    }

                }

            }
            // Edit mode runs last, so it hides any button or done mark set above and shows the
            // file checkbox.
            if (fragment.editMode) {
                holder.send_done.setVisibility(View.GONE);
                holder.action_btn.setVisibility(View.GONE);
                holder.item_check.setVisibility(View.VISIBLE);
                holder.item_check.setSelected(item.selected);

            } else {
                holder.item_check.setVisibility(View.GONE);
            }

            holder.name.setText(fileInfo.fileName);

            // APP rows are named by fileDisplayName because their fileName holds the package name.
            if (fileInfo.fileType.equals("APP")) {
                holder.name.setText(fileInfo.fileDisplayName);
            }
            // Final status is the file size alone, replacing the "downloaded/total" text set
            // earlier for this row.
            holder.status.setText(Utils.sizeToString(fileInfo.fileSize));

            String fileType = fileInfo.fileType;

            holder.action_btn.setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (v instanceof Button) {
                                Button btn = (Button) v;
                                // The position comes from the tag and the action from the visible
                                // label, so the labels set in this method must match the strings
                                // doButtonAction compares.
                                int index = (Integer) v.getTag();
                                fragment.doButtonAction(index, btn.getText().toString(), fileInfo);
                            }
                        }
                    }
                    );

            return v;
        }

        /**
         * Repaints the button of one visible APP row. A position beyond the visible children gives
         * a null child, which is skipped. The text shows Open for APP_STATE_INSTALLED and Install
         * for APP_STATE_REMOVED.
         */
        public void updateBtnState(int position, int state) {
            int first = fragment.downFileListView.getFirstVisiblePosition();
            if (position - first >= 0) {
                View view = fragment.downFileListView.getChildAt(position - first);
                if (view != null) {

                    DownFileHolder holder = (DownFileHolder) view.getTag();
                    if (holder != null) {
                        holder.action_btn.setBackgroundResource(R.drawable.btn_order);
                        switch (state) {
                            case APP_STATE_INSTALLED:
                                holder.action_btn.setBackgroundResource(R.drawable.btn_order);
                                holder.action_btn.setTextColor(fragment.getResources().getColor(R.color.title_blue));
                                holder.action_btn.setText(fragment.getString(R.string.open));
                                break;
                            case APP_STATE_REMOVED:
                                holder.action_btn.setBackgroundResource(R.drawable.btn_order);
                                holder.action_btn.setTextColor(fragment.getResources().getColor(R.color.title_blue));
                                holder.action_btn.setText(fragment.getString(R.string.install));

                                break;
                        }
                    }
                }
            }
        }
    }

}
