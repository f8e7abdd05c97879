/*
 * Shows a list of recommended apps fetched from a server and lets the user download, install and
 * open each one, keeping every row's button in step with download and install events. On create, a
 * background thread posts the installed package names to the server, keeps only apps with no
 * stored download record, overlays stored records on the result and then posts MSG_NET_REQ_BACK to
 * the handler. Download-engine, install-manager, package and network listeners, registered in
 * initListener and removed in onDestroy, turn events into status codes on the shared downInfoList
 * and redraw only the affected visible row. Each row's click action is picked from the button's
 * current label, so the label shown for a status also decides what the next click does.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ImageLoaderHelper;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.dalrira.android.app.QKAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.text.DecimalFormat;

/**
 * Holds the state that the list, the listeners and the handler share: downInfoList is the row
 * model indexed by list position, and the codes 30 to 36 and 1004 to 1008 stored in
 * DownInfo.status select each row's label and layout.
 */
public class PreDownLoadActiviry extends BaseActivity
{
    private static final String TAG = "PreDownLoadActiviry";
    private TextView menu_title;
    private RelativeLayout menu_back;

    // 用于网络检查
    private NetUtils netUtils = null;

    /**
     * Last network type seen. onCreate seeds it from NetUtils, and iNetListener posts
     * MSG_NET_CHANGED_CALL only when a callback reports a different value, so repeated callbacks
     * with the same type are ignored.
     */
    int NET = -1;

    // 用于列表
    ListView downListView = null;
    /**
     * Created only by initList when the list has rows, so code that redraws rows checks it for
     * null first.
     */
    DownListAdapter myAdapter = null;

    /**
     * Row model read by the adapter and all listeners. The background loader replaces the whole
     * reference with the parsed list, which is null when the response is empty or cannot be
     * parsed.
     */
    List<DownInfo> downInfoList = new ArrayList<>();

    private ImageView no_data_img;

    /**
     * Reads stored download records; initDataFromDB fetches it again before use.
     */
    private DotStub.DataBuilder dataBuilder;

    /**
     * Starts and cancels downloads by package name; its callbacks reach multiTaskListener once
     * initListener has registered it.
     */
    DotStub.DownloadMultiTaskBuiler multiTaskBuiler;

    /**
     * Handler message kinds. MSG_BTN_CLICK carries the row position in arg1 and the new status in
     * arg2, MSG_NET_REQ_BACK carries 1 in arg1 when the list has rows and 0 otherwise, and
     * MSG_NET_CHANGED_CALL carries the network type in obj.
     */
    private final static int MSG_BTN_CLICK = 1001;
    private final static int MSG_NET_REQ_BACK = 1101;
    private final static int MSG_NET_CHANGED_CALL = 1102;



    /**
     * Install-related codes. updateView(int,int) turns event types 30 and 32 into the stored
     * status 33 (open button) and 31 into 34 (install button); 33 to 36 are also stored row
     * statuses, with 35 and 36 drawn as waiting and installing.
     */
    private static final int STATUS_APP_INSTALL = 30;
    private static final int STATUS_APP_UNINSTALL = 31;
    private static final int STATUS_APP_REPLASCE = 32;
    // 正常应该显示已安装或者打开
    private static final int STATUS_APP_INSATLLED = 33;
    private static final int STATUS_APP_UNINSTALLED = 34;
    private static final int STATUS_APP_WAITTING = 35;// 等待安装状态
    private static final int STATUS_APP_INSTALLING = 36;


    /**
     * Single dialog slot shared by the download-confirmation and no-network dialogs;
     * showWifiTypeDownDialog does nothing while it is showing, whereas showNoNetDialog dismisses
     * and replaces it.
     */
    QKAlertDialog alertDialog = null;


    // 用于tip相关
    private TextView tvLoading = null;
    // app刚进入的时候需要屏蔽掉按钮状态显示
    private boolean isOnCreate = true;

    @Override
    protected void onResume() {
        // On devices whose Build.MANUFACTURER matches, every resume after the list has been built
        // re-checks rows against installed packages, so an app installed or removed while this
        // screen was in the background shows the right button. isOnCreate keeps this from running
        // before initList has filled the list.
        if(!isOnCreate && TextUtils.equals(Build.MANUFACTURER.toLowerCase(),"meizu")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    btnStateRefresh();

                }
            });
        }
        super.onResume();
    }

    /**
     * Recomputes install state for every row: an installed package becomes 33 (open), and a row
     * that was 33 but is no longer installed falls back to 1004 (install), keeping its download.
     * Other statuses are left alone. The adapter refresh is posted to the UI thread, so this may
     * be called from any thread; an empty or null list does nothing.
     */
    final void btnStateRefresh(){
        if (downInfoList != null && downInfoList.size() > 0) {
            for (DownInfo downInfo : downInfoList) {
                if(Utils.isInstalled(TransferApplication.getInstance(),downInfo.pkgName)) {
                    downInfo.status = STATUS_APP_INSATLLED;
                } else if(downInfo.status == STATUS_APP_INSATLLED) {
                    downInfo.status = 1004;
                }
            }
            PreDownLoadActiviry.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myAdapter != null)
                        myAdapter.refreshAllAdapterData(downInfoList);
                }
            });
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.predwon_load_activity);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        // Also used by prepareAddDownFile to choose between starting a download at once and asking
        // first.
        netUtils = new NetUtils(PreDownLoadActiviry.this);

        isOnCreate = true;

        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.pre_down_load_menu));

        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        // menu返回按钮操作
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        downListView = (ListView) findViewById(R.id.down_load_listView);

        tvLoading = (TextView) findViewById(R.id.tv_loading);

        // Listeners are registered before loading starts, so download and install events during
        // the request are not missed; onDestroy removes the same four.
        initListener();

        // Returns at once; the list is shown later through the handler, not by the time onCreate
        // ends.
        loadAppList();

        // Seeds the last-known type that iNetListener compares against.
        NET = netUtils.getNetworkType();
    }

    private void initListener() {
        // Obtains the DotStub builders and registers this screen with the download engine, the
        // install manager and the package and network status sources; each registration here has a
        // matching removal in unregistListener.
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();

        multiTaskBuiler = DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
        multiTaskBuiler.buildCallbackListener(multiTaskListener);

        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().addAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().addNetStatusListener(iNetListener);
    }

    /**
     * Must mirror initListener exactly; a listener left registered would keep this destroyed
     * activity referenced and keep posting updates to its views.
     */
    private void unregistListener() {
        multiTaskBuiler.removeCallbackListener(multiTaskListener);
        InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().removeAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().removeNetStatusListener(iNetListener);
    }

    // 下载任务的状态与进度回调
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {

        // Bulk and per-URL callbacks are left empty; rows are driven only by the DataInfo
        // callbacks below.
        @Override
        public void update(Map<String, DataInfo> map) {

        }

        @Override
        public void updateStatus(String downUrl, DataInfo.Status status, int code) {

        }

        @Override
        public void updateProgress(final DataInfo info) {

            // Callbacks may arrive off the UI thread, so row updates are posted to it.
            PreDownLoadActiviry.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                        updateWithDownProgress(info);
                }
            });

        }

        @Override
        public void updateStatus(final DataInfo info) {

            PreDownLoadActiviry.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A completed download goes through updateWithDownComplete, which sets
                    // currentSize equal to fileSize so the row reads as full; every other status
                    // goes through updateWithDownProgress.
                    if (DataInfo.Status.DOWN_COMPLETE == info.status) {
                        updateWithDownComplete(info);
                    } else {
                        updateWithDownProgress(info);

                    }
                }
            });

        }

    };

    private DownLoadManager.INetStatusListener iNetListener = new DownLoadManager.INetStatusListener() {

        @Override
        public void onNetStatus(int net_type) {
            // Example: NET is 1 and a callback reports 0; NET becomes 0 and the handler receives
            // MSG_NET_CHANGED_CALL with obj 0. A second callback with 0 posts nothing.
            if (NET != net_type) {
                NET = net_type;
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_NET_CHANGED_CALL;
                msg.obj = net_type;
                mHandler.sendMessage(msg);
            }
        }
    };

    // 网络改变的时候用于通知用户
    final void onNetChangedCall(int net_type) {

        // Warns only when some row is taking part in a download, meaning a status from 1006 to
        // 1008 (stop, continue and waiting labels in the adapter). Type 0 shows the no-network
        // dialog, types 2 and 3 call showNoWifiDialog, and type 1 or any other value does nothing.
        switch (net_type) {
            case 0:
                boolean 有下载任务 = false;
                if (downInfoList != null && downInfoList.size() > 0) {
                    int size = downInfoList.size();
                    for (int i = 0; i < size; i++) {
                        DownInfo info = downInfoList.get(i);

                        if (info.status >= 1006 && info.status <= 1008) {

                            有下载任务 = true;
                            break;
                        }
                    }

                }


                if (有下载任务)
                    showNoNetDialog();
                break;
            // Case 2 has no break and shares the handling of case 3.
            case 2:

            case 3:
                boolean 有下载任务_wifi = false;
                if (downInfoList != null && downInfoList.size() > 0) {
                    int size = downInfoList.size();
                    for (int i = 0; i < size; i++) {
                        DownInfo info = downInfoList.get(i);

                        if (info.status >= 1006 && info.status <= 1008) {

                            有下载任务_wifi = true;
                            break;
                        }
                    }
                }

                if (有下载任务_wifi)
                    showNoWifiDialog();
                break;
            case 1:
                // do nothing!
                break;

        }

    }

    /**
     * Overlays stored download records on the server list: for each record, the first row whose
     * package name matches ignoring case takes the record's name, URLs, sizes, path and the status
     * mapped by DownLoadManager.getStatusFromDataInfo. Rows with no matching record keep the
     * values set by resevieDataSource. It runs on the loader thread before MSG_NET_REQ_BACK is
     * posted.
     */
    final void initDataFromDB(){
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();

        Map<String, DataInfo> maps = dataBuilder.executeAllDownTask();// 获取所有已下载或正在下载的应用信息

        if (maps != null && maps.size() > 0) {

            Set<String> keys = maps.keySet();

            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();
                DataInfo data = maps.get(key); // 获取key值所对应的value，即为下载应用的具体信息

                for (DownInfo info : downInfoList) {
                    // Rows with no package name never match.
                    if(!TextUtils.isEmpty(info.pkgName) && info.pkgName.equalsIgnoreCase(data.packageName)){

                       info.showName = data.showName;
                       info.iconUrl = data.iconUrl;
                       info.pkgName = data.packageName;
                       info.downUrl = data.downUrl;
                       info.fileName = data.fileName;
                       info.fileSize = data.fileSize;
                       info.currentSize = data.progressSize;
                       info.status = DownLoadManager.getStatusFromDataInfo(data.status);
                       info.filePath = data.downPath;
                        // 已下载完成但应用已安装时显示为已安装
                        if(info.status == 1004 && isInstalled(info.pkgName)){
                            info.status = STATUS_APP_INSATLLED;
                        }

                        // 已下载完成但文件不存在时认为相关文件已被删除
                        if(info.status == 1004 && !TextUtils.isEmpty(info.filePath)){

                            // Example: record complete, app not installed, file deleted, so the
                            // row becomes 1005 and offers a fresh download instead of an install
                            // that could not find its file.
                            File fileDown = new File(info.filePath);
                            if(fileDown != null && !fileDown.exists())
                            {
                                info.status = 1005;
                            }
                        }

                       break;
                    }


                }

            }

        }

    }

    /**
     * 安装前判断该应用是否已安装
     */
    public boolean isInstalled(String pkg) {
        // Empty or null package names count as not installed without asking PackageManager.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        } else {
            return this.isAppInstalled(pkg);
        }
    }

    public boolean isAppInstalled(String pkg) {
        PackageInfo pi = null;
        // getPackageInfo throws when the package is absent; any throwable is swallowed and
        // reported as not installed.
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(pkg, 0);

        } catch (Throwable e) {
        }
        if (pi != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Package add and replace events both use STATUS_APP_INSTALL, which
     * findAndRefershView(String,int) passes to updateView(int,int), where it becomes status 33
     * with an open button; removal uses STATUS_APP_UNINSTALL.
     */
    private DownLoadManager.IAppStatusListener appStatusListener = new DownLoadManager.IAppStatusListener() {

        @Override
        public void onAppInstall(String pkgName) {
            findAndRefershView(pkgName, STATUS_APP_INSTALL);
        }

        @Override
        public void onAppUninstall(String pkgName) {

            findAndRefershView(pkgName, STATUS_APP_UNINSTALL);
        }

        @Override
        public void onAppReplace(String pkgName) {
            findAndRefershView(pkgName, STATUS_APP_INSTALL);

        }
    };

    /**
     * Install-manager events find the first row whose package name is exactly equal and post
     * MSG_BTN_CLICK with its position and the new status: installed gives 33, installing gives 36,
     * failed gives 31. Views are not touched here; the change is handed to mHandler.
     */
    private InstallTaskManager.IAppInstallManagerListener iAppInstallManagerListener = new InstallTaskManager.IAppInstallManagerListener() {
        @Override
        public void onAppInstalled(String pkg) {
            if (downInfoList != null && downInfoList.size() > 0) {

                for (int i = 0; i < downInfoList.size(); i++) {
                    DownInfo info = downInfoList.get(i);
                    if (!TextUtils.isEmpty(info.pkgName) && info.pkgName.equals(pkg)) {
                        sendMessageToHandler(MSG_BTN_CLICK, i, STATUS_APP_INSATLLED);
                        break;
                    }
                }
            }
        }

        @Override
        public void onAppInstalling(String pkg) {
            if (downInfoList != null && downInfoList.size() > 0) {

                for (int i = 0; i < downInfoList.size(); i++) {
                    DownInfo info = downInfoList.get(i);
                    if (!TextUtils.isEmpty(info.pkgName) && info.pkgName.equals(pkg)) {
                        sendMessageToHandler(MSG_BTN_CLICK, i, STATUS_APP_INSTALLING);
                        break;
                    }
                }
            }
        }

        @Override
        public void onAppInstallFailed(String pkg) {
            if (downInfoList != null && downInfoList.size() > 0) {

                for (int i = 0; i < downInfoList.size(); i++) {
                    DownInfo info = downInfoList.get(i);
                    if (!TextUtils.isEmpty(info.pkgName) && info.pkgName.equals(pkg)) {
                        // A failed install reports STATUS_APP_UNINSTALL, the same code used when a
                        // package is removed.
                        sendMessageToHandler(MSG_BTN_CLICK, i, STATUS_APP_UNINSTALL);
                        break;
                    }
                }
            }
        }

    };


    /**
     * Applies one download update to the row whose downUrl equals the update's, then redraws that
     * row only. count is the row index passed to updateView, so it must advance on every row that
     * does not match. An update with a null downUrl never matches, and filePath is taken from the
     * update only when the row has none, so a path from stored records is kept.
     */
    private void findAndRefershView(DownInfo downList ,String speed){

        if (downInfoList != null && downInfoList.size() > 0 && downList != null && myAdapter != null) {

            int count = 0;

            for (DownInfo info : downInfoList) {

                if (downList.downUrl != null && downList.downUrl.equals(info.downUrl)) {

                    info.speed = speed;
                    info.currentSize = downList.currentSize;
                    if(downList.fileSize <= info.fileSize && info.fileSize > 0){
                        downList.fileSize = info.fileSize;
                    }

                    if(TextUtils.isEmpty(info.filePath))
                        info.filePath = downList.filePath;

                    // The row always takes the update's status, even when it was showing 33
                    // (open).
                    info.status = downList.status;

                    myAdapter.updateView( count, info, speed);

                    return;
                }

                count++;

            }

        }

    }

    /**
     * Handles updates addressed by row position. A position past the end leaves the list unchanged
     * but still reaches updateView, which checks the bound against its own list.
     */
    final void findAndRefershView(int position,int status){
        if (downInfoList != null && downInfoList.size() > 0 && myAdapter != null) {
                if(downInfoList.size()>position)
                    downInfoList.get(position).status = status;

                // A request to show 1005 for a row whose download is complete becomes 1004
                // instead. Example: currentSize 8,000,000 and fileSize 8,000,000 give 1004; a row
                // with currentSize 0 stays 1005.
                if(1005 == status && downInfoList.size()>position){

                    DownInfo info = downInfoList.get(position);
                    if(info.currentSize >0 && info.currentSize == info.fileSize){
                        info.status = 1004;// 已下载按钮应该为安装
                        status = 1004;
                    }

                }

                // A row moved to 1004 is not redrawn here; it keeps what it shows until the
                // adapter binds it again.
                if(status != 1004)
                    myAdapter.updateView( position, status);

            }

    }

    /**
     * Handles package-level events. Rows are matched by package name first; for type 1005 a row
     * whose fileName equals the given string is matched as well. Every row visited needs a
     * non-null pkgName, since equals is called on it directly, and count must advance on each row
     * that does not match.
     */
    final void findAndRefershView(String pkg, int type) {

        if (downInfoList != null && downInfoList.size() > 0 && myAdapter != null && !TextUtils.isEmpty(pkg)) {

            int count = 0;
            for (DownInfo info : downInfoList) {

                if (info.pkgName.equals(pkg)) {

                    // Type 1005 puts the row back to not downloaded with currentSize 0, so
                    // progress starts from empty if it is downloaded again.
                    if(1005 == type){
                        // 已安装的应用只修改列表中的状态，不刷新界面

                        if(info.status == STATUS_APP_INSATLLED){
                            info.status = 1005;
                            info.currentSize = 0;
                            break;
                        }

                        info.status = 1005;
                        info.currentSize = 0;
                        myAdapter.updateView( count, info.status);
                        break;

                    }

                    // After removal, a row that was never downloaded (1005) just redraws as it is.
                    if(STATUS_APP_UNINSTALL == type && 1005 == info.status){

                        myAdapter.updateView( count, info.status);
                        break;
                    }

                    // 卸载后若下载的文件已不存在，则恢复为未下载状态
                    if(STATUS_APP_UNINSTALL == type && !TextUtils.isEmpty(info.filePath)){

                        // Example: the package was removed and filePath points to a deleted APK,
                        // so status and type become 1005 and the row shows download instead of
                        // install.
                        File fileDown = new File(info.filePath);
                        if(fileDown != null && !fileDown.exists())
                        {
                            info.status = 1005;
                            type  = 1005;
                        }
                    }

                    // Otherwise the event type itself is passed on; updateView maps 30 to status
                    // 33 and 31 to 34.
                    myAdapter.updateView( count, type);

                    break;
                } else if(1005 == type && pkg.equals(info.fileName)){

                    if(info.status == STATUS_APP_INSATLLED){
                        info.status = 1005;
                        info.currentSize = 0;
                        break;
                    }

                    info.status = 1005;
                    info.currentSize = 0;

                    myAdapter.updateView( count, info.status);
                    break;

                }
                count++;

            }
        }
    }

    // 后台下载收到进度回调时
    public void updateWithDownProgress(DataInfo info) {
        // Wraps engine data in a throwaway DownInfo that findAndRefershView matches to a row by
        // downUrl. DOWN_PROGRESS gives 1006 with the speed formatted by Utils.calcSize,
        // DOWN_SUSPEND gives 1007 with an empty speed, DOWN_WAIT gives 1008 and DOWN_COMPLETE
        // gives 1004. A null info or any other engine status changes nothing.
        if (info != null) {

            String data = "";

            DownInfo download = new DownInfo(PreDownLoadActiviry.this);
            download.currentSize = info.progressSize;
            download.fileSize = info.fileSize;
            download.pkgName = info.packageName;
            download.showName = info.showName;
            download.downUrl = info.downUrl;
            download.filePath = info.downPath;

            switch (info.status) {
                case DOWN_PROGRESS:
                    data = Utils.calcSize(info.speed);

                    download.status = 1006;

                    findAndRefershView(download, data);

                    break;
                case DOWN_SUSPEND:
                    //暂停仅仅是状态的改变
                    download.status = 1007;
                    findAndRefershView(download, data);

                    break;
                case DOWN_WAIT:
                    download.status = 1008;
                    findAndRefershView(download,"");
                    break;

                // No break: control falls into default, which does nothing more.
                case DOWN_COMPLETE:
                    download.status = 1004;
                    findAndRefershView(download,"");

                default:
                    break;
            }

        }

    }

    // 下载完成时
    public void updateWithDownComplete(DataInfo info) {

        // currentSize is set to fileSize rather than the reported progress, so the row's click
        // listener records a full download and the install click's downSize >= fileSize check
        // passes.
        DownInfo download = new DownInfo(PreDownLoadActiviry.this);
        download.currentSize = info.fileSize;
        download.fileSize = info.fileSize;
        download.pkgName = info.packageName;
        download.showName = info.showName;
        download.downUrl = info.downUrl;
        download.filePath = info.downPath;
        download.status = 1004;

        findAndRefershView(download,"");

    }


    // 初始化
    final void initList()
    {
        // Builds the adapter only when rows exist and then clears isOnCreate, which enables the
        // resume refresh. With no rows the empty-state image is shown: NetUtils.getNetworkStatus()
        // above 0 picks the first message, otherwise the no-network image and text are used.
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        // 有数据展示列表
        if (downInfoList != null && downInfoList.size() > 0) {
            tvLoading.setVisibility(View.GONE);

            myAdapter = new DownListAdapter(PreDownLoadActiviry.this, PreDownLoadActiviry.this, downInfoList);
            downListView.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();

            isOnCreate = false;
        }
        // 无数据展示提示
        else {

            if (NetUtils.getNetworkStatus() > 0) {
                no_data_img.setVisibility(View.VISIBLE);
                tvLoading.setText(getString(R.string.네트워크오류));
            } else {
                no_data_img.setImageDrawable(getResources().getDrawable(R.drawable.no_net_lcd));
                no_data_img.setVisibility(View.VISIBLE);
                tvLoading.setText(getString(R.string.T_NO_NET2));
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy so callbacks stop reaching this activity
        // while it is torn down.
        unregistListener();
        super.onDestroy();
    }


    final  void installAppByNomal(String filePath, String pkg, int code, int position){

        // An empty path does nothing. When Utils reports install support, an InstallTask is queued
        // with the code as a string, isAuto false and channel 2, the row is set to 35 (waiting)
        // through the handler, and the package is recorded in installWaitTasks. Otherwise the
        // package is marked "normal" in installAppMap and the system installer is opened on the
        // file.
        if (!TextUtils.isEmpty(filePath)) {
            Utils objApp = new Utils();
            if (objApp.isSupportInstall()) {

                InstallTask install_task = new InstallTask();
                install_task.filePath = filePath;
                install_task.pkgName = pkg;
                install_task.type = "" + code;
                install_task.isAuto = false;
                install_task.channel = 2;

                InstallTaskManager.getInstance().addInstallTask(install_task);

                sendMessageToHandler(MSG_BTN_CLICK, position, STATUS_APP_WAITTING);
                TransferApplication.getInstance().installWaitTasks.put(pkg, 1);
            } else {
                TransferApplication.getInstance().installAppMap.put(pkg, "normal");
                installApp(filePath);

            }

        }

    }

    /**
     * 普通安装逻辑
     */
    private void installApp(String errorMsg) {

        // The argument is used as the APK path. A missing file gives a toast; otherwise an
        // ACTION_VIEW intent with the package-archive MIME type and a file Uri opens the installer
        // in a new task. Any throwable while starting it is logged and swallowed.
        try {
            File file = new File(errorMsg);
            if (file == null || !file.exists()) {
                Toast.makeText(getApplicationContext(), getString(R.string.app_install_file_error), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, "[Throwable][app install 失败]" + e.getLocalizedMessage());
        }
    }

    final boolean getItInFreezon(String pkg){

        // Asks a launcher content provider, through ContentResolver.call with the method
        // "getFreezerList", for a string list under "freezerList" and reports whether pkg appears
        // in it, ignoring case. A null bundle or empty list gives false; exceptions are logged and
        // also give false. Only the open-app failure path calls it, to choose which toast to show.
        try {
            Bundle bundle = getContentResolver().call(Uri.parse("content://com.zenlalio.android.launcher3.InterfaceProvider"), "getFreezerList", null, null);
            if(bundle != null){
                ArrayList<String> freezonList =  bundle.getStringArrayList("freezerList");
                if(freezonList != null && freezonList.size()>0)
                {
                    for(String data : freezonList){
                        if(TextUtils.equals(data.toLowerCase(),pkg.toLowerCase()))
                        {
                           return true;
                        }
                    }
                }

            }
        }  catch (Exception e)
        {
            Log.d("PreDownLoadActiviry", e.toString());
        }

        return false;
    }

    // MSG_BTN_CLICK 刷新按钮状态，MSG_NET_REQ_BACK 请求数据完以后更新布局，MSG_NET_CHANGED_CALL 网络改变
    final Handler mHandler = new PreDownLoadHandler(this);

    void sendMessageToHandler(int what, int arg1, int arg2) {
        // Obtains a pooled message from mHandler, so sendToTarget delivers it there; callers use
        // it for MSG_BTN_CLICK with the row position in arg1 and the status in arg2.
        Message msgMsg = mHandler.obtainMessage();
        msgMsg.what = what;
        msgMsg.arg1 = arg1;
        msgMsg.arg2 = arg2;
        msgMsg.sendToTarget();
    }

    private void loadAppList() {

        // The request runs on a plain new thread so the network call stays off the UI thread; the
        // thread writes downInfoList directly and reports through mHandler.
        new Thread() {

            public static final String REALSE_HOST = "http://api.appstore.example/";
            private static final String TEST_HOST = "http://test.appstore.example/";

            // 拉取应用列表
            public static final String DOWNLOAD_APPLIST_ACTION_NEW = "cms/file/getFileListByTempletName.action";

            @Override
            public void run() {

                try {

                    // 服务器地址可由系统属性 transfer.predownload.host 改写（例如指向本机的替代服务）
                    URL url = new URL(System.getProperty("transfer.predownload.host", REALSE_HOST) + DOWNLOAD_APPLIST_ACTION_NEW);

                    // POST with a JSON body sent as application/octet-stream; after 15 s to
                    // connect or 10 s to read, the timeout ends in the catch blocks and the
                    // finally block still reports.
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/octet-stream");
                    con.setUseCaches(false);
                    con.setConnectTimeout(15 * 1000);
                    con.setReadTimeout(10 * 1000);
                    con.connect();

                    // preRequestData returns null when no installed packages are found; getBytes
                    // then throws, the general Exception handler logs it, and the finally block
                    // reports whatever list is held.
                    String postData = preRequestData();
                    OutputStream outStream = con.getOutputStream();
                    outStream.write(postData.getBytes("UTF-8"));
                    outStream.flush();
                    outStream.close();

                    int responseCode = con.getResponseCode();
                    Log.e(TAG, "[responseCode]" + responseCode);
                    if (responseCode == 200) {

                        // Lines are joined without separators; JSON parsing does not depend on
                        // line breaks between tokens.
                        InputStreamReader isr = new InputStreamReader(con.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        String response = "";
                        StringBuilder sb = new StringBuilder(response);

                        while ((response = br.readLine()) != null) {
                            sb.append(response);
                        }
                        br.close();
                        con.disconnect();

                        response = sb.toString();

                        Log.e(TAG, "[response]" + response);

                        // A null result from an empty body, unparsable JSON or an empty data array
                        // replaces the list with null, which the finally block reports as arg1 0.
                        downInfoList = resevieDataSource(response);

                    } else {
                        con.disconnect();
                    }

                } catch (ConnectTimeoutException e) {

                    Log.e(TAG, "[ConnectTimeoutException]" + e);
                } catch (MalformedURLException e) {
                    Log.e(TAG, "[MalformedURLException]" + e);
                } catch (IOException e) {

                    Log.e(TAG, "[IOException]" + e);

                } catch (Exception e) {

                    Log.e(TAG, "[Exception]" + e);

                } finally {

                    // 无论请求结果如何都通知界面刷新
                    if (downInfoList != null && downInfoList.size() > 0) {
                        // Stored records are merged on this thread before the handler is told, so
                        // the first render already shows download progress and install state.
                        initDataFromDB();
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_NET_REQ_BACK;
                        // arg1 1 means rows exist; 0 means show the empty state.
                        msg.arg1 = 1;
                        msg.sendToTarget();

                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_NET_REQ_BACK;
                        msg.arg1 = 0;
                        msg.sendToTarget();
                    }

                }

            }

            private List<DownInfo> resevieDataSource(String response) {

                // Parses the "data" array into rows, leaving out apps that already have a stored
                // download record. Required keys (fileId, fileName, fileIntroduction, fileSize,
                // filePackageName, and fileRemark for kept rows) are read with getString and
                // getLong, so one missing key throws JSONException and the whole response gives
                // null; iconUrl, downUrl and businessCP are read only when present.
                if (response == null || response.equals("")) {
                    return null;
                }

                Map<String, DotStub.DataBuilder.DataInfo> dbValues = null;

                try {
                    // A failure reading stored records is logged and treated as no records, so
                    // every app in the response is kept.
                    dbValues = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder().executeAllDownTask();
                } catch (Throwable e) {
                    Log.e(TAG, "[resevieDataSource][Throwable]" + e);
                }
                if (dbValues == null) {
                    dbValues = new ArrayMap<String, DotStub.DataBuilder.DataInfo>();
                }

                List<DownInfo> arrayList = null;

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jass = object.getJSONArray("data");
                    int length_jass = jass.length();

                    Log.e(TAG, "receive data.leng = " + length_jass);

                    // An empty array gives null rather than an empty list, the same as an empty
                    // body.
                    if (length_jass <= 0) {
                        return null;
                    }

                    arrayList = new ArrayList<>();

                    for (int i = 0; i < length_jass; i++) {
                        JSONObject jsonObjects = (JSONObject) jass.get(i);

                        DownInfo info = new DownInfo(PreDownLoadActiviry.this);

                        info.fileId = jsonObjects.getString("fileId");
                        info.fileName = jsonObjects.getString("fileName");
                        if (jsonObjects.has("fileImageS3Path")) {
                            info.iconUrl = jsonObjects.getString("fileImageS3Path");
                        }
                        if (jsonObjects.has("fileS3Path")) {
                            info.downUrl = jsonObjects.getString("fileS3Path");
                        }
                        if (jsonObjects.has("businessCP")) {
                            info.businessCP = jsonObjects.getString("businessCP");
                        }
                        info.note = jsonObjects.getString("fileIntroduction");
                        info.fileSize = jsonObjects.getLong("fileSize");
                        info.pkgName = jsonObjects.getString("filePackageName");

                        // 只展示没有下载记录的应用
                        if(!dbValues.containsKey(info.pkgName)) {
                            // New rows start at 1005 with nothing downloaded, which the adapter
                            // draws as a download button with the note shown.
                            info.status = 1005;
                            info.currentSize = 0;

                            // 备注字段中"#"后的第二段为versionCode
                            String noteTemp = jsonObjects.getString("fileRemark");
                            String[] fileRemarkStrs = null;
                            int versionCode = 0;
                            if (!TextUtils.isEmpty(noteTemp)) {
                                fileRemarkStrs = noteTemp.split("#");
                            }

                            // Example: "x#1203#y" splits into three parts and gives versionCode
                            // 1203; "1203" alone has one part and gives 0, as does a second part
                            // that is not a number.
                            if (fileRemarkStrs != null && fileRemarkStrs.length > 1) {
                                try {
                                    versionCode = Integer.parseInt(fileRemarkStrs[1]);
                                } catch (Exception e) {
                                    Log.e(TAG, "[loadAllApp][Exception][versionCode]" + e);
                                }
                            }

                            info.versionCode = versionCode;
                            // showName repeats fileName; initDataFromDB may later replace it with
                            // the stored record's name.
                            info.showName=jsonObjects.getString("fileName");

                            arrayList.add(info);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                return arrayList;

            }

            protected String preRequestData() {

                // Sends every installed package name under "packageName" with the fixed template
                // name "bibei". Returns null when the installed list is empty; a JSONException
                // while filling the object is printed and the partly filled object is still
                // serialized.
                String postData = null;

                List<PackageInfo> packgeInfo = TransferApplication.getInstance().getPackageManager()
                        .getInstalledPackages(0);
                Iterator<PackageInfo> iterator = packgeInfo.iterator();

                JSONObject json = new JSONObject();

                JSONArray pkgArray = new JSONArray();

                while (iterator.hasNext()) {
                    PackageInfo info = iterator.next();
                    pkgArray.put(info.applicationInfo.packageName);
                }


                if (pkgArray.length() > 0) {

                    try {
                        json.put("templetName", "bibei");
                        json.put("packageName", pkgArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postData = json.toString();
                }

                return postData;

            }

        }.start();
    }

    public void prepareAddDownFile(final DownInfo info,boolean is_wifi_confirm) {
        // Rows with no download URL cannot start. is_wifi_confirm is true when the click came from
        // a continue button; here it only triggers the statistics call and is forwarded to the
        // dialog.
        if (info == null || TextUtils.isEmpty(info.downUrl)) {
            return;
        }

        if(is_wifi_confirm){
            QdasUtil.tuijianDot("BiBei", info.pkgName);
        }

        // Network type 1 queues the download at once on GlobalThread's executor with false as the
        // second argument; types 2 and 3 ask first through showWifiTypeDownDialog; any other type
        // starts nothing.
        switch (netUtils.getNetworkType()) {

            case 2:

            case 3:
                showWifiTypeDownDialog(info.downUrl,info,is_wifi_confirm);
                break;

            case 1:
                GlobalThread.threadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // DataInfo is built from the row; versionCode is sent as a string, so a
                        // row whose remark gave 0 sends "0".
                        DotStub.DataBuilder.DataInfo data = new DotStub.DataBuilder.DataInfo();

                        data.packageName = info.pkgName;
                        data.fileSize = info.fileSize;
                        data.versionCode = ""+info.versionCode;
                        data.versionName = info.versionName;
                        data.downUrl = info.downUrl;
                        data.iconUrl = info.iconUrl;
                        data.showName = info.showName;
                        multiTaskBuiler.excuteByPackageName(data, false);
                    }
                });

                break;

            default:
                break;
        }

    }

    public void showWifiTypeDownDialog(final String url,final DownInfo info,final boolean is_wifi_confirm) {
        // Does nothing while the shared dialog is already showing, so repeated clicks do not stack
        // dialogs. Both buttons start the same download from info: the positive one passes true to
        // excuteByPackageName, the negative one passes false and shows a toast that the download
        // goes on in the background.
        if (alertDialog == null || !alertDialog.isShowing()) {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(PreDownLoadActiviry.this);
            builder.setTitle(getString(R.string.T_WARMTIPS));
            builder.setMessage(R.string.down_load_wifi_tips);
            builder.setPositiveButton(R.string.s_download, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DotStub.DataBuilder.DataInfo data = new DotStub.DataBuilder.DataInfo();

                            data.packageName = info.pkgName;
                            data.fileSize = info.fileSize;
                            data.versionCode = ""+info.versionCode;
                            data.versionName = info.versionName;
                            data.downUrl = info.downUrl;
                            data.iconUrl = info.iconUrl;
                            data.showName = info.showName;
                            multiTaskBuiler.excuteByPackageName(data, true);
                        }
                    });

                }
            });
            builder.setNegativeButton(R.string.cancel_download, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DotStub.DataBuilder.DataInfo data = new DotStub.DataBuilder.DataInfo();

                            data.packageName = info.pkgName;
                            data.fileSize = info.fileSize;
                            data.versionCode = ""+info.versionCode;
                            data.versionName = info.versionName;
                            data.downUrl = info.downUrl;
                            data.iconUrl = info.iconUrl;
                            data.showName = info.showName;
                            multiTaskBuiler.excuteByPackageName(data, false);
                        }
                    });

                    Toast.makeText(PreDownLoadActiviry.this, getString(R.string.has_download_backrun), Toast.LENGTH_SHORT)
                            .show();
                    alertDialog.dismiss();
                }
            });

            alertDialog = builder.create();
            // Touches outside do not close it; a cancel goes to PreDownLoadCancelListener.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new PreDownLoadCancelListener(this));
            alertDialog.show();
        }

    }

    // 断网时提示(激发式的提示)
    final void showNoNetDialog() {
        // Finishing and destroyed state are read first, any dialog in the shared slot is replaced,
        // and the new one is shown only while the activity is alive; showing a dialog for a
        // finishing or destroyed activity can fail with a window token error.
        boolean bIsFinished = isFinishing();
        boolean bIsDestroyed = IsMyDestroyed();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(PreDownLoadActiviry.this);
        builder.setTitle(getString(R.string.T_WARMTIPS));
        builder.setMessage(getString(R.string.T_NET_CHECK_SETTING));
        builder.setPositiveButton(R.string.T_SETTING, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new PreDownLoadDialogCancelListener(this));

        if (!bIsFinished && !bIsDestroyed) {
            alertDialog.show();
        }
    }

    // 断掉wifi提示
    protected void showNoWifiDialog() {

    }

    @SuppressLint("NewApi")
    private boolean IsMyDestroyed() {
        boolean result = false;

        // isDestroyed exists only from API 17; older devices report not destroyed and rely on the
        // isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = isDestroyed();
        }

        return result;
    }


    /**
     * One row: server fields from resevieDataSource, download fields overlaid from stored records
     * and engine updates, and status, which starts at 0 and selects how the row is drawn. It is
     * also used as a short-lived carrier for engine updates that are matched to rows by downUrl.
     */
    public static class DownInfo {
        String fileId;
        String fileName;//下载文件名字
        String iconUrl; //下载文件icon图片url地址
        String downUrl;//下载文件url地址
        String businessCP;
        long fileSize;//文件的大小
        String pkgName;//下载文件报名
        String note;//下载文件简介

        long currentSize;//已下载的大小 初始值为0
        int status;//下载的状态 初始值为0;
        String speed;// 速度

        String filePath;// 保存路径
        String showName;// 展示名称

        int versionCode;
        String versionName;

        final PreDownLoadActiviry activity;

        public DownInfo(PreDownLoadActiviry activiry) {
            activity = activiry;
            status = 0;
        }
    }

    /**
     * Binds rows from the list reference it is given, which is the activity's downInfoList, so
     * status changes made by the activity show on the next bind. The two updateView methods redraw
     * one visible row in place instead of notifying the whole list.
     */
    static class DownListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<DownInfo> list;
        final PreDownLoadActiviry activity;

        /**
         * 重载构造函数，初始化数据
         *
         * @param mContext    上下文
         */


        public DownListAdapter(PreDownLoadActiviry activiry,Context mContext, List list) {
            super();
            activity = activiry;
            this.mContext = mContext;
            this.list = list;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void refreshAllAdapterData(List<DownInfo> list) {
            // Replaces the list reference as well, so a reassigned downInfoList can be handed back
            // in.
            this.list = list;
            notifyDataSetChanged();
        }


        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            // Needs a non-null list; initList builds the adapter only when downInfoList has rows.
            return list.size();
        }


        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }


        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * 控件填装数据方法
         */
        @SuppressLint({"ViewHolder", "InflateParams", "NewApi"})
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Recycled views keep the previous row's button style, progress drawable and
            // visibility, so each bind first resets style and drawable and then sets every field
            // for this row's status.
            ViewHodler holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.down_task_item, null);
                holder = new ViewHodler(activity);
                //进度条
                holder.bar = (ProgressBar) view.findViewById(R.id.task_progress_bar);
                //状态
                holder.task_status_tv = (TextView) view.findViewById(R.id.task_status_name);
                //图标
                holder.img = (ImageView) view.findViewById(R.id.task_icon_iv);
                //标题
                holder.titleView = (TextView) view.findViewById(R.id.task_title_name);
                holder.task_speed = (TextView) view.findViewById(R.id.task_speed);
                holder.task_action_btn = (Button) view.findViewById(R.id.task_action_btn);
                holder.note = (TextView) view.findViewById(R.id.task_note_tv);

                // One listener per row view, reused across binds; its package, URL, position, path
                // and sizes are rewritten on every bind below, so a recycled view acts on its
                // current row.
                holder.listener = new ItemClickListener(activity);
                view.setTag(holder);

            } else {
                holder = (ViewHodler) view.getTag();
            }
            holder.setButtonStyle(2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_bg));
            } else {
                holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_bg));
            }

            holder.task_action_btn.setOnClickListener(holder.listener);

            DownInfo item = list.get(position);

            holder.listener.setPkgName(item.pkgName);
            holder.listener.setUrl(item.downUrl);
            holder.listener.setPossition(position);
            holder.listener.setFilePath(item.filePath);
            holder.listener.setFileSize(item.fileSize);
            holder.listener.setDownSize(item.currentSize);


            holder.titleView.setText(item.showName);
            // Percent done is currentSize * 100 / fileSize in long arithmetic, truncated. Example:
            // 3,000,000 of 12,000,000 bytes gives 25; fileSize 0 gives 0; anything at or past the
            // size is capped at 100.
            int bar = 0;
            if (item.fileSize != 0)
                bar = (int) (item.currentSize * 100 / item.fileSize);

            if (bar >= 100)
                bar = 100;

            holder.task_speed.setText("");
            holder.task_status_tv.setText("");
            holder.bar.setProgress(bar);
            holder.note.setText(item.note);

            String info = Utils.calcSize(item.fileSize);
            String status = Utils.calcSize(item.currentSize);

            holder.note.setVisibility(View.GONE);
            // Statuses 33 to 36 come from install events and 1004 to 1008 from downloads; anything
            // else, including the starting value 0, shows a download button.
            switch (item.status) {

                case 33:
                    holder.task_speed.setText("");
                    holder.task_status_tv.setText(info);
                    holder.bar.setProgress(100);
                    holder.bar.setVisibility(View.GONE);
                    holder.setButtonStyle(1);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                    break;

                // The install label makes the next click check the file and install it.
                case 34:
                    holder.bar.setVisibility(View.GONE);
                    holder.task_speed.setText("");
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));

                    break;
                case 35:
                    holder.bar.setVisibility(View.GONE);
                    holder.task_status_tv.setText(info);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_to_be_install));

                    break;

                case 36:
                    holder.bar.setVisibility(View.GONE);
                    holder.task_status_tv.setText(info);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_installing));

                    break;
                //已下载待安装可以安装
                case 1004:

                    holder.task_status_tv.setText(info);
                    holder.bar.setProgress(100);
                    holder.bar.setVisibility(View.GONE);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                    break;

                // Only this status shows the note text.
                case 1005:
                    holder.task_status_tv.setText(info);
                    holder.note.setVisibility(View.VISIBLE);
                    holder.bar.setVisibility(View.GONE);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));

                    break;
                //下载中
                case 1006:
                    // Downloaded size over total, both formatted by Utils.calcSize, plus the last
                    // speed stored on the row.
                    holder.task_status_tv.setText(status + "/" + info);
                    holder.bar.setVisibility(View.VISIBLE);
                    holder.task_speed.setText(item.speed);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_stop));

                    break;
                //暂停
                case 1007:
                    // Paused rows swap to the pause progress drawable; the reset at the start of
                    // each bind switches it back for other statuses.
                    holder.task_status_tv.setText(status + "/" + info);
                    holder.bar.setVisibility(View.VISIBLE);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                    holder.setButtonStyle(3);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                    } else {
                        holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                    }
                    break;
                //加入队列中
                case 1008:
                    holder.task_status_tv.setText(info);
                    holder.bar.setVisibility(View.VISIBLE);
                    holder.bar.setProgress(bar);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_waitting));
                    break;

                default:
                    holder.task_status_tv.setText(info);
                    holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));
                    break;
            }

            try {

                // If display throws, the image loader is set up again through ImageLoaderHelper
                // and the load is tried once more; a second failure is only logged and the icon is
                // left as it was.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_img_load_fail).build();
                ImageLoader.getInstance().displayImage(item.iconUrl, holder.img, options);

            } catch (Exception e) {
                Log.e("PreDownLoadActiviry", "[ImageLoader][Exception]" + e);
                try {
                    ImageLoaderHelper.get().doInitImageLoader(TransferApplication.getInstance());
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.bg_img_load_fail).build();
                    ImageLoader.getInstance().displayImage(item.iconUrl, holder.img, options);
                } catch (Exception e2) {

                    Log.e("PreDownLoadActiviry", "[ImageLoader][Exception][innerError]" + e2);

                }

            }

            return view;
        }

        /**
         * 之后用于更新下载的进度条
         */
        @SuppressLint("NewApi")
        public void updateView(int position, DownInfo data, String speed) {
            // Redraws one row straight from an update without rebinding. The row is drawn only if
            // position minus the first visible position points to an existing child; otherwise
            // nothing changes here and the next getView shows the stored values. Example: first
            // visible 4 and position 6 give child 2.
            String info;
            String downloaded;
            int firstVisiblePosition = activity.downListView.getFirstVisiblePosition();
            if (position - firstVisiblePosition >= 0) {
                View view = activity.downListView.getChildAt(position - firstVisiblePosition);
                if (view != null) {
                    ViewHodler holder = (ViewHodler) view.getTag();
                    if (holder == null) {
                        Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                        return;
                    }

                    int bar = 0;
                    if (data.fileSize != 0)
                        bar = (int) (data.currentSize * 100 / data.fileSize);
                    if (bar >= 100)
                        bar = 100;

                    holder.setButtonStyle(2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_bg));
                    } else {
                        holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_bg));
                    }
                    // The speed text from Utils.calcSize gets a per-second suffix; it is shown
                    // only for 1006.
                    String speeds = speed + "/s";
                    // Sizes below 1 GiB (1024 * 1024 * 1024 bytes) are shown in MB and larger ones
                    // in GB, with one decimal; the downloaded part uses the same unit without a
                    // suffix. Example: fileSize 52,428,800 and currentSize 13,107,200 give
                    // "12.5/50.0M".
                    if (data.fileSize < 1073741824L) {
                        info = new DecimalFormat("0.0").format((float) data.fileSize / 1024 / 1024) + "M";
                        downloaded = new DecimalFormat("0.0").format((float) data.currentSize / 1024 / 1024);
                    } else {
                        info = new DecimalFormat("0.0").format((float) data.fileSize / 1024 / 1024 / 1024) + "G";
                        downloaded = new DecimalFormat("0.0").format((float) data.currentSize / 1024 / 1024 / 1024);
                    }

                    // Keeps the row's click listener in step so a following install click sees the
                    // new size; the path is filled in only if the listener has none.
                    holder.listener.setUrl(data.downUrl);
                    holder.listener.setDownSize(data.currentSize);
                    if(TextUtils.isEmpty(holder.listener.getFilePath()))
                    {
                        holder.listener.setFilePath(data.filePath);
                    }

                    // The bar is shown and the note hidden by default; only 1004 and 1005 hide the
                    // bar again, and a status outside 1004 to 1008 leaves the rest of the row as
                    // it was.
                    holder.bar.setVisibility(View.VISIBLE);
                    holder.note.setVisibility(View.GONE);
                    switch (data.status) {

                        case 1004:
                            holder.task_speed.setText("");
                            holder.bar.setProgress(100);
                            holder.bar.setVisibility(View.GONE);
                            holder.task_status_tv.setText(info);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                            break;

                        case 1005:
                            holder.task_speed.setText("");
                            holder.note.setVisibility(View.VISIBLE);
                            holder.bar.setVisibility(View.GONE);
                            holder.bar.setProgress(bar);
                            holder.task_status_tv.setText(downloaded + "/" + info);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));

                            break;
                        case 1006:
                            holder.task_speed.setText(speeds);
                            holder.bar.setProgress(bar);
                            holder.task_status_tv.setText(downloaded + "/" + info);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_stop));
                            break;
                        case 1007:
                            holder.task_speed.setText("");
                            holder.bar.setProgress(bar);
                            holder.task_status_tv.setText(downloaded + "/" + info);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                            holder.setButtonStyle(3);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                            } else {
                                holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                            }
                            break;
                        case 1008:
                            holder.task_speed.setText("");
                            holder.bar.setProgress(bar);
                            holder.task_status_tv.setText(downloaded + "/" + info);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_waitting));
                            break;

                    }

                }
            }

        }

        /**
         * 之后用于更新其它的进度状态
         */
        @SuppressLint("NewApi")
        public void updateView(int position, int type) {
            // Redraws one visible row for an event type and, for 30, 31 and 32, also writes the
            // resulting status into the row: 30 and 32 become 33 (open), 31 becomes 34 (install).
            // Other types change only the view, so callers set the row's status themselves. The
            // bounds check comes after the view lookup, so a position past the end does nothing.
            int firstVisiblePosition = activity.downListView.getFirstVisiblePosition();
            if (position - firstVisiblePosition >= 0) {
                View view = activity.downListView.getChildAt(position - firstVisiblePosition);
                if (view != null) {
                    ViewHodler holder = (ViewHodler) view.getTag();
                    if (holder == null) {
                        Log.e("PreDownLoadActiviry", "[error][updateView][holder is null]");
                        return;
                    }

                    if (list == null || list.size() <= position) {
                        return;
                    }

                    DownInfo item = list.get(position);

                    holder.setButtonStyle(2);
                    holder.note.setVisibility(View.GONE);
                    switch (type) {
                        case 33:
                            holder.bar.setVisibility(View.GONE);
                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                            item.status = 33;

                            holder.setButtonStyle(1);

                            break;

                        case 31:

                            holder.bar.setVisibility(View.GONE);
                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                            item.status = 34;

                            break;
                        case 32:

                            holder.bar.setVisibility(View.GONE);
                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                            item.status = 33;

                            holder.setButtonStyle(1);

                            break;

                        case 30:
                            holder.bar.setVisibility(View.GONE);
                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_open));
                            item.status = 33;

                            holder.setButtonStyle(1);

                            break;
                        case 35:
                            holder.bar.setVisibility(View.GONE);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_to_be_install));

                            break;
                        case 36:
                            holder.bar.setVisibility(View.GONE);
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_installing));

                            break;

                        case 1004://已下载待安装可以安装
                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_install));
                            break;

                        case 1005://刚进页面还未开始下载应该为下载
                            holder.note.setVisibility(View.VISIBLE);
                            holder.task_speed.setText("");
                            holder.bar.setVisibility(View.GONE);
                            holder.bar.setProgress(0);
                            holder.task_status_tv.setText("");
                            // calcSize is wrapped so a formatting failure still leaves the
                            // download label set below.
                            try {
                                String info = Utils.calcSize(item.fileSize);
                                holder.task_status_tv.setText(info);
                            } catch (Exception e) {
                                Log.e("PreDownLoadActiviry", "[updateView(int,int)][Exception]" + e);
                            }
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_download));
                            break;

                        case 1006:// 这是正常情况下点击下载正在下载的按钮显示的状态
                            // Only the speed is cleared; progress and label come with the next
                            // progress update.
                            holder.task_speed.setText("");
                            break;
                        case 1007:

                            holder.task_speed.setText("");
                            holder.task_action_btn.setText(activity.getResources().getString(R.string.s_continue));
                            holder.setButtonStyle(3);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                holder.bar.setProgressDrawable(activity.getDrawable(R.drawable.down_load_progress_pause_bg));
                            } else {
                                holder.bar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.down_load_progress_pause_bg));
                            }
                            break;

                    }

                }
            }
        }

    }

    /**
     * Acts on the row whose data getView and updateView last stored here. The action is chosen by
     * comparing the button's current text with string resources, so a row's label is its state:
     * stop cancels, download or continue starts, install installs, open launches.
     */
    static class ItemClickListener implements View.OnClickListener {

        private   String url;
        private  long downSize;
        private  long fileSize;
        private  String pkgName;
        // 用于记录当前按的是哪一个按钮
        private int possition;
        private  String filePath;

        final PreDownLoadActiviry activity;

        ItemClickListener(PreDownLoadActiviry activiry) {
            activity = activiry;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPkgName(String pkg) {
            this.pkgName = pkg;
        }
        // 传入下标
        public void setPossition(int i) {
            this.possition = i;
        }

        public void setFilePath(String path) {
            this.filePath = path;
        }

        public void setFileSize(long size) {
            this.fileSize = size;
        }

        public void setDownSize(long size) {
            this.downSize = size;
        }

        public String getFilePath(){
            return  this.filePath;
        }

        @Override
        public void onClick(View view) {
            // Stop cancels by package name; a row without one cannot be paused from here.
            if (activity.getResources().getString(R.string.s_stop).equals(((Button) view).getText().toString())) {// 正在下载的时候点击的是暂停按钮
                if (!TextUtils.isEmpty(pkgName)) {
                    activity.multiTaskBuiler.cancel(pkgName);
                }
            } else if (activity.getResources().getString(R.string.s_download).equals(((Button) view).getText().toString())
                    || activity.getResources().getString(R.string.s_continue).equals(((Button) view).getText().toString())) {//点击下载,先确定能否下载
                // A status of 0 from NetUtils.getNetworkStatus stops here with a toast before any
                // download work.
                if(NetUtils.getNetworkStatus() == 0){
                    Toast.makeText(activity,activity.getString(R.string.checking_network),Toast.LENGTH_SHORT).show();
                    return;
                }
                // A continue click is passed on as is_wifi_confirm true, a download click as
                // false.
                boolean is_wifi_confirm = activity.getResources().getString(R.string.s_continue).equals(
                        ((Button) view).getText().toString());
                // Re-reads the row from downInfoList by position so the latest row data is used; a
                // position past the end does nothing.
                if (activity.downInfoList != null && activity.downInfoList.size() > possition) {
                    activity.prepareAddDownFile(activity.downInfoList.get(possition), is_wifi_confirm);
                }

                // 已下载待安装
            } else if (activity.getResources().getString(R.string.s_install).equals(((Button) view).getText().toString())) {
                if (!TextUtils.isEmpty(filePath)){

                    File fileLocation = new File(filePath);

                    // Installs only when the file exists and at least fileSize bytes are recorded
                    // as downloaded. Example: downSize 7,000,000 with fileSize 8,000,000 shows the
                    // error toast. Code 2 ends up as the InstallTask type.
                    if(fileLocation.exists() && downSize >= fileSize)
                        activity.installAppByNomal(filePath, pkgName, 2, possition);
                    else {
                        Toast.makeText(activity, activity.getString(R.string.file_install_err), Toast.LENGTH_SHORT).show();
                        Log.e("PreDownLoadActiviry","[File Not Found][downSize != fileSize]");
                    }

                }else
                {
                    Log.e("PreDownLoadActiviry","[filePath][isEmpty]");
                }


                // 已安装时按钮的点击事件是打开应用
            } else if (activity.getResources().getString(R.string.s_open).equals(((Button) view).getText().toString())) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry;
                    // setFlags then throws and, like a failed start, ends in the catch, where the
                    // frozen-app list decides which toast appears.
                    Intent it = TransferApplication.getInstance().getPackageManager().getLaunchIntentForPackage(
                            pkgName);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activity.startActivity(it);
                } catch (Exception e) {

                    if (activity.getItInFreezon(pkgName))
                        Toast.makeText(activity, activity.getString(R.string.freezon), Toast.LENGTH_LONG).show();
                    else {
                        Toast.makeText(activity, activity.getString(R.string.open_app_error), Toast.LENGTH_SHORT).show();
                        Log.e("PreDownLoadActiviry", "Open App error " + pkgName);
                    }

                }
            }

        }

    }

    /**
     * Caches a row's child views and its click listener on the view tag, so rebinding and in-place
     * updates need no findViewById.
     */
    static class ViewHodler {
        // 用于显示状态
        TextView task_status_tv;
        //图标
        ImageView img;
        //标题
        TextView titleView;
        // 显示速度
        TextView task_speed;
        //进度条
        ProgressBar bar;
        // 操作按钮
        Button task_action_btn;


        TextView note;

        // 按钮的点击时间
        ItemClickListener listener;
        final PreDownLoadActiviry activity;

        ViewHodler(PreDownLoadActiviry activiry) {
            activity = activiry;
        }

        /**
         * Every value of i gives the same background and text colour; callers pass 1, 2 or 3
         * according to status.
         */
        public void setButtonStyle(int i) {

            if (task_action_btn != null) {
                task_action_btn.setBackgroundResource(R.drawable.down_btn_bg);
                task_action_btn.setTextColor(activity.getResources().getColor(R.color.color_4d8fe0));
            }
        }
    }
}
