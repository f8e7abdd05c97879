/*
 * Carries the result of a reflective package install back to the waiting thread.
 * onPackageInstalled stores the code and counts down the latch the caller passed in.
 * installPackageSilently awaits that latch, then reads getReturnCode.
 */
package com.qihoo360.transfer.root;

import android.app.PackageInstallObserver;
import android.os.Bundle;

import com.qihoo360.transfer.android.common.log.Log;

import java.util.concurrent.CountDownLatch;

final class InstallResultObserver extends PackageInstallObserver {

    private int returnCode;
    private CountDownLatch latch;
    private String packageName;

    public InstallResultObserver(CountDownLatch latch) {
        this.latch = latch;
    }

    public final int getReturnCode() {
        return this.returnCode;
    }

    @Override
    public final void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
        this.returnCode = returnCode;
        this.packageName = msg;
        // Every branch counts down, so any result releases the waiter; the caller treats only 1 as
        // success.
        switch (returnCode) {
            case 1:
                Log.e("PRIV", "INTALL SUCCESS, returnCode is: " + returnCode);
                latch.countDown();
                break;
            case -104:
                Log.e("PRIV", "INTALL FAILED, returnCode is: " + returnCode);
                latch.countDown();
                break;
            default:
                Log.e("PRIV", "INTALL FAILED returnCode is:" + returnCode);
                latch.countDown();
        }
    }

}
