/*
 * Reports tracking events for an app package, keyed by package name. A shared instance comes from
 * getInstance. Each event method loads the JSON stored for the package through DownloadDataHelper,
 * wraps it in a new DotProxy and forwards the event to it. Manual impressions take their JSON from
 * the caller's DataInfo instead. Exceptions are logged rather than thrown to the caller.
 */
package com.os360.dotstub.dotaction;

import android.content.Context;

import com.os360.dotstub.dao.DownloadDataHelper;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

/**
 * <p>Description: 埋点开放类</p>
 */
public class DotManager {
    private static final String TAG = "DotManager";

    private Context mContext;
    private DotAction dotAction;
    private static volatile DotManager mInstance;
    private static Object lock = new Object();

    public DotManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each call opens a new DownloadDataHelper and builds a fresh DotProxy from the JSON stored
     * for pkgName, so nothing is cached between events.
     */
    private DotAction getDotAction(String pkgName) {
        String dataJsonStr = new DownloadDataHelper(mContext).querryByPackageNameReturnJsonData(pkgName);
        DotAction dotAction = new DotProxy(pkgName, dataJsonStr, mContext);
        return dotAction;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * instance, and the second check under the lock stops two threads from each creating one. Only
     * the first caller's context is kept, and later contexts are ignored.
     */
    public static DotManager getInstance(Context context) {
        if (null != mInstance) {
            return mInstance;
        }
        synchronized (lock) {
            if (null == mInstance) {
                mInstance = new DotManager(context);
            }
            return mInstance;
        }
    }

    /**
     * 用户手动点位上传
     * @param dataInfo 数据集model
     */
    public void doImpByUser(DataInfo dataInfo) {
        try {
            // The JSON comes from dataInfo itself, not from the stored record that getDotAction
            // reads.
            new DotProxy(dataInfo.packageName, dataInfo.dataJson, mContext).show(dataInfo.packageName);

            int channel = dataInfo.channel;
            // Only this channel value also reports the impression through DotActor360OS, after
            // filling its package info from dataInfo.
            if (4001 == channel) {
                DotActor360OS dotActor = new DotActor360OS(mContext);
                dotActor.buildPackageInfo(dataInfo);
                dotActor.dot(DotActor360OS.DOT_CODE_BULL_SHOUZHU_IMP);
            }

            Log.i(TAG, "[doImpByUser][tkimp]" + dataInfo.packageName + "[adv]" + dataInfo.adv + "[channel]" + channel);
        } catch (Throwable throwable) {
            // Throwable is caught, so even errors raised while reporting are only logged.
            Log.e(TAG, "[doImpByUser][Throwable]" + throwable);
        }
    }

    public void dotActiveSuccess(String pkgName) {
        try {
            DotAction dotAction = getDotAction(pkgName);
            if (dotAction != null) {
                dotAction.appActive(pkgName);
            }
        } catch (Exception e) {
            Log.e(TAG, "dotActiveSuccess error is " + e.getMessage());
        }

    }

    public void dotInstallBegin(String pkgName) {
        try {
            DotAction dotAction = getDotAction(pkgName);
            if (dotAction != null) {
                dotAction.installStart(pkgName);
            }
        } catch (Exception e) {
            Log.e(TAG, "dotInstallBegin error is " + e.getMessage());
        }

    }


    public void dotInstallFailed(String pkgName, String reason) {
        try {
            DotAction dotAction = getDotAction(pkgName);
            if (dotAction != null) {
                dotAction.installFail(pkgName, reason);
            }
        } catch (Exception e) {
            Log.e(TAG, "dotInstallFailed error is " + e.getMessage());
        }

    }

    public void dotInstallSuccess(String pkgName) {
        try {
            // The stored JSON is read before deleteData below removes the package's record.
            String dataJsonStr = new DownloadDataHelper(mContext).querryByPackageNameReturnJsonData(pkgName);
            DotAction dotAction = new DotProxy(pkgName, dataJsonStr, mContext);
            if (dotAction != null) {
                dotAction.installed(pkgName);
            }

            // Deletion has its own catch, so a failed delete is only logged. If installed throws,
            // the outer catch skips deletion entirely.
            try {
                new DownloadDataHelper(mContext).deleteData(pkgName);
            } catch (Exception e) {
                Log.e(TAG, "deleteData error is " + e.getMessage());
            }

        } catch (Exception e) {
            Log.e(TAG, "dotInstallSuccess error is " + e.getMessage());
        }

    }
}
