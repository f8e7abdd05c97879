package com.qihoo360.mobilesafe.businesscard.util;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

/**
 * Receives one getPackageSizeInfo result. The latch is counted down on every path: callback,
 * exception or empty name. This means the waiting caller is always released.
 */
final class PackageSizeObserver extends IPackageStatsObserver.Stub {
    PackageStats stats;
    boolean succeeded;
    private CountDownLatch latch;
    
    public final void requestSize(PackageManager pkgManager,
            String packageName, CountDownLatch latch) {
        // The latch is stored before the call, because the callback may arrive on another thread
        // and count it down.
        this.latch = latch;
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Class<? extends PackageManager> clz = pkgManager.getClass();
                // getPackageSizeInfo is reached by reflection. Any failure to find or invoke it
                // lands in the catch, which releases the waiter.
                Method getPackageSizeInfoMethod = clz.getMethod(
                        "getPackageSizeInfo", new Class[] { String.class,
                        IPackageStatsObserver.class });
                getPackageSizeInfoMethod.setAccessible(true);
                getPackageSizeInfoMethod.invoke(pkgManager, new Object[] {
                    packageName, this });
            } else {
                succeeded = false;
                this.latch.countDown();
                Log.e("AppDataController", "[invokeGetSize] "
                        + "failed to compute size for pkg : " + packageName);
            }
        } catch (Exception e) {
            Log.e("AppDataController", "[invokeGetSize] "
                    + "failed to compute size for pkg : " + packageName);
            succeeded = false;
            this.latch.countDown();
        }
    }

    @Override
    public final void onGetStatsCompleted(PackageStats pStats, boolean pSucceeded) {
        // Both fields are written before countDown, so the thread returning from await sees them.
        succeeded = pSucceeded;
        stats = pStats;
        latch.countDown();
    }
    
}
