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

public class PreDownLoadActiviry extends BaseActivity
{
    private static final String TAG = "PreDownLoadActiviry";
    private TextView menu_title;
    private RelativeLayout menu_back;

    // 用于网络检查
    private NetUtils netUtils = null;

    int NET = -1;

    // 用于列表
    ListView downListView = null;
    PreDownLoadActiviry$DownListAdapter myAdapter = null;

    List<PreDownLoadActiviry$DownInfo> downInfoList = new ArrayList<>();

    private ImageView no_data_img;

    private DotStub.DataBuilder dataBuilder;

    DotStub.DownloadMultiTaskBuiler multiTaskBuiler;

    private final static int MSG_BTN_CLICK = 1001;
    private final static int MSG_NET_REQ_BACK = 1101;
    private final static int MSG_NET_CHANGED_CALL = 1102;



    private static final int STATUS_APP_INSTALL = 30;
    private static final int STATUS_APP_UNINSTALL = 31;
    private static final int STATUS_APP_REPLASCE = 32;
    // 正常应该显示已安装或者打开
    private static final int STATUS_APP_INSATLLED = 33;
    private static final int STATUS_APP_UNINSTALLED = 34;
    private static final int STATUS_APP_WAITTING = 35;// 等待安装状态
    private static final int STATUS_APP_INSTALLING = 36;


    QKAlertDialog alertDialog = null;


    // 用于tip相关
    private TextView tvLoading = null;
    // app刚进入的时候需要屏蔽掉按钮状态显示
    private boolean isOnCreate = true;

    @Override
    protected void onResume() {
        if(!isOnCreate && TextUtils.equals(Build.MANUFACTURER.toLowerCase(),"meizu")) {
            new Thread() {
                public void run() {
                    btnStateRefresh();

                }
            }.start();
        }
        super.onResume();
    }

    final void btnStateRefresh(){
        if (downInfoList != null && downInfoList.size() > 0) {
            for (PreDownLoadActiviry$DownInfo downInfo : downInfoList) {
                if(Utils.isInstalled(TransferApplication.getInstance(),downInfo.pkgName)) {
                    downInfo.status = STATUS_APP_INSATLLED;
                } else if(downInfo.status == STATUS_APP_INSATLLED) {
                    downInfo.status = 1004;
                }
            }
            PreDownLoadActiviry.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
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

        initListener();

        loadAppList();

        NET = netUtils.getNetworkType();
    }

    private void initListener() {
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();

        multiTaskBuiler = DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
        multiTaskBuiler.buildCallbackListener(multiTaskListener);

        InstallTaskManager.getInstance().addAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().addAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().addNetStatusListener(iNetListener);
    }

    private void unregistListener() {
        multiTaskBuiler.removeCallbackListener(multiTaskListener);
        InstallTaskManager.getInstance().removeAppInstallListener(iAppInstallManagerListener);
        DownLoadManager.getInstance().removeAppStatusListener(appStatusListener);
        DownLoadManager.getInstance().removeNetStatusListener(iNetListener);
    }

    // 下载任务的状态与进度回调
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {

        @Override
        public void update(Map<String, DataInfo> map) {

        }

        @Override
        public void updateStatus(String downUrl, DataInfo.Status status, int code) {

        }

        @Override
        public void updateProgress(final DataInfo info) {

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

        switch (net_type) {
            case 0:
                boolean 有下载任务 = false;
                if (downInfoList != null && downInfoList.size() > 0) {
                    int size = downInfoList.size();
                    for (int i = 0; i < size; i++) {
                        PreDownLoadActiviry$DownInfo info = downInfoList.get(i);

                        if (info.status > 0 && info.status <= 4) {

                            有下载任务 = true;
                            break;
                        }
                    }

                }


                if (有下载任务)
                    showNoNetDialog();
                break;
            case 2:

            case 3:
                boolean 有下载任务_wifi = false;
                if (downInfoList != null && downInfoList.size() > 0) {
                    int size = downInfoList.size();
                    for (int i = 0; i < size; i++) {
                        PreDownLoadActiviry$DownInfo info = downInfoList.get(i);

                        if (info.status > 0 && info.status <= 4) {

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

    final void initDataFromDB(){
        dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();

        Map<String, DataInfo> maps = dataBuilder.executeAllDownTask();// 获取所有已下载或正在下载的应用信息

        if (maps != null && maps.size() > 0) {

            Set<String> keys = maps.keySet();

            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();
                DataInfo data = maps.get(key); // 获取key值所对应的value，即为下载应用的具体信息

                for (PreDownLoadActiviry$DownInfo info : downInfoList) {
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
        if (TextUtils.isEmpty(pkg)) {
            return false;
        } else {
            return this.isAppInstalled(pkg);
        }
    }

    public boolean isAppInstalled(String pkg) {
        PackageInfo pi = null;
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

    private InstallTaskManager.IAppInstallManagerListener iAppInstallManagerListener = new InstallTaskManager.IAppInstallManagerListener() {
        @Override
        public void onAppInstalled(String pkg) {
            if (downInfoList != null && downInfoList.size() > 0) {

                for (int i = 0; i < downInfoList.size(); i++) {
                    PreDownLoadActiviry$DownInfo info = downInfoList.get(i);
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
                    PreDownLoadActiviry$DownInfo info = downInfoList.get(i);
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
                    PreDownLoadActiviry$DownInfo info = downInfoList.get(i);
                    if (!TextUtils.isEmpty(info.pkgName) && info.pkgName.equals(pkg)) {
                        sendMessageToHandler(MSG_BTN_CLICK, i, STATUS_APP_UNINSTALL);
                        break;
                    }
                }
            }
        }

    };


    private void findAndRefershView(PreDownLoadActiviry$DownInfo downList ,String speed){

        if (downInfoList != null && downInfoList.size() > 0 && downList != null && myAdapter != null) {

            int count = 0;

            for (PreDownLoadActiviry$DownInfo info : downInfoList) {

                if (info.downUrl.equals(downList.downUrl)) {

                    info.speed = speed;
                    info.currentSize = downList.currentSize;
                    if(downList.fileSize <= info.fileSize && info.fileSize > 0){
                        downList.fileSize = info.fileSize;
                    }

                    if(TextUtils.isEmpty(info.filePath))
                        info.filePath = downList.filePath;

                    info.status = downList.status;

                    myAdapter.updateView( count, info, speed);

                    return;
                }

                count++;

            }

        }

    }

    private void findAndRefershView(int position,int status){
        if (downInfoList != null && downInfoList.size() > 0 && myAdapter != null) {
                if(downInfoList.size()>position)
                    downInfoList.get(position).status = status;

                if(1005 == status && downInfoList.size()>position){

                    PreDownLoadActiviry$DownInfo info = downInfoList.get(position);
                    if(info.currentSize >0 && info.currentSize == info.fileSize){
                        info.status = 1004;// 已下载按钮应该为安装
                        status = 1004;
                    }

                }

                if(status != 1004)
                    myAdapter.updateView( position, status);

            }

    }

    private void findAndRefershView(String pkg, int type) {

        if (downInfoList != null && downInfoList.size() > 0 && myAdapter != null && !TextUtils.isEmpty(pkg)) {

            int count = 0;
            for (PreDownLoadActiviry$DownInfo info : downInfoList) {

                if (info.pkgName.equals(pkg)) {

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

                    if(STATUS_APP_UNINSTALL == type && 1005 == info.status){

                        myAdapter.updateView( count, info.status);
                        break;
                    }

                    // 卸载后若下载的文件已不存在，则恢复为未下载状态
                    if(STATUS_APP_UNINSTALL == type && !TextUtils.isEmpty(info.filePath)){

                        File fileDown = new File(info.filePath);
                        if(fileDown != null && !fileDown.exists())
                        {
                            info.status = 1005;
                            type  = 1005;
                        }
                    }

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
        if (info != null) {

            String data = "";

            PreDownLoadActiviry$DownInfo download = new PreDownLoadActiviry$DownInfo(PreDownLoadActiviry.this);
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

        PreDownLoadActiviry$DownInfo download = new PreDownLoadActiviry$DownInfo(PreDownLoadActiviry.this);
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
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        // 有数据展示列表
        if (downInfoList != null && downInfoList.size() > 0) {
            tvLoading.setVisibility(View.GONE);

            myAdapter = new PreDownLoadActiviry$DownListAdapter(PreDownLoadActiviry.this, PreDownLoadActiviry.this, downInfoList);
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
        unregistListener();
        super.onDestroy();
    }


    final  void installAppByNomal(String filePath, String pkg, int code, int position){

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

        try {
            Bundle localBundle = getContentResolver().call(Uri.parse("content://com.zenlalio.android.launcher3.InterfaceProvider"), "getFreezerList", null, null);
            if(localBundle != null){
                ArrayList<String> freezonList =  localBundle.getStringArrayList("freezerList");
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
        }  catch (Exception localException)
        {
            Log.d("PreDownLoadActiviry", localException.toString());
        }

        return false;
    }

    @SuppressLint("HandlerLeak")
    final Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_BTN_CLICK:
                    findAndRefershView(msg.arg1, msg.arg2);

                    break;

                // 请求数据完以后更新布局
                case MSG_NET_REQ_BACK:
                    initList();
                    break;

                case MSG_NET_CHANGED_CALL:

                    try {
                        int netStatus = (int) msg.obj;
                        onNetChangedCall(netStatus);
                    } catch (Throwable e) {

                    }

                    break;

            }
            super.dispatchMessage(msg);
        }

    };

    void sendMessageToHandler(int what, int arg1, int arg2) {
        Message msgMsg = mHandler.obtainMessage();
        msgMsg.what = what;
        msgMsg.arg1 = arg1;
        msgMsg.arg2 = arg2;
        msgMsg.sendToTarget();
    }

    private void loadAppList() {

        new Thread() {

            public static final String REALSE_HOST = "http://api.appstore.example/";
            private static final String TEST_HOST = "http://test.appstore.example/";

            // 拉取应用列表
            public static final String DOWNLOAD_APPLIST_ACTION_NEW = "cms/file/getFileListByTempletName.action";

            @Override
            public void run() {

                try {

                    URL url = new URL(REALSE_HOST + DOWNLOAD_APPLIST_ACTION_NEW);

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Content-Type", "application/octet-stream");
                    con.setUseCaches(false);
                    con.setConnectTimeout(15 * 1000);
                    con.setReadTimeout(10 * 1000);
                    con.connect();

                    String postData = preRequestData();
                    OutputStream outStream = con.getOutputStream();
                    outStream.write(postData.getBytes("UTF-8"));
                    outStream.flush();

                    int responseCode = con.getResponseCode();
                    Log.e(TAG, "[responseCode]" + responseCode);
                    if (responseCode == 200) {

                        InputStreamReader isr = new InputStreamReader(con.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        String response = "";
                        StringBuilder sb = new StringBuilder(response);

                        while ((response = br.readLine()) != null) {
                            sb.append(response);
                        }

                        response = sb.toString();

                        Log.e(TAG, "[response]" + response);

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
                        initDataFromDB();
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_NET_REQ_BACK;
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

            private List<PreDownLoadActiviry$DownInfo> resevieDataSource(String response) {

                if (response == null || response.equals("")) {
                    return null;
                }

                Map<String, DotStub.DataBuilder.DataInfo> dbValues = null;

                try {
                    dbValues = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder().executeAllDownTask();
                } catch (Throwable e) {
                    Log.e(TAG, "[resevieDataSource][Throwable]" + e);
                }
                if (dbValues == null) {
                    dbValues = new ArrayMap<String, DotStub.DataBuilder.DataInfo>();
                }

                List<PreDownLoadActiviry$DownInfo> arrayList = null;

                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jass = object.getJSONArray("data");
                    int length_jass = jass.length();

                    Log.e(TAG, "receive data.leng = " + length_jass);

                    if (length_jass <= 0) {
                        return null;
                    }

                    arrayList = new ArrayList<>();

                    for (int i = 0; i < length_jass; i++) {
                        JSONObject jsonObjects = (JSONObject) jass.get(i);

                        PreDownLoadActiviry$DownInfo info = new PreDownLoadActiviry$DownInfo(PreDownLoadActiviry.this);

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
                            info.status = 1005;
                            info.currentSize = 0;

                            // 备注字段中"#"后的第二段为versionCode
                            String noteTemp = jsonObjects.getString("fileRemark");
                            String[] fileRemarkStrs = null;
                            int versionCode = 0;
                            if (!TextUtils.isEmpty(noteTemp)) {
                                fileRemarkStrs = noteTemp.split("#");
                            }

                            if (fileRemarkStrs != null && fileRemarkStrs.length > 1) {
                                try {
                                    versionCode = Integer.parseInt(fileRemarkStrs[1]);
                                } catch (Exception e) {
                                    Log.e(TAG, "[loadAllApp][Exception][versionCode]" + e);
                                }
                            }

                            info.versionCode = versionCode;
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

    public void prepareAddDownFile(final PreDownLoadActiviry$DownInfo info,boolean is_wifi_confirm) {
        if (info == null || TextUtils.isEmpty(info.downUrl)) {
            return;
        }

        if(is_wifi_confirm){
            QdasUtil.tuijianDot("BiBei", info.pkgName);
        }

        switch (netUtils.getNetworkType()) {

            case 2:

            case 3:
                showWifiTypeDownDialog(info.downUrl,info,is_wifi_confirm);
                break;

            case 1:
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

                break;

            default:
                break;
        }

    }

    public void showWifiTypeDownDialog(final String url,final PreDownLoadActiviry$DownInfo info,final boolean is_wifi_confirm) {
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
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }

    }

    // 断网时提示(激发式的提示)
    private void showNoNetDialog() {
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
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });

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

        if (Build.VERSION.SDK_INT >= 17) {
            result = isDestroyed();
        }

        return result;
    }

}
