/*
 * Implements DownloadProxy by driving a download service whose classes come from a DexClassLoader,
 * using reflection only. initialize must run first. It sets up that service, hands it the
 * StrongDownloadStatusMonitor singleton, and caches the info manager, client helper, download
 * manager and their classes in fields the other methods read. Items are found through
 * findInfoById, findInfoByPackageName and findInfoByUrl, which return the service's record or
 * null. Start, pause, resume and cancel then pass that record to the download manager, and
 * fromQHDownloadResInfo turns records back into DownloadItem objects.
 */
package cn.dorrorex.appstore.open.strongdownload;

import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.download.DownloadProxy;
import cn.dorrorex.appstore.open.entity.DownloadItem;
import cn.dorrorex.appstore.open.utils.DebugLog;
import cn.dorrorex.appstore.open.utils.DownloadConsts;
import cn.dorrorex.appstore.open.utils.ReflectFieldAccessor;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReflectDownloadProxy implements DownloadProxy {

    /**
     * Supplied by the constructor; every class name below is resolved through it, so it must be
     * able to load the service classes.
     */
    DexClassLoader classLoader = null;

    public ReflectDownloadProxy(DexClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * Asks the info manager for this package's record and returns null when the call throws or
     * finds nothing. The cause is printed, unwrapping an InvocationTargetException to the
     * service's own exception. Before initialize, infoMgrClass is null, so a NullPointerException
     * escapes instead of null being returned.
     */
    public Object findInfoByPackageName(String packageName) {
        try {
            // The Method is looked up again on every call; nothing is cached.
            Method method = infoMgrClass.getMethod("getDownloadInfoByPackageName", String.class);
            return method.invoke(infoMgr, packageName);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                e.getTargetException().printStackTrace();
            } else {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new ApkResInfo through its public no-arg constructor and writes each argument into
     * a service field. Note the renames: icon goes to logoUrl, md5 to resMd5, and totalSize to
     * resSize. Returns null if loading the class, finding the constructor or creating the instance
     * fails.
     */
    public Object createResInfo(String packageName, String name, String md5, String icon, String versionCode, String versionName, String url, String downloadFrom, long totalSize) {
        Object res = null;
        try {
            Class apkResInfoClass = classLoader.loadClass("com.qihoo.productdatainfo.base.ApkResInfo");
            res = apkResInfoClass.getConstructor().newInstance();
            ReflectFieldAccessor.setField(apkResInfoClass, res, "resName", name);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "resPackageName", packageName);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "resMd5", md5);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "resSize", totalSize);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "logoUrl", icon);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "versionCode", versionCode);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "versionName", versionName);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "downloadUrl", url);
            ReflectFieldAccessor.setField(apkResInfoClass, res, "downLoadFrom", downloadFrom);
            return res;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                e.getTargetException().printStackTrace();
            } else {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Service handles cached by initialize; all stay null until it returns normally.
     */
    Class infoMgrClass;
    Object infoMgr;
    Class helperClass;
    Object helper;
    Class resInfoClass;
    Class downloadManagerClass;
    Object downloadManager;

    /**
     * Any failure is thrown to the caller, and the fields after the failing step stay null. The
     * two setup calls run before the static handles are read.
     */
    public void initialize() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class globalObjsClass = classLoader.loadClass("com.qihoo.appstore.utils.GlobalObjs");
        // getDeclaredMethod finds static methods here, so each is invoked with a null receiver.
        Method m = globalObjsClass.getDeclaredMethod("onCreateDownloadProcess");
        m.invoke(null);

        m = globalObjsClass.getDeclaredMethod("init", long.class, Object.class);
        // init receives this process's id plus 9 as a long, and the monitor singleton as its
        // Object argument.
        m.invoke(null, Process.myPid() + 9L, StrongDownloadStatusMonitor.getInstance());

        // downloadInfoMgr and downloadServiceClientHelper are static fields, read with a null
        // instance.
        infoMgr = ReflectFieldAccessor.getField(globalObjsClass, null, "downloadInfoMgr");
        infoMgrClass = classLoader.loadClass("com.qihoo.appstore.downloadservice.DownloadInfoMgr");

        Class downloadObjsClass = classLoader.loadClass("com.qihoo.downloadservice.DownloadObjs");
        helper = ReflectFieldAccessor.getField(downloadObjsClass, null, "downloadServiceClientHelper");
        helperClass = classLoader.loadClass("com.qihoo.downloadservice.DownloadServiceClientHelper");

        // QHDownloadResInfo is the parameter type used to look up UpdateData and the download
        // manager's start, pause and cancel methods.
        resInfoClass = classLoader.loadClass("com.qihoo.download.base.QHDownloadResInfo");

        downloadManagerClass = classLoader.loadClass("com.qihoo.downloadmanager.DownloadManager");
        // getInstance is static, so it is invoked with a null receiver.
        downloadManager = downloadManagerClass.getMethod("getInstance").invoke(null);
    }

    /**
     * Registers an item without starting it. Only the first non-empty key among id, package name
     * and URL is searched. For example, an item with id "7" whose id lookup returns null gets a
     * new record, and its package name is never tried. Returns true when the found or newly stored
     * record has a non-empty id, and false after any reflective failure.
     */
    @Override
    public boolean addDownload(DownloadItem downloadItem) {
        Object res = null;
        if (!TextUtils.isEmpty(downloadItem.id)) {
            res = findInfoById(downloadItem.id);
        } else if (!TextUtils.isEmpty(downloadItem.packageName)) {
            res = findInfoByPackageName(downloadItem.packageName);
        } else if (!TextUtils.isEmpty(downloadItem.url)) {
            res = findInfoByUrl(downloadItem.url);
        }

        if (res == null) {
            try {
                res = createResInfo(downloadItem.packageName, downloadItem.name, downloadItem.apkMd5, downloadItem.icon, downloadItem.versionCode, downloadItem.versionName, downloadItem.url,
                        downloadItem.fromZhushou ? "opensdk-zhushou" : "opensdk", downloadItem.totalSize);

                // newDownloadInfo is resolved by its BaseResInfo parameter type. Its return value
                // replaces res, so every later step works on the service's download record, not
                // the ApkResInfo.
                Class mBaseResInfoClass = classLoader.loadClass("com.qihoo.productdatainfo.base.BaseResInfo");
                Method m = infoMgrClass.getMethod("newDownloadInfo", mBaseResInfoClass);
                res = m.invoke(infoMgr, res);

                // Set before UpdateData, so the stored record carries notVisible 0 and, when
                // given, the caller's save path.
                resInfoClass.getField("notVisible").set(res, 0);

                if (TextUtils.isEmpty(downloadItem.localPath) == false) {
                    // Only a non-empty localPath overrides the record's savePath.
                    resInfoClass.getField("savePath").set(res, downloadItem.localPath);
                }

                m = infoMgrClass.getMethod("UpdateData", resInfoClass);
                m.invoke(infoMgr, res);

                // The id is read back from the stored record; a null or empty id counts as
                // failure.
                return !TextUtils.isEmpty(ReflectFieldAccessor.getStringField(resInfoClass, res, "id"));
            } catch (IllegalAccessException e) {
                DebugLog.printIfDebug(e);
            } catch (NoSuchMethodException e) {
                DebugLog.printIfDebug(e);
            } catch (ClassNotFoundException e) {
                DebugLog.printIfDebug(e);
            } catch (NoSuchFieldException e) {
                DebugLog.printIfDebug(e);
            } catch (InvocationTargetException e) {
                if (e.getTargetException() != null) {
                    DebugLog.printIfDebug(e.getTargetException());
                } else {
                    DebugLog.printIfDebug(e);
                }
            }
        } else {
            // An existing record counts as added when it has an id; none of the item's fields are
            // written to it.
            return !TextUtils.isEmpty(ReflectFieldAccessor.getStringField(res.getClass(), res, "id"));
        }
        return false;
    }

    @Override
    public boolean supportResume() {
        return true;
    }


    /**
     * Same lookup and error handling as findInfoByPackageName, keyed by download URL.
     */
    public Object findInfoByUrl(String url) {
        try {
            Method method = infoMgrClass.getMethod("getDownloadInfoByUrl", String.class);
            return method.invoke(infoMgr, url);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                e.getTargetException().printStackTrace();
            } else {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup and error handling as findInfoByPackageName, keyed by record id.
     */
    public Object findInfoById(String id) {
        try {
            Method method = infoMgrClass.getMethod("getDownloadInfoById", String.class);
            return method.invoke(infoMgr, id);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException() != null) {
                e.getTargetException().printStackTrace();
            } else {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void cancelAll() {

    }

    /**
     * Unlike addDownload, this tries each key in turn while the lookup still returns null: id,
     * then package name, then URL. If nothing matches, nothing happens. An exception from the
     * service's cancel is printed and swallowed.
     */
    @Override
    public void cancelDownload(DownloadItem downloadItem) {
        Object res = null;
        if (!TextUtils.isEmpty(downloadItem.id)) {
            res = findInfoById(downloadItem.id);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.packageName)) {
            res = findInfoByPackageName(downloadItem.packageName);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.url)) {
            res = findInfoByUrl(downloadItem.url);
        }

        if (res != null) {
            try {
                Method m = downloadManagerClass.getMethod("cancelDownload", resInfoClass);
                m.invoke(downloadManager, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads GlobalObjs itself and reads none of the cached fields, so it can be called before
     * initialize. Failures are printed, not thrown.
     */
    @Override
    public void enableLog(Context context, File logDir, boolean logMode) {
        try {
            Class c = classLoader.loadClass("com.qihoo.appstore.utils.GlobalObjs");
            Method m = c.getDeclaredMethod("enableLog", Context.class, File.class, boolean.class);
            m.invoke(null, context, logDir, logMode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new DownloadItem copied from the record, so changing it does not change the
     * service record; returns null when no record matches.
     */
    @Override
    public DownloadItem findDownloadItemById(String id) {
        try {
            Object o = findInfoById(id);
            if (o != null) {
                DownloadItem item = new DownloadItem();
                item.fromQHDownloadResInfo(o);
                return item;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion as findDownloadItemById, with the record found by package name.
     */
    @Override
    public DownloadItem findDownloadItemByPackageName(String packageName) {
        try {
            Object o = findInfoByPackageName(packageName);
            if (o != null) {
                DownloadItem item = new DownloadItem();
                item.fromQHDownloadResInfo(o);
                return item;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same conversion as findDownloadItemById, with the record found by URL.
     */
    @Override
    public DownloadItem findDownloadItemByUrl(String url) {
        try {
            Object o = findInfoByUrl(url);
            if (o != null) {
                DownloadItem item = new DownloadItem();
                item.fromQHDownloadResInfo(o);
                return item;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public void free() {

    }

    /**
     * Converts every value of the map that getDownloads returns; list order is the map's iteration
     * order. Any failure, including a null map, returns null rather than a partial or empty list.
     */
    @Override
    public List getDownloadItems() {
        List<DownloadItem> list = null;
        try {
            Method m = infoMgrClass.getMethod("getDownloads");
            Map map = (Map) m.invoke(infoMgr);
            list = new ArrayList<DownloadItem>();
            Set<String> keys = map.keySet();
            for (String key : keys) {
                Object downloadInfo = map.get(key);
                DownloadItem item = new DownloadItem();
                item.fromQHDownloadResInfo(downloadInfo);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * The argument is tried first as an id, then as a URL. For example, passing a download URL
     * costs one failed id lookup before the URL lookup.
     */
    @Override
    public int getDownloadStatus(String urlOrId) {
        Object o = findInfoById(urlOrId);
        if (o == null) {
            o = findInfoByUrl(urlOrId);
        }
        // With no record the status is a new DownloadItem's, 0.
        return o == null ? 0 : ReflectFieldAccessor.getIntField(o.getClass(), o, "mStatus");
    }

    @Override
    public int getRunningTaskCount() {
        return 0;
    }


    /**
     * Uses the same id, package name, URL fallback as cancelDownload, then calls the download
     * manager's one-argument pauseDownload.
     */
    @Override
    public void pauseDownload(DownloadItem downloadItem) {
        Object res = null;
        if (!TextUtils.isEmpty(downloadItem.id)) {
            res = findInfoById(downloadItem.id);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.packageName)) {
            res = findInfoByPackageName(downloadItem.packageName);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.url)) {
            res = findInfoByUrl(downloadItem.url);
        }

        if (res != null) {
            try {
                Method m = downloadManagerClass.getMethod("pauseDownload", resInfoClass);
                m.invoke(downloadManager, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same fallback chain, then resumes through the download manager's two-argument
     * startDownload with true; startDownload below calls the one-argument overload instead.
     */
    @Override
    public void resumeDownload(DownloadItem downloadItem) {
        Object res = null;
        if (!TextUtils.isEmpty(downloadItem.id)) {
            res = findInfoById(downloadItem.id);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.packageName)) {
            res = findInfoByPackageName(downloadItem.packageName);
        }

        if (res == null && !TextUtils.isEmpty(downloadItem.url)) {
            res = findInfoByUrl(downloadItem.url);
        }

        if (res != null) {
            try {
                Method m = downloadManagerClass.getMethod("startDownload", resInfoClass, boolean.class);
                m.invoke(downloadManager, res, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each recognized type loads a dialog class, builds it with its Context constructor and shows
     * it. The loaded class must extend android.app.Dialog, or the cast fails before show. Any
     * other dialogType does nothing, and every exception is printed.
     */
    @Override
    public void startDialog(Context context, int dialogType, Object... args) {
        if (dialogType == DOWNLOAD_HISTORY_DIALOG) {
            try {
                Class c = classLoader.loadClass("com.qihoo.appstore.downloadlist.AppDownloadListDialog");
                Constructor constructor = c.getConstructor(Context.class);
                Object d = constructor.newInstance(context);

                Dialog dlg = (Dialog) d;
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (dialogType == APPLIST_DIALOG) {
            try {
                Class c = classLoader.loadClass("com.qihoo.appstore.applist.SimpleAppListDialog");
                Constructor constructor = c.getConstructor(Context.class);
                Object d = constructor.newInstance(context);

                Dialog dlg = (Dialog) d;
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (dialogType == APPINFO_DIALOG) {
            try {
                Class c = classLoader.loadClass("com.qihoo.appstore.appinfo.AppInfoDialog");
                Constructor constructor = c.getConstructor(Context.class);
                Object d = constructor.newInstance(context);
                // Only APPINFO_DIALOG reads args. A first element is passed to setPackageName and
                // must be a String; otherwise invoke throws and the dialog is not shown.
                if (args.length > 0) {
                    Method m = c.getMethod("setPackageName", String.class);
                    m.invoke(d, args[0]);
                }

                Dialog dlg = (Dialog) d;
                dlg.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up an existing record by the first non-empty key, as addDownload does. Every branch
     * returns the item's URL, even when starting failed, so the return value does not report
     * success; an item without a URL returns null.
     */
    @Override
    public String startDownload(DownloadItem downloadItem) {

        Object res = null;
        if (!TextUtils.isEmpty(downloadItem.id)) {
            res = findInfoById(downloadItem.id);
        } else if (!TextUtils.isEmpty(downloadItem.packageName)) {
            res = findInfoByPackageName(downloadItem.packageName);
        } else if (!TextUtils.isEmpty(downloadItem.url)) {
            res = findInfoByUrl(downloadItem.url);
        }

        if (res == null) {

            // With no record, a new ApkResInfo goes to the client helper's download, not to the
            // download manager. Its downloadFrom is "opensdk-zhushou" when fromZhushou is set,
            // else "opensdk".
            res = createResInfo(downloadItem.packageName, downloadItem.name, downloadItem.apkMd5, downloadItem.icon, downloadItem.versionCode, downloadItem.versionName, downloadItem.url,
                    downloadItem.fromZhushou ? "opensdk-zhushou" : "opensdk", downloadItem.totalSize);

            try {
                Class apkResInfoClass = this.classLoader.loadClass("com.qihoo.productdatainfo.base.ApkResInfo");
                helperClass.getMethod("download", apkResInfoClass).invoke(this.helper, res);
            } catch (Exception e) {
                DebugLog.printIfDebug(e);
            }
            return downloadItem.url;

        } else {
            // For an existing record, its status and savePath decide between re-reporting it and
            // starting it again.
            int status = ReflectFieldAccessor.getIntField(res.getClass(), res, "mStatus");

            boolean isFileExists = false;
            try {
                String localPath = ReflectFieldAccessor.getStringField(res.getClass(), res, "savePath");
                if (TextUtils.isEmpty(localPath)) {
                    isFileExists = false;
                } else {
                    File file = new File(localPath);
                    if (file.exists() && file.isFile()) {
                        isFileExists = true;
                    }
                }
            } catch (Exception e) {
                // treat an unreadable save path as a missing file
            }

            // A completed status alone is not enough: savePath must also name an existing regular
            // file. For example, a completed record whose file was deleted fails this check and
            // goes back through the download manager's startDownload. A completed record whose
            // file is present is only passed to the monitor's onNotifyDownloadInfo.
            if (DownloadConsts.isStatusCompleted(status) && isFileExists) {
                StrongDownloadStatusMonitor.getInstance().onNotifyDownloadInfo(res);
            } else {
                try {
                    Method m = downloadManagerClass.getMethod("startDownload", resInfoClass);
                    m.invoke(downloadManager, res);
                } catch (Exception e) {
                    DebugLog.printIfDebug(e);
                }
            }
            return downloadItem.url;
        }
    }

}
