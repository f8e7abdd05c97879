/*
 * Installs a downloaded APK and turns each install event into reports, listener calls and launcher
 * UI updates. execute reads the download record for the package name set earlier, fills an
 * InstallInfo and passes it, together with installListener, to InstallManager. InstallManager then
 * calls back startInstalling, success, fail or md5Status. Each stage callback builds a DotProxy
 * from the stored JSON to report that stage and forwards the event to the optional
 * InstallCallbackListener. When DotStub's abilityLauncherUI flag is set, it also updates
 * LauncherUIHelper. The constructor additionally registers installListener on the InstallManager
 * singleton.
 */
package com.os360.dotstub.install;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallHelper {

    Context context;
    // 下载回调监听
    InstallCallbackListener listener;
    DotAction dotAction;
    DownloadDataHelper downloadDataHelper;
    LauncherUIHelper launcherUIHelper;
    DotStub stub;
    private long downID = -1;
    private Utils utils;
    private String url;
    private String packageName;
    private String filePath;

    /**
     * Builds the launcher helper up front only when the stub allows launcher UI; each callback
     * creates it lazily if it is still null.
     */
    public InstallHelper(Context context) {
        this.context = context;
        utils = new Utils();
        InstallManager.getInstance().setInstallListener(installListener);
        stub = DotStub.getInstance(context);
        if (stub.abilityLauncherUI == true) {
            launcherUIHelper = new LauncherUIHelper(context);
        }
    }


    /**
     * Reads the package's stored JSON and wraps it in a new DotProxy, which is also kept in
     * dotAction.
     */
    final DotAction getDotAction(String pkgName) {

        String jsonData = new DownloadDataHelper(context).querryByPackageNameReturnJsonData(pkgName);
        dotAction = new DotProxy(pkgName, jsonData, context);
        return dotAction;
    }

    // 安装监听
    private InstallManager.ObservableListener installListener = new InstallManager.ObservableListener() {

        @Override
        public void success(String packageName, String apkFilePath) {
            try {
                if (downloadDataHelper == null)
                    downloadDataHelper = new DownloadDataHelper(context);
                // The record is flagged deleted before the JSON is read and the installed report
                // is sent.
                downloadDataHelper.updateDeletedStatus(packageName, true);

                DownloadDataHelper dataHelpers = new DownloadDataHelper(context);
                String jsonData = dataHelpers.querryByPackageNameReturnJsonData(packageName);
                dotAction = new DotProxy(packageName, jsonData, context);
                if (dotAction != null)
                    dotAction.installed(packageName);

                if (!TextUtils.isEmpty(jsonData)) {

                    try {
                        JSONObject object = new JSONObject(jsonData);
                        Utils utils = new Utils();

                        // The extra pre-download report is sent only when isPredown is present and
                        // true; malformed JSON throws JSONException, which is caught here without
                        // stopping the rest of success.
                        if (object != null && object.has("isPredown") && object.getBoolean("isPredown")) {

                            new DotActor360OS(packageName, jsonData, context).installedPreDownPreDown();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                // Read into a final local so the background thread below receives the value
                // fetched now.
                final int busByPackageName = downloadDataHelper.getBusByPackageName(packageName);

                if (listener != null) {
                    final String pkg = packageName;
                    // The listener runs on a new thread, so success and fail may reach the caller
                    // after this method returns; startInstalling calls the listener directly
                    // instead.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.success(pkg, busByPackageName);
                        }
                    }).start();

                }
                if (stub.abilityLauncherUI == true) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFinish(packageName, packageName);
                }
            } catch (Throwable e) {
                Log.e("InstallHelper", "[fail][err]" + e.getMessage());
            }
        }

        @Override
        public void fail(String packageName, String apkFilePath, int stageCode) {
            try {
                // Install-fail is reported only for stage code 0; every stage code still reaches
                // the listener and the launcher UI.
                if (stageCode == 0) {
                    dotAction = getDotAction(packageName);
                    if (dotAction != null) {
                        dotAction.installFail(packageName, apkFilePath);
                    }
                }

                if (listener != null) {
                    final String pkg = packageName;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.fail(pkg);
                        }
                    }).start();

                }
                if (stub.abilityLauncherUI == true) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFail(packageName, packageName);
                }
            } catch (Throwable e) {
                Log.e("InstallHelper", "[fail][err]" + e.getMessage());
            }
        }

        @Override
        public void startInstalling(String packageName) {
            Log.e("InstallHelper", "[startInstalling]");

            try {
                dotAction = getDotAction(packageName);
                if (dotAction != null) {
                    dotAction.installStart(packageName);
                }

                if (listener != null)
                    listener.startInstall(packageName);
                if (stub.abilityLauncherUI == true) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installStart(packageName, packageName);
                }
            } catch (Throwable e) {
                Log.e("InstallHelper", "[startInstalling][err]" + e.getMessage());
            }
        }

        @Override
        public void md5Status(InstallInfo info) {
            try {
                // Reports 0 when the download md5 and the file md5 match ignoring case and 1
                // otherwise; a mismatch also sends package, both hashes, URL and file length as an
                // error message.
                DotActorQDAS dotActorQDAS = new DotActorQDAS(context, null);

                if (info == null) {
                    dotActorQDAS.dotErrorMsg(
                            "[MD5_Exception][info is null]", "");
                    return;
                }

                // For example, webMd5 "AB12" and fileMd5 "ab12" both lower to "ab12" and count as
                // a match; a null on either side throws here and is caught below, so nothing is
                // reported.
                if (TextUtils.equals(info.webMd5.toLowerCase(),
                        info.fileMd5.toLowerCase())) {
                    dotActorQDAS.dotMD5(0);
                } else {
                    dotActorQDAS.dotMD5(1);
                    String errorStr = "pkg: " + info.pkgName + " webMd5: "
                            + info.webMd5 + " fileMd5: " + info.fileMd5
                            + " url: " + info.downUrl + " fileLength: "
                            + info.fileLength;

                    dotActorQDAS.dotErrorMsg("[MD5_Exception][" + errorStr
                            + "]", "");

                }
            } catch (Throwable e) {
                Log.e("InstallHelper", "[startInstalling][err]" + e.getMessage());
            }
        }

    };

    public void setDownloadListener(InstallCallbackListener listener) {
        this.listener = listener;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Needs setPackageName first; a missing or empty download record is logged and returns without
     * calling InstallManager or any listener.
     */
    public void execute() {

        if (downloadDataHelper == null)
            downloadDataHelper = new DownloadDataHelper(context);
        ContentValues downValues = downloadDataHelper.getValuesByPackageName(packageName);
        if (null == downValues || downValues.size() == 0) {
            Log.e("InstallHelper", "[downValues][null or size 0]" + downValues);
            return;
        }

        InstallInfo info = new InstallInfo();
        info.pkgName = packageName;
        info.filePath = downValues.getAsString("path");
        info.showName = downValues.getAsString("showname");

        Integer channeInt = downValues.getAsInteger("channel");
        // A missing channel becomes -2; the md5 is copied only for channel 2, so for any other
        // channel webMd5 stays null.
        int channel = channeInt == null ? -2 : channeInt;
        if (2 == channel)
            info.webMd5 = downValues.getAsString("md5");

        info.downUrl = downValues.getAsString("url");
        info.fromChannel = channel;
        //传递原始下载路径
        info.orgFilePath = downValues.getAsString("sourcepath");

        // Passes installListener explicitly, so this helper's callbacks receive this install's
        // events.
        InstallManager.getInstance().install(context, info, installListener);
    }



    /**
     * Chain-call form: names the package, then installs its downloaded APK.
     */
    public static class InstallBuilder {
        private final InstallHelper helper;

        /**
         * Each builder wraps a new InstallHelper, whose constructor also registers its listener
         * with InstallManager.
         */
        public InstallBuilder(Context context) {
            helper = new InstallHelper(context);
        }

        public InstallBuilder buildByPakgeName(String packageName) {
            helper.setPackageName(packageName);
            return this;
        }

        public InstallBuilder buildCallbackListener(InstallCallbackListener listener) {
            helper.setDownloadListener(listener);
            return this;
        }

        /**
         * buildByPakgeName must come first, since execute looks up the download record by that
         * name.
         */
        public void executeInstall() {
            helper.execute();
        }
    }
}
