/*
 * Loads a list of recommended apps once from the download SDK, converts each entry into a
 * DownInfo, and keeps the result in memory. A non-empty result is also saved as JSON through
 * GlobalPreference. GlobalInit calls dotStubInit first, then loadAppList once statistics
 * initialization succeeds. getDownInfoList hands out whatever list is current. The shared list is
 * always replaced by a new object and never changed in place, so readers see either the old list
 * or the complete new one.
 */
package com.qihoo360.transfer;

import android.app.Application;

import com.os360.dotstub.FXDotStub;
import com.os360.dotstub.config.AppConfig;
import com.os360.dotstub.querry.FXRecommendQuery;
import com.os360.dotstub.querry.model.DataInfo;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.util.GsonUtil;
import com.qihoo360.transfer.TransferApplication.DownInfo;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DotStubHelper {
    private static final String TAG = "DotStubHelper";

    /**
     * Makes loading one at a time, so concurrent loadAppList calls start at most one SDK query
     * while the list is empty.
     */
    private final Object mDownInfoListLock = new Object();
    /**
     * Volatile, so the unlocked fast-path check and getDownInfoList see the list published by the
     * loading thread.
     */
    private volatile List<DownInfo> mDownInfoList = new ArrayList<>();

    public static DotStubHelper get() {
        return SingletonHelper.sINSTANCE;
    }

    private void loadAppListInner(Application context) {
        // Fast path with no lock once loaded. An empty result leaves the list empty, so a later
        // call queries the SDK again.
        if (mDownInfoList != null && mDownInfoList.size() > 0) {
            return;
        }
        synchronized (mDownInfoListLock) {
            try {
                // Checks again under the lock, because another thread may have filled the list
                // while this one waited.
                if (mDownInfoList != null
                        && mDownInfoList.size() > 0) {
                    return;
                }
                FXRecommendQuery.Builder builder = new FXRecommendQuery.Builder(FastTransferApplication.getInstance());
                builder.buildQueryPackageName("com.qihoo360.transfer");
                builder.buildQueryLimitCount(0);

                //设置是否允许广告的包自动导入(true:自动导入,false:不自动导入,需要用户手动调用导入)
                builder.buildAutoImpFlag(false);
                builder.buildQueryPid("1050");
                // The query blocks until it finishes, which is why loadAppList runs this on its
                // own thread.
                List<DataInfo> sourceInfoList = builder.create().executeQerryBySync();
                mDownInfoList = receiveDataSource(sourceInfoList);
                // Only a non-empty list is saved, so an empty query result never overwrites JSON
                // saved earlier.
                if (mDownInfoList.size() > 0) {
                    String downInfoListStr = GsonUtil.getInstance().toJson(mDownInfoList);
                    GlobalPreference.get().putData(context, downInfoListStr);
                }
            } catch (Exception e) {
                Log.e("loadAppList", "[Exception]" + e);
            }
            if (mDownInfoList == null) {
                mDownInfoList = new ArrayList<>();
            }
        }
    }

    public boolean isNeedAdApp() {
        return TransferApplication.mIsNeedAdApp;
    }

    /**
     * Copies file name, package name, icon URL and show name from each entry, and sets status to
     * 1005 and currentSize to 0. Null input, empty input or any exception gives a new empty list,
     * never null, so callers can call size() on the result directly.
     */
    private List<DownInfo> receiveDataSource(List<DataInfo> dataList) {
        if (dataList == null) {
            return new ArrayList<>();
        }
        List<DownInfo> sourceInfoList = new ArrayList<>();
        try {
            Log.e("loadAppList", "receive data.size() = " + dataList.size());
            if (dataList.size() <= 0) {
                return sourceInfoList;
            }
            for (int i = 0; i < dataList.size(); i++) {
                DownInfo downInfo = new DownInfo();
                DataInfo model = dataList.get(i);
                downInfo.fileName = model.fileName;
                downInfo.pkgName = model.packageName;
                downInfo.iconUrl = model.iconUrl;
                downInfo.status = 1005;
                downInfo.currentSize = 0;
                downInfo.showName =model.showName;
                sourceInfoList.add(downInfo);
            }
            return sourceInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    private DotStubHelper() {
    }


    private static class SingletonHelper {
        private static DotStubHelper sINSTANCE = new DotStubHelper();
    }

    /**
     * Setup errors are logged and swallowed. The try does not cover the thread started here,
     * because that thread's code runs later on another stack.
     */
    public void dotStubInit(Application application) {
        try {

            // dotstub 初始化
            FXDotStub.getInstance().init(application);
            // resumes downloads parked for Wi-Fi when the phone's network turns to Wi-Fi
            FXDotStub.getInstance().registerDotAtion(application);
            FXDotStub.getInstance().setLogEnable(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 3 seconds, 3 * 1000 ms, before configuring. If interrupted, it
                        // just stops waiting and carries on with configuration early.
                        Thread.sleep(3 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    AppConfig config = new AppConfig();
                    Utils utils = new Utils();
                    // Automatic install is turned off and automatic download on Wi-Fi is turned on
                    // before all downloads are resumed.
                    config.autoInstall = false;
                    config.wifiAutoDownload = true;
                    FXDotStub.getInstance().setAutoMethodByConfigCenter(config);
                    FXDotStub.getInstance().setIsInitAutoDown(true);
                    FXDotStub.getInstance().getDownloadMTBuilder().executeAllByUser();
                }
            }).start();
        } catch (Throwable e) {
            Log.e(TAG, "[dotStubInit][Throwable]" + e);
        }
    }

    /**
     * Returns the shared list itself, not a copy. It stays empty until a load succeeds.
     */
    public List<DownInfo> getDownInfoList() {
        if (mDownInfoList != null) {
            return mDownInfoList;
        }
        return new ArrayList<>();
    }

    /**
     * Each call starts a new thread and returns at once. The lock and the emptiness checks keep
     * repeated calls from loading twice.
     */
    public void loadAppList(final Application context) {
        new Thread() {
            @Override
            public void run() {
                loadAppListInner(context);
            }
        }.start();
    }
}
