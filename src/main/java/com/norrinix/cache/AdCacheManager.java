package com.norrinix.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norrinix.activities.ReaperDialogActivity;
import com.norrinix.activities.details.appinfo.NetworkUtil;
import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.activities.details.recommend.AdInfoCache;
import com.norrinix.cache.downloader.AdCacheFileDownloadManager;
import com.norrinix.cache.downloader.ApkInstaller;
import com.norrinix.common.TaskHandler;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.R;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.report.ReportEvent;
import com.norrinix.report.ReportManager;
import com.norrinix.util.BundleUtils;
import com.norrinix.wrapper.AdConfigResult;
import com.norrinix.wrapper.AdRequest;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.DownloadCallback;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.TrackResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求、缓存与事件的调度中心：请求在任务线程上按广告位配置依次向各广告源拉取，
 * 结果在主线程回调给请求方。
 */
public class AdCacheManager implements DownloadCallback {

    private static final String TAG = "AdCacheManager";

    /**
     * Ads of these SDKs are never served from the local cache.
     */
    static final Set<String> noCacheSdks = new HashSet<String>();

    private static AdCacheManager instance;

    Context context;

    /**
     * A request goes on when the config update fails only if offline use is allowed.
     */
    boolean allowOffline;

    final AdRequestCacheManager requestCache = new AdRequestCacheManager();

    /**
     * Wrappers of the ad networks, by SDK name.
     */
    final Map<String, ISDKWrapper> wrapperMap = new ConcurrentHashMap<String, ISDKWrapper>();

    final TaskHandler taskScheduler = new TaskHandler("reaper-ad-cache");

    /**
     * Position id of each request still waiting for its answer, by request id.
     */
    private final Map<String, String> openRequests = new ConcurrentHashMap<String, String>();

    /**
     * Ads handed out, by uuid, with their state.
     */
    private final Map<String, AdInfo2> ads = new ConcurrentHashMap<String, AdInfo2>();

    /**
     * Ads cached on storage, by position id.
     */
    private final Map<String, List<AdCacheInfo>> cacheInfos = new ConcurrentHashMap<String, List<AdCacheInfo>>();

    private final Set<String> usedCaches = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdCacheFileDownloadManager downloadManager;

    /**
     * Ads whose APK is downloading or installing, by download reference id (the ad's uuid).
     */
    final Map<String, AdInfo2> pendingDownloads = new ConcurrentHashMap<String, AdInfo2>();

    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    private AdCacheManager() {
    }

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and loads the local ad cache on the task thread.
     */
    public void init(Context ctx, boolean allowOffline) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.allowOffline = allowOffline;
        ApkInstaller.getInstance().init(context);
        downloadManager = AdCacheFileDownloadManager.getInstance(context);
        downloadManager.setDownloadCallback(this);
        AdInfoCache.getInstance().setCacheManager(this);
        IntentFilter installed = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installed.addDataScheme("package");
        context.registerReceiver(new InstallReceiver(), installed);
        taskScheduler.submit(new AdCacheTask(this, 0, new InitCacheTask(this), new InitCacheResultNotify()));
    }

    /**
     * A wrapper is found by its network's name; one without a name can't be asked.
     */
    public void registerWrapper(ISDKWrapper wrapper) {
        if (!TextUtils.isEmpty(wrapper.getSdkName())) {
            wrapperMap.put(wrapper.getSdkName(), wrapper);
        }
    }

    /**
     * Starts one request and returns its id; the answer goes to the callback on the main thread.
     */
    public String requestAd(String adPositionId, Object adRequestCallback, AdRequestPolicy policy, int maxRequestNum) {
        String requestId = UUID.randomUUID().toString();
        openRequests.put(requestId, adPositionId);
        requestCache.addRequest(requestId);
        AdRequestRunner runner = new AdRequestRunner(this, requestId, adPositionId, adRequestCallback);
        runner.setRequestPolicy(policy);
        runner.setMaxRequestNum(maxRequestNum);
        taskScheduler.submit(new AdRequestTask(0, runner, new AdRequestNotify(this), requestId,
                adPositionId, adRequestCallback));
        return requestId;
    }

    AdConfigResult getConfig() {
        return ReaperConfigManager.updateConfig(context);
    }

    /**
     * Requests one ad source of the position; its answer goes to AdRequestWrapperNotify, which
     * moves on to the next source when this one has none.
     */
    void requestAdSense(AdRequestPolicy requestPolicy, String requestId, String adPositionId,
                        Object adRequestCallback, boolean fromCache, AdSenseGroup group,
                        ReaperAdSense adSense, int tryCount, int adSenseSize, TaskHandler.TaskFactory caller) {
        Logger.i(TAG, "requestAdSense. requestId: " + requestId + ", posId: " + adPositionId
                + ", sense: " + (adSense == null ? null : adSense.ads_name) + ", tryCount: " + tryCount
                + ", fromCache: " + fromCache + ", caller: " + caller);
        AdRequestWrapperRunner runner = new AdRequestWrapperRunner(this, requestId, adPositionId);
        runner.setAdSense(adSense);
        runner.setRequestPolicy(requestPolicy);
        AdRequestWrapperTask task = new AdRequestWrapperTask(this, 0, runner, new AdRequestWrapperNotify(this),
                adPositionId, adRequestCallback, fromCache);
        task.setRequestId(requestId);
        task.setAdSenseGroup(group);
        task.setTryCount(tryCount);
        task.setAdSenseSize(adSenseSize);
        task.setRequestPolicy(requestPolicy);
        taskScheduler.submit(task);
    }

    /**
     * The network's answer when it answers at once, else null (the answer then comes to the task
     * as listener). Null too when no wrapper serves the source.
     */
    AdResponse requestWrapperAd(ReaperAdSense adSense, String advType, AdRequestWrapperTask task,
                                AdRequestPolicy requestPolicy) {
        ISDKWrapper wrapper = wrapperMap.get(adSense.ads_name);
        if (wrapper == null) {
            Logger.e(TAG, "no wrapper for sdk: " + adSense.ads_name);
            return null;
        }
        AdRequest adRequest = new AdRequest(task.getRequestId(), task.getAdPositionId(), adSense.ads_posid, advType,
                adSense.getAdn(), adSense.ads_appid, context.getPackageName());
        if (wrapper.isSyncAdRequest()) {
            return wrapper.requestAdSync(adRequest);
        }
        wrapper.requestAdAsync(adRequest, task);
        return null;
    }

    /**
     * Answers the request with the ads held for it (those given here included). Later answers to
     * the same request are dropped; ads fetched only to fill the cache have no callback.
     */
    void notifyAdList(final Object adRequestCallback, String requestId, List<AdInfo2> list) {
        if (adRequestCallback == null || requestId == null) {
            return;
        }
        final String posId = openRequests.remove(requestId);
        if (posId == null) {
            Logger.i(TAG, "request already answered. requestId: " + requestId);
            return;
        }
        List<AdInfo2> held = requestCache.getAds(requestId);
        List<AdInfo2> added = new ArrayList<AdInfo2>();
        for (AdInfo2 adInfo : list) {
            if (!held.contains(adInfo)) {
                added.add(adInfo);
            }
        }
        requestCache.addAds(requestId, added);
        final List<AdInfo> result = new ArrayList<AdInfo>(requestCache.getAds(requestId));
        requestCache.removeRequest(requestId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adRequestCallback instanceof AdRequester.AdRequestCallback) {
                    ((AdRequester.AdRequestCallback) adRequestCallback).onSuccess(posId, result);
                }
            }
        });
    }

    void notifyError(final Object adRequestCallback, String requestId, final String reason) {
        if (adRequestCallback == null || requestId == null) {
            return;
        }
        final String posId = openRequests.remove(requestId);
        if (posId == null) {
            Logger.i(TAG, "request already answered. requestId: " + requestId + ", error: " + reason);
            return;
        }
        requestCache.removeRequest(requestId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adRequestCallback instanceof AdRequester.AdRequestCallback) {
                    ((AdRequester.AdRequestCallback) adRequestCallback).onFailed(posId, reason);
                }
            }
        });
    }

    /**
     * Hands a show (0) or click (1) of an ad to its network's wrapper on the task thread.
     */
    public void onAdEvent(int action, AdInfo2 adInfo) {
        taskScheduler.submit(new AdCacheSecondaryTask(this, 1, new AdEventTask(this, action, adInfo),
                new WrapperEventNotify(adInfo)));
        if (action == AdInfo2.EVENT_CLICK) {
            openClickUrl(adInfo);
        }
    }

    // ---- clicks and downloads ----

    /**
     * Opens where a click on the ad leads, as its network resolves it.
     */
    void openClickUrl(AdInfo2 adInfo) {
        ISDKWrapper wrapper = wrapperMap.get(adInfo.getSource());
        if (wrapper != null) {
            wrapper.requestWebUrl(adInfo, new AdUrlCallback(this, adInfo));
        }
    }

    /**
     * Downloads the ad's app through its network; an app already installed is opened instead.
     */
    public void requestDownload(AdInfo2 adInfo, boolean enableDetail, boolean autoDownload) {
        String pkgName = adInfo.getPackageName();
        if (!TextUtils.isEmpty(pkgName) && ApkInstaller.isAppLaunchable(context, pkgName)
                && !enableDetail) {
            KeyguardHelper.unlockKeyguard(context, new CacheSaveCallback(this, pkgName, adInfo));
            return;
        }
        ISDKWrapper wrapper = wrapperMap.get(adInfo.getSource());
        if (wrapper == null) {
            Logger.e(TAG, "requestDownload. no wrapper for " + adInfo.getSource());
            AdInfoCache.getInstance().notifyError(adInfo.getUuid(),
                    new Exception("no ad network for " + adInfo.getSource()));
            return;
        }
        AdInfoCache.getInstance().notifyPending(adInfo.getUuid());
        downloadExecutor.execute(new DownloadRequestTask(this, wrapper, adInfo, enableDetail, autoDownload));
    }

    /**
     * Downloads an APK that the ad's landing page asks for; on a mobile network the user confirms
     * it first.
     */
    void downloadByUrl(String url, AdInfo2 adInfo) {
        if (NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE) {
            Bundle bundle = new Bundle();
            BundleUtils.putBinder(bundle, ReaperDialogActivity.BINDER_LISTENER_KEY,
                    new MobileDownloadAlert(this, url, adInfo));
            context.startActivity(new Intent(context, ReaperDialogActivity.class).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        String referenceId = downloadManager.requestDownload(url, adInfo);
        pendingDownloads.put(referenceId, adInfo);
    }

    public void pauseDownload(String uuid) {
        if (downloadManager.finishDownloadTask(uuid)) {
            AdInfoCache.getInstance().notifyPaused(uuid);
        }
    }

    @Override
    public void onDownloadStart(AdInfo2 app) {
        AdInfoCache.getInstance().notifyDownloadProgress(app.getUuid(), 0);
    }

    @Override
    public void onDownloadProgress(AdInfo2 app, int progress) {
        app.setDownloadProgress(progress);
        AdInfoCache.getInstance().notifyDownloadProgress(app.getUuid(), progress);
    }

    /**
     * A finished APK goes to the installer.
     */
    @Override
    public void onDownloadComplete(String uuid, String path) {
        AdInfoCache.getInstance().notifyDownloadComplete(uuid);
        AdInfo2 adInfo = pendingDownloads.get(uuid);
        if (adInfo != null) {
            AdInfoCache.getInstance().notifyInstalling(uuid);
            ApkInstaller.getInstance().installApk(adInfo, new File(path));
        }
    }

    @Override
    public void onDownloadError(String uuid, Throwable e) {
        AdInfo2 adInfo = pendingDownloads.remove(uuid);
        AdInfoCache.getInstance().notifyError(uuid, e);
        if (adInfo != null) {
            sendTracking(13, adInfo, uuid + " download fail, reason: " + e);
        }
    }

    /**
     * The app of a downloaded ad got installed: it is opened once the screen is unlocked.
     */
    private class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String pkgName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            for (Map.Entry<String, AdInfo2> entry : pendingDownloads.entrySet()) {
                if (pkgName.equals(entry.getValue().getPackageName())) {
                    pendingDownloads.remove(entry.getKey());
                    AdInfoCache.getInstance().notifyInstalled(entry.getValue().getUuid());
                    reportAd(20, entry.getValue());
                    KeyguardHelper.unlockKeyguard(context, new AppActiveCallback(AdCacheManager.this, pkgName));
                }
            }
        }
    }

    /**
     * Asks the user to confirm a download over the mobile network. Unlike the position-based dialog,
     * confirming requests the download of the ad's URL.
     */
    class MobileDownloadAlert extends IAlertDialogInterface.Stub {
        final AdCacheManager manager;
        final AdInfo2 adInfo;
        final String url;

        MobileDownloadAlert(final AdCacheManager manager, final String url, final AdInfo2 adInfo) {
            this.manager = manager;
            this.url = url;
            this.adInfo = adInfo;
        }

        @Override
        public String getCancelBtnText() {
            return this.manager.context.getString(R.string.button_cancel);
        }

        @Override
        public String getMessage() {
            return this.manager.context.getString(R.string.mobile_network_download_alert);
        }

        @Override
        public String getOkBtnText() {
            return this.manager.context.getString(R.string.button_continue);
        }

        @Override
        public void onClickOk() {
            final String downloadId = this.manager.downloadManager.requestDownload(this.url, this.adInfo);
            Logger.log("AdCacheManager", "requestDownload. id:" + downloadId);
            // Tracks the ad under the returned download id. If the same id comes back again, it
            // replaces the ad stored earlier.
            this.manager.pendingDownloads.put(downloadId, this.adInfo);
        }
    }

    /**
     * Keeps an ad handed out, with its state, so its events and downloads find it by uuid.
     */
    void cacheAd(int state, AdInfo2 adInfo) {
        adInfo.setDownloadState(state);
        ads.put(adInfo.getUuid(), adInfo);
    }

    // ---- reports ----

    void reportRequest(Context ctx, String adPositionId) {
        report(1, adPositionId, "request", null);
    }

    void reportFailure(int code, AdInfo2 adInfo, String reason) {
        report(code, adInfo.getPosId(), "fail:" + adInfo.getSdkName(), reason);
    }

    void reportAd(int code, AdInfo2 adInfo) {
        report(code, adInfo.getPosId(), adInfo.getSdkName(), adInfo.getUuid());
    }

    void sendTracking(int code, AdInfo2 adInfo, String action) {
        report(code, adInfo.getPosId(), adInfo.getSdkName(), action);
    }

    /**
     * A failed tracking call of the network is reported with its result.
     */
    void CheckTResult(int action, AdInfo2 adInfo, TrackResult result) {
        if (!result.isSuccess()) {
            report(action, adInfo.getPosId(), "track:" + adInfo.getSdkName(), result.toJsonString());
        }
    }

    private void report(int type, String query, String result, String reason) {
        ReportEvent event = new ReportEvent();
        event.type = type;
        event.query = query;
        event.hostPackage = context == null ? null : context.getPackageName();
        event.result = result;
        event.reason = reason;
        ReportManager.getInstance().report(context, event);
    }

    // ---- local cache ----

    private File cacheDir() {
        return new File(context.getFilesDir(), "reaper_ad_cache");
    }

    /**
     * Loads the ads cached on storage; a file that can't be read is dropped.
     */
    boolean initCache(Context ctx) {
        File[] posDirs = cacheDir().listFiles();
        if (posDirs == null) {
            return true;
        }
        for (File posDir : posDirs) {
            File[] files = posDir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String json = readFile(file);
                AdInfo2 adInfo = json == null ? null : AdInfo2.fromJson(json);
                if (adInfo == null) {
                    file.delete();
                    continue;
                }
                addCacheInfo(new AdCacheInfo(posDir.getName(), adInfo.getUuid(), file.lastModified(),
                        expireMillis(adInfo), file, json));
            }
        }
        return true;
    }

    List<AdCacheInfo> getCacheInfos(String adPositionId) {
        List<AdCacheInfo> list = cacheInfos.get(adPositionId);
        return list == null ? null : new ArrayList<AdCacheInfo>(list);
    }

    /**
     * An ad without expire seconds stays valid.
     */
    boolean isCacheInfoExpired(AdCacheInfo cacheInfo) {
        return cacheInfo.expireMillis > 0
                && System.currentTimeMillis() - cacheInfo.saveTime > cacheInfo.expireMillis;
    }

    void removeCacheInfo(AdCacheInfo cacheInfo) {
        List<AdCacheInfo> list = cacheInfos.get(cacheInfo.posId);
        if (list != null) {
            list.remove(cacheInfo);
        }
        usedCaches.remove(cacheInfo.uuid);
        if (cacheInfo.file != null) {
            cacheInfo.file.delete();
        }
    }

    /**
     * A used ad leaves the cache; it is served once.
     */
    void markCacheUsed(AdCacheInfo cacheInfo) {
        usedCaches.add(cacheInfo.uuid);
        removeCacheInfo(cacheInfo);
    }

    void saveCacheToSdcard(AdInfo2 adInfo) {
        String posId = adInfo.getPosId();
        String json = adInfo.toJson();
        if (TextUtils.isEmpty(posId) || json == null) {
            return;
        }
        File dir = new File(cacheDir(), posId);
        dir.mkdirs();
        File file = new File(dir, adInfo.getUuid());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            addCacheInfo(new AdCacheInfo(posId, adInfo.getUuid(), System.currentTimeMillis(),
                    expireMillis(adInfo), file, json));
        } catch (IOException e) {
            Logger.e(TAG, "save ad cache failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The ad kept for the position when no network brings one: the newest cached one, expired or
     * not; it leaves the cache.
     */
    AdInfo2 getHoldAd(String adPositionId) {
        List<AdCacheInfo> list = cacheInfos.get(adPositionId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        AdCacheInfo newest = null;
        for (AdCacheInfo info : list) {
            if (newest == null || info.saveTime > newest.saveTime) {
                newest = info;
            }
        }
        Object cache = newest.getCache();
        AdInfo2 adInfo = cache instanceof AdInfo2 ? (AdInfo2) cache : AdInfo2.fromJson((String) cache);
        markCacheUsed(newest);
        return adInfo;
    }

    private void addCacheInfo(AdCacheInfo info) {
        List<AdCacheInfo> list = cacheInfos.get(info.posId);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<AdCacheInfo>());
            cacheInfos.put(info.posId, list);
        }
        list.add(info);
    }

    private static long expireMillis(AdInfo2 adInfo) {
        String seconds = adInfo.getExpireSeconds();
        if (!TextUtils.isEmpty(seconds)) {
            try {
                return Long.parseLong(seconds) * 1000L;
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    private static String readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Does nothing on click, so this button starts no download.
     */
    static class NoDownloadClickListener implements DialogInterface.OnClickListener {
        final AdCacheManager manager;

        NoDownloadClickListener(final AdCacheManager manager) {
            this.manager = manager;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
        }
    }
}
