/*
 * Lists app packages that are ready to install and lets the user install them one at a time or all
 * at once. onCreate starts a background thread that fills dataList, first from completed downloads
 * and then from received app files. It then builds the list adapter on the UI thread. Installs go
 * either to InstallTaskManager as queued tasks or to the system package installer, depending on
 * Utils.isSupportInstall. Install and package events from InstallTaskManager and DownLoadManager
 * come back through refreshItem, which updates the shared AppDataInfo entries and the matching
 * visible row. A one-time dialog asks for the accessibility service when neither install route can
 * run on its own.
 */
package com.qihoo360.transfer.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.download.DownLoadManager.IAppStatusListener;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.InstallTaskManager.IAppInstallManagerListener;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneKeyInstallerActivity extends BaseActivity {
    private final String TAG = OneKeyInstallerActivity.class.getSimpleName();

    private RelativeLayout menu_back;
    private TextView menu_title;
    RelativeLayout menu_right;
    TextView title_right;

    RelativeLayout rl_no_data;
    TextView loading_text;
    RelativeLayout rl_bottom;
    private Button btn_bottom;

    ListView appListView;
    AppListViewAdapter myAdapter;

    ArrayList<AppDataInfo> dataList;
    private final int STATU_WAIT_INSTALL = 1002;

    /**
     * Package events from DownLoadManager map onto row states. Install and replace both count as
     * complete. An uninstall is shown as INSTALL_FAIL, so the row becomes installable and
     * selectable again.
     */
    private IAppStatusListener iAppListener = new IAppStatusListener() {

        @Override
        public void onAppInstall(String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_COMPLETE);
        }

        @Override
        public void onAppUninstall(String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_FAIL);
        }

        @Override
        public void onAppReplace(String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_COMPLETE);

        }
    };

    /**
     * Progress from the queued installer: each callback sets the row to installed, installing or
     * failed through refreshItem.
     */
    private IAppInstallManagerListener iAppInstallManagerListener = new IAppInstallManagerListener() {
        @Override
        public void onAppInstalled(final String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_COMPLETE);
        }

        @Override
        public void onAppInstalling(final String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_ING);
        }

        @Override
        public void onAppInstallFailed(String pkgName) {
            refreshItem(pkgName, DataInfo.Status.INSTALL_FAIL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_onekey_install);
        initNavView();
        initListener();
        // The views are looked up after initNavView and initListener have run. Both listeners stay
        // harmless until the adapter exists, because refreshItem and the other row updates check
        // myAdapter for null first.
        appListView = (ListView) findViewById(R.id.appListView);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        loading_text = (TextView) findViewById(R.id.loadingTextView);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        btn_bottom = (Button) findViewById(R.id.installAll);
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNeedShowDialog()) {
                    showInstallAppServicesDialog();
                } else {
                    toInstallAllSelect();
                }
            }
        });

        // The list is built off the UI thread because it queries the download store, the history
        // database and the package manager. initAllData hands the finished list back to the UI
        // thread itself.
        new Thread() {
            public void run() {
                initAllData();
            }
        }.start();

    }

    /**
     * Listeners are added here and removed in onDestroy. The two calls must stay paired so the
     * singletons do not keep calling a destroyed activity.
     */
    private void initListener() {
        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().addAppStatusListener(iAppListener);
    }

    @Override
    protected void onDestroy() {
        removeListener();
        super.onDestroy();
    }

    private void removeListener() {
        InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().removeAppStatusListener(iAppListener);
    }

    /**
     * Installs every selected row that is not already complete, starting or installing. When
     * queued installs are supported, each row is marked INSTALL_START first so its checkbox greys
     * out. Otherwise the state is left alone and the system installer opens once per row. All rows
     * are redrawn at the end.
     */
    final void toInstallAllSelect() {
        if (dataList != null && dataList.size() > 0 && null != myAdapter) {
            boolean isSupportInstall = new Utils().isSupportInstall();
            for (AppDataInfo data : dataList) {
                if (data.selected && data.state != DataInfo.Status.INSTALL_COMPLETE && data.state != DataInfo.Status.INSTALL_START && data.state != DataInfo.Status.INSTALL_ING) {
                    if (isSupportInstall) {
                        data.state = DataInfo.Status.INSTALL_START;
                    }
                    installByDataInfo(data);
                }
            }
            myAdapter.refreshAllViewByData(dataList);
        }
    }

    /**
     * Updates the first entry whose package name matches. The counter i is that entry's index in
     * dataList, which is also its adapter position, because the adapter holds dataList or a copy
     * of it in the same order. Example: a match at index 3 calls updateItem(3, status). Nothing
     * happens before the adapter exists or when no entry matches.
     */
    final void refreshItem(final String pkgName, final DataInfo.Status status) {
        if (dataList != null && dataList.size() > 0 && null != myAdapter) {
            int i = 0;
            for (AppDataInfo data : dataList) {
                if (TextUtils.equals(pkgName, data.pkgName)) {
                    data.state = status;
                    myAdapter.updateItem(i, status);
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Does nothing for an empty path or a missing file. On the queued route the activity's own
     * package is excluded; it goes to the system installer instead. The queued task reuses the
     * channel as its type string. The package is also recorded in installWaitTasks, which
     * changeStateByTask reads to show rows as started when the screen is reopened.
     */
    public void installByDataInfo(AppDataInfo data) {
        String path = data.filePath;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (new Utils().isSupportInstall() && !data.pkgName.equalsIgnoreCase(TransferApplication.getInstance().getPackageName())) {
                    InstallTask task = new InstallTask();
                    task.filePath = path;
                    task.pkgName = data.pkgName;
                    task.type = data.channel + "";
                    task.channel = data.channel;
                    task.isAuto = true;
                    InstallTaskManager.getInstance().addInstallTask(task);
                    TransferApplication.getInstance().installWaitTasks.put(task.pkgName, 1);
                } else {
                    // On the system-installer route, the auto-install flag is committed to the
                    // "autoinstll" preferences before the installer opens. The package's channel
                    // is stored as a string in installAppMap.
                    SharedPreferences sp = TransferApplication.getInstance().getSharedPreferences("autoinstll",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true);
                    editor.commit();

                    installApp(path);
                    TransferApplication.getInstance().installAppMap.put(data.pkgName, data.channel + "");
                }
            }
        }
    }

    /**
     * Opens the system package installer for a file URI. FLAG_ACTIVITY_NEW_TASK is required
     * because the intent is started from the application context, not from this activity. A
     * missing file shows a toast, and any throwable is only logged.
     */
    private void installApp(String path) {
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                TransferApplication.getInstance().startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.app_uninstalled_toast), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[Throwable][app install 失败]" + e.getLocalizedMessage());
        }
    }

    private void initNavView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyInstallerActivity.this.onBackPressed();
            }
        });

        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.one_click_installer_title);

        // The right menu stays invisible until initAllData finds at least one entry. It toggles
        // selection based on its own current label, which listenSelectItem keeps in sync.
        menu_right = (RelativeLayout) findViewById(R.id.menu_right);
        title_right = (TextView) findViewById(R.id.title_right);

        menu_right.setVisibility(View.INVISIBLE);
        menu_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String rightStr = title_right.getText().toString();

                    // When the label reads "unselect all", everything is already selected, so
                    // passing true clears the selection. Any other label selects all.
                    if (TextUtils.equals(rightStr, getString(R.string.menu_unselect_all))) {
                        selectOrDeselectAll(true);
                    } else {
                        selectOrDeselectAll(false);
                    }
                } catch (Throwable tt) {
                    Log.e(TAG, "[menu_right][Throwable]" + tt);
                }

            }
        });
    }

    /**
     * Downloaded entries are added before locally received ones. Entries are not merged by package
     * name, so one package can appear twice, and refreshItem then updates only the first copy. The
     * adapter is created on the UI thread. It gets the same list object, so later state changes
     * made on dataList show up in it.
     */
    final void initAllData() {
        dataList = new ArrayList<AppDataInfo>();

        // 已下载列表
        dealDownAppList();

        // 本地列表
        dealLocalAppList();

        changeStateByTask();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listenSelectItem();
                if (dataList != null && dataList.size() > 0) {
                    menu_right.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    myAdapter = new AppListViewAdapter(OneKeyInstallerActivity.this, OneKeyInstallerActivity.this,
                            dataList);
                    appListView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                } else {
                    // With no entries, the loading text turns into the empty-state message, and
                    // both the install-all bar and the select menu are removed.
                    loading_text.setText(R.string.one_key_empty_view_desc);
                    rl_bottom.setVisibility(View.GONE);
                    menu_right.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Restores the started state for packages already queued for install, for example ones queued
     * before this screen was reopened. Without it those rows would look installable again and
     * could be queued twice.
     */
    private void changeStateByTask() {
        if (dataList != null && dataList.size() > 0 && TransferApplication.getInstance().installWaitTasks != null) {
            for (AppDataInfo data : dataList) {
                if (TransferApplication.getInstance().installWaitTasks.containsKey(data.pkgName)) {
                    data.state = DataInfo.Status.INSTALL_START;
                }
            }
        }
    }

    /**
     * Takes only downloads whose status is DOWN_COMPLETE, whose file still exists and whose
     * package is not installed yet. Each is tagged "Down", keeps its download channel and starts
     * out selected. Any throwable is logged, which leaves the local entries to be loaded.
     */
    private void dealDownAppList() {
        try {
            Map<String, DotStub.DataBuilder.DataInfo> data = null;
            DotStub dotStub = DotStub.getInstance(TransferApplication.getInstance());
            DotStub.DataBuilder dataBuilder = dotStub.getDataBuilder();
            data = dataBuilder.executeAllDownTask();
            if (data != null) {
                for (String key : data.keySet()) {
                    DotStub.DataBuilder.DataInfo dataInfo = data.get(key);
                    File downFile = new File(dataInfo.downPath);
                    if (downFile != null && downFile.exists()
                            && DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE == dataInfo.status
                            && !com.qihoo360.transfer.util.Utils.isInstalled(TransferApplication.getInstance(),
                            dataInfo.packageName)) {
                        AppDataInfo data1 = new AppDataInfo();
                        data1.pkgName = dataInfo.packageName;
                        data1.filePath = dataInfo.downPath;
                        data1.fileDisplayName = dataInfo.showName;
                        data1.iconUrl = dataInfo.iconUrl;
                        data1.fileSize = dataInfo.fileSize;
                        data1.fileType = "Down";
                        data1.state = DataInfo.Status.DOWN_COMPLETE;
                        data1.channel = dataInfo.channel;
                        data1.selected = true;
                        dataList.add(data1);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "[initAllData][Throwable][dataBuilder]" + e);
        }
    }

    /**
     * Reads received history rows of type "APP". Their fileName is used as the package name for
     * the installed check and for the entry, and their thumbnail path becomes a local icon path.
     * The entries have channel -1, are tagged "Local" and start out selected.
     */
    private void dealLocalAppList() {
        try {
            final List<History_FileInfo> infos = DataCenter.getInstance().getDbOperator()
                    .getFileInfosByFileType("APP", "recv");
            if (infos != null && infos.size() > 0) {
                for (History_FileInfo info : infos) {
                    File systemFile = new File(info.savePath);
                    if (systemFile != null && systemFile.exists()
                            && !com.qihoo360.transfer.util.Utils.isInstalled(TransferApplication.getInstance(),
                            info.fileName)) {
                        AppDataInfo data = new AppDataInfo();
                        data.pkgName = info.fileName;
                        data.filePath = info.savePath;
                        data.fileDisplayName = info.fileDisplayName;
                        data.iconUrl = info.fileThumbUrl;
                        data.fileSize = info.fileSize;
                        data.fileType = "Local";
                        data.channel = -1;
                        data.state = DataInfo.Status.DOWN_COMPLETE;
                        data.selected = true;
                        dataList.add(data);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "[initAllData][Throwable][local]" + e);
        }
    }

    /**
     * A row button installs when the row is idle or failed and opens the app once install is
     * complete. While the row is starting or installing, a tap does nothing.
     */
    final void optBtnOperation(AppDataInfo data) {
        if (data.state != DataInfo.Status.INSTALL_COMPLETE && data.state != DataInfo.Status.INSTALL_START
                && data.state != DataInfo.Status.INSTALL_ING) {
            installByDataInfo(data);
        } else if (data.state == DataInfo.Status.INSTALL_COMPLETE) {
            openApp(data.pkgName);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher activity. setFlags
     * then throws, and the catch shows the open-failed toast.
     */
    private void openApp(String pkg) {
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } catch (Throwable e) {
            Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
            Toast.makeText(getApplicationContext(), getString(R.string.app_open_failed_toast), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Sets the right menu label to "unselect all" when every relevant row is selected, and to the
     * platform "select all" string otherwise. Exceptions are swallowed, so a call made before the
     * views exist has no effect.
     */
    final void listenSelectItem() {
        try {
            if (checkAllIsSelected()) {
                title_right.setText(R.string.menu_unselect_all);
            } else {
                title_right.setText(android.R.string.selectAll);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Installed rows are ignored, and an empty or null list gives false. Example: three rows where
     * the unselected one is INSTALL_COMPLETE and the other two are selected gives true.
     * Deselecting either of the other two makes it false.
     */
    private boolean checkAllIsSelected() {
        boolean result = false;
        if (dataList != null && dataList.size() > 0) {
            result = true;
            for (AppDataInfo tempInfo : dataList) {
                if (tempInfo.state != DataInfo.Status.INSTALL_COMPLETE && !tempInfo.selected) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 全选或取消全选（已安装完成的除外）
     * 
     * @param isSelectMode 为 true 时取消全选
     */
    final void selectOrDeselectAll(boolean isSelectMode) {
        // Rows that are installed keep their selection. The label is updated before the rows are
        // redrawn from a fresh copy of dataList.
        if (dataList != null && dataList.size() > 0 && null != myAdapter) {
            for (AppDataInfo tempInfo : dataList) {
                if (tempInfo.state != DataInfo.Status.INSTALL_COMPLETE) {
                    tempInfo.selected = !isSelectMode;
                }
            }
            listenSelectItem();
            myAdapter.refreshAllViewByData(dataList);
        }
    }

    /**
     * Makes sure the accessibility prompt is checked only once per activity instance, on the first
     * window focus change, and not on every focus change.
     */
    private boolean hadShowDialog = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hadShowDialog) {
            hadShowDialog = true;
            if (checkNeedShowDialog()) {
                showInstallAppServicesDialog();
            }
        }
    }

    /**
     * True only when queued installs are unsupported, the accessibility install service is not
     * enabled, and the stored self-install state is false. Pressing cancel in the dialog sets that
     * state to true, which suppresses the automatic prompt afterwards.
     */
    final boolean checkNeedShowDialog() {
        if (!new Utils().isSupportInstall() && !checkInstallAppServiceOpen()
                && !DataUtils.getSelfInstallState()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Enabled services are compared by their "package/class" id, built from this app's package and
     * the service class name. The loop does not stop early; any match yields true.
     */
    private boolean checkInstallAppServiceOpen() {
        boolean result = false;
        AccessibilityManager manager = (AccessibilityManager) getApplicationContext().getSystemService(
                ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> toOpenedServices = manager
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

        for (AccessibilityServiceInfo info : toOpenedServices) {
            if (info.getId().equals(getPackageName() + "/com.qihoo360.accessibility.AutoInstallAppService")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks the service again on its own before building the dialog, so it can be called directly
     * from the install-all button. The dialog cannot be dismissed by an outside touch. Its
     * positive button opens the system accessibility settings and catches any failure. Its
     * negative button records the self-install state.
     */
    final void showInstallAppServicesDialog() {
        boolean isOpen = false;
        AccessibilityManager manager = (AccessibilityManager) getApplicationContext().getSystemService(
                ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> toOpenedServices = manager
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

        for (AccessibilityServiceInfo info : toOpenedServices) {
            if (info.getId().equals(getPackageName() + "/com.qihoo360.accessibility.AutoInstallAppService")) {
                isOpen = true;
            }
        }
        if (!isOpen) {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
            builder.setTitle(getString(R.string.install_permission));

            builder.setMessage(getString(R.string.install_permission_need_alert));
            builder.setPositiveButton(R.string.sDialogGotoSettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        startActivity(intent);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DataUtils.writeSelfInstallState(true);
                }
            });
            QKAlertDialog connectingDlg = builder.create();
            connectingDlg.setCanceledOnTouchOutside(false);
            connectingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            connectingDlg.show();
        }
    }

    /**
     * Row model, shared by reference between dataList and the adapter copies. As a result, state
     * and selection written by the activity are visible to the rows without any copying back.
     */
    class AppDataInfo extends AppInfo {
        /** 默认下载渠道-1 **/
        public int channel = -1;

        /**
         * Current row status. It starts as DOWN_COMPLETE and is then moved by install actions and
         * listener callbacks.
         */
        public Status state;

        /**
         * A remote URL for downloaded entries and a local file path for received ones. getView
         * handles the two cases differently.
         */
        public String iconUrl;
    }

    /**
     * A static adapter that reaches back into the activity for the ListView, selection-label
     * updates and button actions.
     */
    public static class AppListViewAdapter extends BaseAdapter {
        static class ViewHolder {
            ImageView image;
            ImageView selectIcon;

            TextView appName;
            TextView appSize;

            Button optBtn;
        }

        final OneKeyInstallerActivity activity;
        private Context mContext;
        private List<AppDataInfo> appList;

        public AppListViewAdapter(OneKeyInstallerActivity activity, Context context, List appList) {
            this.activity = activity;
            this.mContext = context;
            this.appList = appList;
        }

        /**
         * ArrayList.clone is shallow, so the adapter gets a new list holding the same AppDataInfo
         * objects. Adding or removing rows in dataList later would not reach the adapter until the
         * next call.
         */
        public void refreshAllViewByData(ArrayList<AppDataInfo> dataList) {
            if (dataList != null) {
                appList = (List<AppDataInfo>) dataList.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return appList == null ? 0 : appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList == null ? null : appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Redraws one row in place instead of the whole list. The adapter position is turned into
         * a child index of the visible views. Example: position 7 with first visible position 5
         * uses child 2. Rows above the screen return early, and rows below it give a null child
         * and are skipped. The stored item was already updated by refreshItem, so an off-screen
         * row picks up the new state when getView binds it.
         */
        public void updateItem(int position, Status status) {
            int startPosition = activity.appListView.getFirstVisiblePosition();
            int toIndex = position - startPosition;
            ViewHolder viewHolder;
            if (toIndex < 0) {
                return;
            }
            View v = activity.appListView.getChildAt(toIndex);
            if (v != null) {

                viewHolder = (ViewHolder) v.getTag();

                // Rows that are starting, installing or installed get a grey, disabled checkbox,
                // so install-all and the checkbox click listener both leave them alone.
                if (status == Status.INSTALL_COMPLETE || status == Status.INSTALL_ING
                        || status == Status.INSTALL_START) {
                    viewHolder.selectIcon.setImageResource(R.drawable.appinstall_selectorbox_gray);
                    viewHolder.selectIcon.setEnabled(false);
                } else {
                    viewHolder.selectIcon.setImageResource(R.drawable.appinstall_selectorbox);
                    viewHolder.selectIcon.setEnabled(true);
                }

                // INSTALL_FAIL and DOWN_COMPLETE share one label, so a failed row offers install
                // again. Statuses not listed here leave the button text as it was.
                switch (status) {
                    case INSTALL_COMPLETE:
                        viewHolder.optBtn.setText(R.string.install_completed);
                        break;
                    case INSTALL_FAIL:
                    case DOWN_COMPLETE:
                        viewHolder.optBtn.setText(R.string.installed);
                        break;

                    case INSTALL_START:
                        viewHolder.optBtn.setText(R.string.app_installing_tips2);
                        break;
                    case INSTALL_ING:
                        viewHolder.optBtn.setText(R.string.app_installing_tips);
                        break;
                }
                activity.listenSelectItem();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_appinstall_list_item, null);

                viewHolder.image = (ImageView) convertView.findViewById(R.id.appIcon);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_status);
                viewHolder.appName = (TextView) convertView.findViewById(R.id.appName);
                viewHolder.appSize = (TextView) convertView.findViewById(R.id.appSize);
                viewHolder.optBtn = (Button) convertView.findViewById(R.id.openOrInstall);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (appList != null && appList.size() > 0) {
                final AppDataInfo info = appList.get(position);

                if (info.state != DataInfo.Status.INSTALL_START && info.state != DataInfo.Status.INSTALL_COMPLETE
                        && info.state != DataInfo.Status.INSTALL_ING) {
                    viewHolder.selectIcon.setImageResource(R.drawable.appinstall_selectorbox);
                    viewHolder.selectIcon.setEnabled(true);
                } else {
                    viewHolder.selectIcon.setImageResource(R.drawable.appinstall_selectorbox_gray);
                    viewHolder.selectIcon.setEnabled(false);
                }

                // The selected state is applied only to enabled checkboxes, so a disabled one
                // keeps whatever selected state its recycled view last had.
                if (viewHolder.selectIcon.isEnabled()) {
                    viewHolder.selectIcon.setSelected(info.selected);
                }

                viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isEnabled()) {
                            // The row model and the checkbox are flipped together, then the menu
                            // label is rechecked. Example: an unchecked box becomes selected =
                            // true and is drawn checked.
                            info.selected = !v.isSelected();
                            v.setSelected(v.isSelected() ? false : true);
                            activity.listenSelectItem();
                        }
                    }
                });
                // The button reads its item from the view tag when clicked, so it always acts on
                // the item bound most recently.
                viewHolder.optBtn.setTag(info);
                viewHolder.optBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof AppDataInfo) {
                            activity.optBtnOperation((AppDataInfo) tag);
                        }
                    }
                });

                viewHolder.appName.setText(info.fileDisplayName);
                viewHolder.appSize.setText(Utils.calcSize(info.fileSize));

                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.thumb_default_icon)
                        .showImageForEmptyUri(R.drawable.thumb_default_icon).build();

                if (TextUtils.equals(info.fileType, "Local")) {
                    ImageLoader.getInstance().displayImage("file://" + info.iconUrl, viewHolder.image, options);
                } else if (TextUtils.equals(info.fileType, "Down")) {
                    ImageLoader.getInstance().displayImage(info.iconUrl, viewHolder.image, options);
                }

                switch (info.state) {
                    case INSTALL_COMPLETE:
                        viewHolder.optBtn.setText(R.string.install_completed);
                        break;
                    case INSTALL_FAIL:
                    case DOWN_COMPLETE:
                        viewHolder.optBtn.setText(R.string.installed);
                        break;

                    case INSTALL_START:
                        viewHolder.optBtn.setText(R.string.app_installing_tips2);
                        break;
                    case INSTALL_ING:
                        viewHolder.optBtn.setText(R.string.app_installing_tips);
                        break;
                }
            }

            return convertView;
        }
    }
}
