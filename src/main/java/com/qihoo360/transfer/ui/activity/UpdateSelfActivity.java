/*
 * Shows a self-update prompt built from intent extras: version, size and a localized change log,
 * with cancel and update buttons. The extras are copied into a SoftItem that the update button's
 * listener reads later. On update, the download library is asked for an existing task keyed by
 * this app's own package name. That record decides between a fresh download, a resumed one, or
 * handing an already complete package to the system installer. The prompt finishes itself after
 * each of these choices, on cancel, and whenever it is paused.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;
import java.util.Locale;

/**
 * 版本更新dialog
 */
public class UpdateSelfActivity extends BaseActivity {
    private static final String TAG = "UpdateSelfActivity";
    //取消
    private RelativeLayout rl_Cancel = null;

    //升级
    private RelativeLayout rl_Update = null;

    //版本号
    private TextView tv_VersionName = null;

    //文件大小
    private TextView tv_FileSize = null;

    // 更新内容
    private TextView tv_UpdateContent = null;

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required or
        // the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null background drawable means the window paints no background of its own behind the
        // layout.
        this.getWindow().setBackgroundDrawable(null);
        this.setContentView(R.layout.update_self_activity);
        //状态栏 字体更换为深色
        setDarkStatusIcon(true);

        //状态栏、导航栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        tv_VersionName = (TextView) this.findViewById(R.id.TVVersionName);
        tv_FileSize = (TextView) this.findViewById(R.id.TVFileSize);
        tv_UpdateContent = (TextView) this.findViewById(R.id.TVUpdateContent);
        // Final so the update button's listener can capture it; it is filled from the extras here
        // and read only inside that listener.
        final SoftItem item = new SoftItem();


        //设置数据
        String versionName;
        long fileSize;
        String updateContent;
        String updateContentEN;
        String updateContentTW;
        // Any Throwable while reading the extras closes the prompt with a failure toast and
        // returns before any text or listener is set.
        try {
            Intent intent = getIntent();
            String versionCode = intent.getStringExtra("versionCode");
            versionName = intent.getStringExtra("versionName");
            // A missing fileSize extra defaults to 0.
            fileSize = intent.getLongExtra("fileSize", 0);
            updateContent = intent.getStringExtra("updateLog");
            updateContentEN = intent.getStringExtra("updateLogEng");
            updateContentTW = intent.getStringExtra("updateLogTW");
            String down_url = intent.getStringExtra("downUrl");
            String appMd5 = intent.getStringExtra("appMd5");
            String app_name = intent.getStringExtra("appName");
            String apk_icon = intent.getStringExtra("apkIconUrl");
            intent.getBooleanExtra("silenceUpdate", false);

            item.appdownurl = down_url;
            item.versionCode = versionCode;
            item.versionName = versionName;
            item.appMd5 = appMd5;
            item.fileSize = fileSize;
            // Keyed by this app's own package name, so the download task looked up on click is the
            // task for this app itself.
            item.pkgname = TransferApplication.getInstance().getPackageName();
            item.title = app_name;
            item.flashIconUrl = apk_icon;
            // Falls back to the app's own label when appName is missing or empty.
            if (TextUtils.isEmpty(item.title)) {
                item.title = this.getString(R.string.toolbar_transfer_text);
            }
        } catch (Throwable e) {
            finish();
            Toast.makeText(getApplicationContext(), R.string.update_check_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final String filesize = Utils.calcSize(fileSize);
        tv_VersionName.setText(String.format(this.getString(R.string.update_title), versionName));
        tv_FileSize.setText(String.format(this.getString(R.string.update_filesize), filesize));
        // Chinese locales show updateLog, replaced by updateLogTW when the country is TW; every
        // other language shows updateLogEng. For example, zh_TW sets the text twice and ends with
        // the TW log, zh_CN keeps updateLog, and en_US uses the English log.
        if (isZh()) {
            tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateContent));
            if (isTw()) {
                tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateContentTW));
            }
        } else {
            tv_UpdateContent.setText(String.format(getString(R.string.update_log), updateContentEN));
        }


        rl_Cancel = (RelativeLayout) this.findViewById(R.id.RLCancel);
        rl_Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_Update = (RelativeLayout) this.findViewById(R.id.RLUpdate);
        rl_Update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both builders come from the same DotStub instance obtained with the application
                // context.
                final DataBuilder dataBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDataBuilder();
                final DownloadMultiTaskBuiler downloadMTBuilder = DotStub.getInstance(TransferApplication.getInstance()).getDownloadMTBuilder();
                // Looks up the download record for this package; null means none exists, otherwise
                // its versionCode and status choose among the branches below.
                DataInfo taskStatus = dataBuilder.executeTaskByPkgName(item.pkgname);
                if (taskStatus != null) {
                    //如果versionCode为空 则version异常 直接走下载流程
                    if (TextUtils.isEmpty(taskStatus.versionCode)) {
                        // Unlike the other branches, the request is filled on the UI thread before
                        // it is queued on the shared executor.
                        final DataInfo resData = new DataInfo();
                        resData.packageName = item.pkgname;
                        resData.fileSize = item.fileSize;
                        resData.versionCode = item.versionCode;
                        resData.versionName = item.versionName;
                        resData.downUrl = item.appdownurl;
                        resData.iconUrl = item.flashIconUrl;
                        resData.showName = item.title;
                        GlobalThread.threadExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                downloadMTBuilder.excuteByPackageName(resData);
                            }
                        });
                        Toast.makeText(getApplicationContext(), getString(R.string.toolbar_download_text), Toast.LENGTH_LONG).show();
                        finish();
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        // Returns so that the finish and transition at the end of onClick are not
                        // run a second time.
                        return;
                    } else if (TextUtils.equals(item.versionCode, taskStatus.versionCode)) {
                        //versionCode相同，如果状态在暂停，下载失败，正在下载中，无安装包 均走下载流程
                        if (taskStatus.status == DataInfo.Status.DOWN_COMPLETE) {
                            //versionCode 相同，且 status状态已成功
                            File file = new File(taskStatus.downPath);
                            if (file == null || !file.exists() || file.length() == 0) {//文件不存在或为空的，直接走下载流程
                                // The record says complete but its file is missing or empty, so
                                // the same version is downloaded again; there is no return, so the
                                // shared finish at the end closes the prompt.
                                GlobalThread.threadExecutor().execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        final DataInfo resData = new DataInfo();
                                        resData.packageName = item.pkgname;
                                        resData.fileSize = item.fileSize;
                                        resData.versionCode = item.versionCode;
                                        resData.versionName = item.versionName;
                                        resData.downUrl = item.appdownurl;
                                        resData.iconUrl = item.flashIconUrl;
                                        resData.showName = item.title;
                                        downloadMTBuilder.excuteByPackageName(resData);
                                    }
                                });
                                Log.e(TAG, "[onClick][if][download][version Down]");
                                Toast.makeText(getApplicationContext(), getString(R.string.toolbar_download_text), Toast.LENGTH_LONG).show();
                            }
                            //文件非空则安装
                            else if (file.length() > 0) {
                                // The installer is given the file at the record's downPath, the
                                // same path just checked for size.
                                Uri apkUri = Uri.fromFile(new File(taskStatus.downPath));
                                Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                                handlerIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                handlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                //7.0起file://交给安装器会抛异常，同下载页的做法放开检查
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                }
                                // Records this package in the application-wide installAppMap with
                                // the value normal_self before the installer is started.
                                TransferApplication.getInstance().installAppMap.put(item.pkgname, "normal_self");
                                startActivity(handlerIntent);
                                // Finishes without the custom transition that the download
                                // branches use, and returns before the shared finish.
                                finish();
                                return;
                            }
                            // Reached only after the redownload branch above, since the install
                            // branch always returns.
                            Log.e(TAG, "[onClick][if][STATUS_SUCCESS]");
                        } else {//续传下载
                            // The same version is present but not complete, so the identical
                            // request is queued again; no toast is shown on this path.
                            GlobalThread.threadExecutor().execute(new Runnable() {

                                @Override
                                public void run() {
                                    final DataInfo resData = new DataInfo();
                                    resData.packageName = item.pkgname;
                                    resData.fileSize = item.fileSize;
                                    resData.versionCode = item.versionCode;
                                    resData.versionName = item.versionName;
                                    resData.downUrl = item.appdownurl;
                                    resData.iconUrl = item.flashIconUrl;
                                    resData.showName = item.title;
                                    downloadMTBuilder.excuteByPackageName(resData);
                                }
                            });
                            Log.e(TAG, "[onClick][if][resumeDownload]");
                        }
                    } else {//正常下载
                        // The record holds a different version. For example, a record with
                        // versionCode 10 while 11 is offered lands here and queues 11.
                        Log.e(TAG, "[onClick][if][download][version Down]");
                        GlobalThread.threadExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                final DataInfo resData = new DataInfo();
                                resData.packageName = item.pkgname;
                                resData.fileSize = item.fileSize;
                                resData.versionCode = item.versionCode;
                                resData.versionName = item.versionName;
                                resData.downUrl = item.appdownurl;
                                resData.iconUrl = item.flashIconUrl;
                                resData.showName = item.title;
                                downloadMTBuilder.excuteByPackageName(resData);
                            }
                        });
                        Toast.makeText(getApplicationContext(), getString(R.string.toolbar_download_text), Toast.LENGTH_LONG).show();
                    }
                } else {//无任务，走下载流程
                    Log.e(TAG, "[onClick][if][download]");
                    GlobalThread.threadExecutor().execute(new Runnable() {

                        @Override
                        public void run() {
                            final DataInfo resData = new DataInfo();
                            resData.fileSize = item.fileSize;
                            resData.packageName = item.pkgname;
                            resData.versionCode = item.versionCode;
                            resData.versionName = item.versionName;
                            resData.downUrl = item.appdownurl;
                            resData.iconUrl = item.flashIconUrl;
                            resData.showName = item.title;
                            // Only this path, where no record exists, passes the extra true
                            // argument to excuteByPackageName.
                            downloadMTBuilder.excuteByPackageName(resData, true);
                        }
                    });
                    Toast.makeText(getApplicationContext(), getString(R.string.toolbar_download_text), Toast.LENGTH_LONG).show();
                }
                // Shared exit for every branch that does not return early.
                finish();
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            }
        });
    }

    /**
     * Reads the language code of the current configuration locale; for two-letter codes such as
     * zh, endsWith behaves like an equality check.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * True only for country TW; other Chinese regions such as HK get the simplified log.
     */
    private boolean isTw() {
        Locale locale = getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if (country.endsWith("TW"))
            return true;
        else
            return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Finishing on pause closes the prompt whenever it leaves the foreground, for example when the
     * installer opens or the user goes home, so it does not stay in the back stack.
     */
    @Override
    protected void onPause() {

        this.finish();
        super.onPause();
    }
}
