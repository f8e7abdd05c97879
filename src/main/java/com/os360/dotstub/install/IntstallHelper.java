/*
 * Installs a package whose download record is already stored and passes each install event on to
 * several receivers. execute reads the record for the package given to setPackageName, fills an
 * InstallInfo and hands it, with installListener, to the InstallManager singleton, which the
 * constructor has also registered that listener with. installListener reports start, success and
 * failure to a new DotProxy for the package, to the optional InstallCallbackListener, and to
 * LauncherUIHelper when the stub's abilityLauncherUI flag is on. It also reports md5 comparison
 * results through DotActorQDAS. setPackageName must be called before execute, and success reads
 * downloadDataHelper, which is first assigned in execute.
 */
package com.os360.dotstub.install;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dao.PackageDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;

public class IntstallHelper {

    private Context context;
    private String packageName;
    private String filePath;
    private String url;
    private DownloadDataHelper downloadDataHelper;
    private long downID = -1;
    /**
     * Optional client callback; while it is null, only the dot and launcher UI receivers are
     * notified.
     */
    private InstallCallbackListener listener;
    private DotAction dotAction;
    private PackageDataHelper packageDataHelper;
    private Utils utils;
    private DotStub stub;
    private LauncherUIHelper launcherUIHelper;
    /**
     * Every callback catches Throwable, so an exception raised on the delivering thread is logged
     * and ends that callback without reaching InstallManager.
     */
    private InstallManager.ObservableListener installListener = new InstallManager.ObservableListener() {

        @Override
        public void success(final String pkgName) {
            try {
                // Sets the download record's deleted status to true for the installed package
                // before any receiver is told.
                downloadDataHelper.updateDeletedStatus(pkgName, true);
                dotAction = getDotAction(pkgName);
                if (dotAction != null) {
                    dotAction.installed(pkgName);
                }
                // Read on this thread and held in a final local so the background thread below can
                // pass it to listener.success.
                final int busChannel = downloadDataHelper.getBusByPackageName(pkgName);
                if (listener != null) {
                    // listener.success runs on a new thread, so the launcher UI step below does
                    // not wait for it, and the client callback may run after installFinish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.success(pkgName, busChannel);
                        }
                    }).start();
                }
                if (stub.abilityLauncherUI) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFinish(pkgName, pkgName);
                }
            } catch (Throwable t) {
                Log.e("InstallHelper", "[fail][err]" + t.getMessage());
            }
        }

        @Override
        public void fail(final String pkgName, String errorCode, int alreadyDeleted) {
            try {
                // The failure dot is sent only when alreadyDeleted is 0; the client callback and
                // the launcher UI are notified for any value.
                if (alreadyDeleted == 0) {
                    dotAction = getDotAction(pkgName);
                    if (dotAction != null) {
                        dotAction.installFail(pkgName, errorCode);
                    }
                }
                if (listener != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.fail(pkgName);
                        }
                    }).start();
                }
                if (stub.abilityLauncherUI) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installFail(pkgName, pkgName);
                }
            } catch (Throwable t) {
                Log.e("InstallHelper", "[fail][err]" + t.getMessage());
            }
        }

        @Override
        public void startInstalling(final String pkgName) {
            try {
                dotAction = getDotAction(pkgName);
                if (dotAction != null) {
                    dotAction.installStart(pkgName);
                }
                if (listener != null) {
                    // Unlike in success and fail, startInstall is called on the thread that
                    // delivers the callback.
                    listener.startInstall(pkgName);
                }
                if (stub.abilityLauncherUI) {
                    if (launcherUIHelper == null) {
                        launcherUIHelper = new LauncherUIHelper(context);
                    }
                    launcherUIHelper.installStart(pkgName, pkgName);
                }
            } catch (Throwable t) {
                Log.e("InstallHelper", "[startInstalling][err]" + t.getMessage());
            }
        }

        @Override
        public void md5Status(InstallInfo installInfo) {
            try {
                DotActorQDAS dotActorQDAS = new DotActorQDAS(context, DotStub.getInstance(context).getAppDotKey() + "");
                if (installInfo == null) {
                    dotActorQDAS.dotErrorMsg("[MD5_Exception][info is null]", "");
                } else {
                    // Case is ignored, so digests that differ only in letter case count as a match
                    // and report 0. Any other difference reports 1 and an error message with the
                    // package, both digests, the url and the file length.
                    if (TextUtils.equals(installInfo.webMd5.toLowerCase(), installInfo.fileMd5.toLowerCase())) {
                        dotActorQDAS.dotMD5(0);
                    } else {
                        dotActorQDAS.dotMD5(1);

                        String msg = "pkg: " + installInfo.pkgName + " webMd5: " + installInfo.webMd5 + " fileMd5: " + installInfo.fileMd5;
                        msg += " url: " + installInfo.downUrl + " fileLength: " + installInfo.fileLength;
                        dotActorQDAS.dotErrorMsg("[MD5_Exception][" + msg + "]", "");
                    }
                }
            } catch (Throwable t) {
                Log.e("InstallHelper", "[startInstalling][err]" + t.getMessage());
            }
        }
    };

    /**
     * Registers installListener with the InstallManager singleton and creates the launcher UI
     * helper up front when the stub enables it; the callbacks also create that helper lazily if it
     * is still null.
     */
    public IntstallHelper(Context context) {
        this.context = context;
        utils = new Utils();
        InstallManager.getInstance().setInstallListener(installListener);
        stub = DotStub.getInstance(context);
        if (stub.abilityLauncherUI) {
            launcherUIHelper = new LauncherUIHelper(context);
        }
    }

    /**
     * Builds a new DotProxy for each event and keeps it in the dotAction field, so the field
     * refers to the package of the latest event.
     */
    private DotAction getDotAction(String pkg) {
        dotAction = new DotProxy(pkg, context);
        return dotAction;
    }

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
     * Does nothing when no download record exists for packageName. The record's path, url,
     * sourcepath and channel fill the InstallInfo, and the same installListener is passed again
     * with the install call.
     */
    public void execute() {
        downloadDataHelper = new DownloadDataHelper(context);
        ContentValues value = downloadDataHelper.getValuesByPackageName(packageName);
        if (value != null) {
            InstallInfo installInfo = new InstallInfo();
            installInfo.pkgName = packageName;
            installInfo.filePath = value.getAsString("path");
            int channel = value.getAsInteger("channel");
            // only channel 2 carries a server-side md5 to verify against
            if (2 == channel) {
                installInfo.webMd5 = value.getAsString("md5");
            }
            installInfo.downUrl = value.getAsString("url");
            installInfo.fromChannel = channel;
            installInfo.orgFilePath = value.getAsString("sourcepath");
            InstallManager.getInstance().install(context, installInfo, installListener);
        }
    }
}
