/*
 * Process-wide singleton between the app-recommendation screens and two back ends: ChangeSdk for
 * network work (list sync, icons, APK downloads, stats upload) and RecommendManager for the stored
 * app list and usage counters. ChangeSdk reports back through the DownloadListener callbacks. Each
 * callback becomes a Message on whatever Handler the current screen registered with setHandler,
 * and with no handler set the event is only logged and dropped. Both back ends are created lazily
 * on first use, and appList and willDownloadList hold ChangeItem objects that the screens read and
 * change in place.
 */
package com.qihoo360.transfer.change;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.qihoo360.transfer.change.download.ChangeSdk;
import com.qihoo360.transfer.change.download.DownloadListener;
import com.qihoo360.transfer.change.recommend.RecommendManager;

import java.util.ArrayList;

public final class ChangeController implements DownloadListener {
    /**
     * Receiver for every callback message; screens swap it in and out, and null silences all
     * callbacks.
     */
    private Handler handler;
    private ChangeSdk downloader;
    private Context context;
    public static ChangeController instance;
    private DownLoadCompleteReporter statReporter = null;
    /**
     * Result of the last queryApps call; onSyncDone hands this same list out as msg.obj.
     */
    private ArrayList appList;
    /**
     * Items queued for the download screen, filled by setWillDownloadList and returned by
     * getWillDownloadList; it holds the caller's ChangeItem references, so both sides see the same
     * objects.
     */
    private ArrayList willDownloadList;
    private RecommendManager database = null;

    private ChangeController(Context context) {
        Log.d("ChangeController", " init ChangeController");
        this.context = context;
    }

    /**
     * The first call fixes the instance and stores the application context, so the singleton does
     * not keep an Activity alive; later calls ignore their context argument.
     */
    public static ChangeController getInstance(Context context) {
        if (instance == null) {
            instance = new ChangeController(context.getApplicationContext());
        }
        return instance;
    }

    private boolean hasHandler() {
        return handler != null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The first of several calls that create the downloader and register this as its listener.
     * Handlers read arg2 of the what=1 message as this key: the prerequisites screen passes the
     * app id and the recommend grid a list position.
     */
    public Drawable loadImage(ChangeItem item, int key) {
        Log.d("ChangeController", "loadImage id = " + item.appId);
        if (downloader == null) {
            downloader = ChangeSdk.getInstance(this);
            downloader.setListener(this);
        }
        return downloader.loadImage(item, key);
    }

    /**
     * Reads the app list stored for the given page and keeps it in appList, which onSyncDone later
     * attaches to its success message.
     */
    public ArrayList queryApps(String pageId) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        appList = database.getAppsForActivity(pageId);
        return appList;
    }

    /**
     * Every queued item with this id is deselected and gets downState 5 before the cancel request
     * goes out; downloader must already exist from an earlier loadImage, startDownload,
     * loadAppList or reportPageInfo call.
     */
    public void cancelDownload(int id) {
        Log.d("TAG", "cancalDownLoadAPP = " + id);
        if (willDownloadList != null) {
            int size = willDownloadList.size();
            for (int i = 0; i < size; i++) {
                ChangeItem item = (ChangeItem) willDownloadList.get(i);
                if (item.appId == id) {
                    item.selected = false;
                    item.downState = 5;
                }
            }
        }
        downloader.cancelDownload(id);
    }

    /**
     * Posts what=21 with the id in arg1 and the error code in arg2.
     */
    @Override
    public void onStatusChanged(int id, int errorCode) {
        Log.d("TAG", "downLoadError = " + id);
        if (hasHandler()) {
            Message msg = new Message();
            msg.what = 21;
            msg.arg1 = id;
            msg.arg2 = errorCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts what=20 with the id in arg1 and the size boxed as a Long in obj; the handlers unbox it
     * with a (Long) cast, so the type must stay long.
     */
    @Override
    public void onProgress(int id, long currentSize) {
        Log.d("TAG", "downLoading = " + id);
        if (hasHandler()) {
            Message msg = new Message();
            msg.what = 20;
            msg.arg1 = id;
            msg.obj = currentSize;
            handler.sendMessage(msg);
        }
    }

    /**
     * Posts what=1 with arg1 set to 1 on success or 0 on failure and the loadImage key in arg2.
     */
    @Override
    public void onLoaded(int key, boolean isSuccess) {
        Log.d("ChangeController", "receiveDrawable");
        if (hasHandler()) {
            if (isSuccess) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg2 = key;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.arg2 = key;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Passing null stops all callback messages; events that arrive meanwhile are dropped, not
     * queued.
     */
    public void setHandler(Handler thehandler) {
        Log.d("ChangeController", "setHandler");
        handler = thehandler;
    }

    /**
     * The last segment of item.filePath, run through DownloadUtils.encodeFileName, names the local
     * file, and the whole path, encoded with '/' kept, becomes the filePath query parameter. For
     * 'apps/my app.apk' the name comes from 'my app.apk' and the URL ends in
     * 'filePath=apps/my%20app.apk'; a path with no '/' gives index -1, so substring(0) takes the
     * whole path. Unlike loadImage, it creates the downloader without calling setListener.
     */
    public void startDownload(ChangeItem item) {
        Log.d("TAG", "startDownAPP = " + item.appId);
        if (downloader == null)
            downloader = ChangeSdk.getInstance(this);
        int index = item.filePath.lastIndexOf("/");
        String fileName = DownloadUtils
                .encodeFileName(item.filePath.substring(index + 1));
        StringBuilder sb = new StringBuilder();
        // The download host is read through the same setting as the list host (default api.download.example:80).
        String cmsUrl = ChangeSdk.host() + "/cms/file/download.action?";
        cmsUrl = sb.append(cmsUrl).append("filePath=").append(Uri.encode(item.filePath, "/")).toString();
        downloader.download(item.appId, fileName, cmsUrl);
    }

    /**
     * Clears and refills the owned list with the caller's items, so a second call replaces the
     * first; later changes to selected or downState on those objects show on both sides.
     */
    public void setWillDownloadList(ArrayList list) {
        Log.d("ChangeController", "setWillDownLoadList");
        if (willDownloadList == null)
            willDownloadList = new ArrayList();
        willDownloadList.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChangeItem item = (ChangeItem) list.get(i);
            Log.d("ChangeController", "willdownItem id = " + item.appId);
            Log.d("ChangeController", "willdownItem size = " + item.totalSize);
            Log.d("ChangeController",
                    "willdownItem current = " + item.currentSize);
            Log.d("ChangeController", "willdownItem downState = "
                    + item.downState);
            willDownloadList.add((ChangeItem) list.get(i));
        }
    }

    /**
     * Posts what=10 with arg1 set to 1 on success or 0 on failure. The success message carries
     * appList, which is whatever queryApps last returned and null if it was never called, so the
     * handlers call queryApps again instead.
     */
    @Override
    public void onSyncDone(boolean isSuccess) {
        Log.d("ChangeController", "receiveAppListComplete");
        if (hasHandler()) {
            if (!isSuccess) {
                Log.d("ChangeController", "receiveAppListComplete 0");
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else {
                Log.d("ChangeController", "receiveAppListComplete 1");
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = 1;
                msg.obj = appList;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Releases the downloader but keeps the reference, so later calls reuse the same ChangeSdk
     * object.
     */
    public void stopDownImage() {
        Log.d("ChangeController", "stopDownImage");
        if (downloader != null)
            downloader.release();
    }

    @Override
    public void onCancelled(int id) {
        Log.d("TAG", "downLoadCancal = " + id);
        if (hasHandler()) {
            Message msg = new Message();
            msg.what = 23;
            msg.arg1 = id;
            handler.sendMessage(msg);
        }
    }

    /**
     * Hands the response text to RecommendManager.saveAppList and returns its result.
     */
    @Override
    public boolean parseServerResponse(String data) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        return database.saveAppList(data);
    }

    public void loadAppList() {
        Log.d("ChangeController", "loadAppList");
        if (downloader == null) {
            downloader = ChangeSdk.getInstance(this);
            downloader.setListener(this);
        }
        ChangeSdk.startSync(context, this);
    }

    /**
     * Queues the id on a DownLoadCompleteReporter created on first use.
     */
    public void sendDownloadComplete(int id) {
        Log.d("TAG", "sendDownLoadComplete");
        if (statReporter == null)
            statReporter = new DownLoadCompleteReporter();
        statReporter.addCompleteId(id);
    }

    /**
     * Counts a page enter for the component; the download screen calls it from onResume and the
     * paired saveRecord from onPause.
     */
    public void recordDownload(String componentName) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countPageEnter(componentName);
    }

    public ArrayList getWillDownloadList() {
        return willDownloadList;
    }

    /**
     * Delegates to countDownload; the recommend grid calls it when an item becomes selected.
     */
    public void deleteRecord(int id) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countDownload(id);
    }

    public void saveRecord(String componentName) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countPageLeave(componentName);
    }

    /**
     * Merges the page and app statistics into one JSON object, adding only the parts that are not
     * null; for example, with no app stats only pageInfo is sent, and when both are null nothing
     * is sent. The downloader is created before the static ChangeSdk.reportFiles call.
     */
    public void reportPageInfo() {
        JsonObject jsonObj = null;
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        JsonObject pageInfo = database.buildPageStatsJson();
        JsonObject appInfo = database.buildAppStatsJson();
        if (pageInfo != null || appInfo != null) {
            jsonObj = new JsonObject();
            if (pageInfo != null) {
                jsonObj.add("pageInfo", pageInfo);
            }
            if (appInfo != null) {
                jsonObj.add("appInfo", appInfo);
            }
            if (downloader == null) {
                downloader = ChangeSdk.getInstance(this);
                downloader.setListener(this);
            }
            ChangeSdk.reportFiles(jsonObj.toString());
        }
    }

    /**
     * Delegates to countCancel; the recommend grid calls it when an item is deselected.
     */
    public void cancelRecord(int id) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countCancel(id);
    }

    /**
     * Does nothing when there is no launch intent, as for a package that is not installed or has
     * no launcher activity.
     */
    public void launchApp(String packageName) {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Delegates to countDownloadComplete; the prerequisites handler calls it when progress reaches
     * totalSize.
     */
    public void markDone(int id) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countDownloadComplete(id);
    }

    public void markSkipped(int id) {
        if (database == null) {
            database = RecommendManager.getInstance(context);
        }
        database.countInstall(id);
    }
}
