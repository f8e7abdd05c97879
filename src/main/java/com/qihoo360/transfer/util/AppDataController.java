/*
 * Installs APK files without user prompts by several routes. One is a root-based install through
 * OSUtils, another calls a content provider's installPackageSilently method, and a third,
 * installPackageSilently, uses the PackageInstaller session flow in AppInfoUtils on API levels
 * above 27. Below that level, installPackageSilently invokes PackageManager.installPackage by
 * reflection instead. The reflective route blocks on a CountDownLatch until
 * MyPackageInstallObserver records a result code, and 1 is treated as success.
 * PackageDeleteObserver follows the same latch pattern for a delete callback.
 */
package com.qihoo360.transfer.util;

import android.app.PackageInstallObserver;
import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public class AppDataController {

    private static final String  TAG="REC";

    public static boolean slientInstallApkForRoot(String mPath){
        Log.d(TAG, "slientInstallApk >>>apkPath="  + mPath);
        // An empty or missing path returns false without calling OSUtils.
        if(!TextUtils.isEmpty(mPath) && new File(mPath).exists()){
            return OSUtils.installUserApp(TransferApplication.getInstance(), mPath);
        }else{
            return false;
        }
    }
    /**
     * 通过 space provider 静默安装
     */
    public static boolean installByCloud(Context context, String path, String packageName) {
        // Success only when the provider returns a Bundle whose rcode is 0. A null Bundle leaves
        // result at -1, and any exception is logged; both give false.
        boolean isSuccess = false;
        int result = -1;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("packageName", packageName);
            bundle.putString("local_file_uri", path);
            Uri qikuSpace = Uri.parse("content://com.dalrira.android.space.provider");
            Bundle ret = context.getContentResolver().call(qikuSpace, "installPackageSilently", null, bundle);
            if (ret != null) {
                result = ret.getInt("rcode");
                String rtnMsg = ret.getString("message");
                Log.e("installByCloud", "[" + "ret != null " + "rtnMsg ]" + rtnMsg + "result" + result);
            }

            if (result == 0) {// 表示返回结果成功
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            Log.e("installByCloud", "[" + "Exception" + "]" + e);
        }
        return isSuccess;
    }

    public static boolean installPackageSilently(Context context,String pkgPath,String pkgName){
        boolean installSuccess = false;
        Log.i("installPackageSilently", "install installPackageSilently");
        // API level 28 and above take the session-based path and return its result directly, so
        // the file check below applies only to older levels.
        if(Build.VERSION.SDK_INT> 27){  //9.0系统
            installSuccess = AppInfoUtils.installPack9(context,pkgPath);
            if(installSuccess ){
                Log.e("installPackageSilently", "install silently ok");
            }else{
                Log.e("installPackageSilently", "install silently fail");
            }
            return installSuccess;
        }

        Log.i("installPackageSilently", "install installPackageSilently1");
        File file = new File(pkgPath);
        if (!file.exists()) {
            // A missing file returns false before any reflection runs.
            return installSuccess = false;
        }
        Uri packageUri  = Uri.fromFile(file);
        PackageManager pm = TransferApplication.getInstance().getPackageManager();
        final CountDownLatch latch = new CountDownLatch(1);
        final MyPackageInstallObserver myPackageInstallObserver = new MyPackageInstallObserver(latch);
        Method install;

        try {
            // 安装的方法的签名为(Uri packageUri, PackageInstallObserver observer, int flags, String installerPackageName);
            install = pm.getClass().getMethod("installPackage", new Class<?>[] { Uri.class, PackageInstallObserver.class, int.class, String.class });
            install.setAccessible(true);
            final int INSTALL_REPLACE_EXISTING = 0x00000002;
            // iflags ORs replace-existing (0x2) with 0x40, and the call below ORs in 0x00100000 as
            // well, so the value passed is 0x00100042.
            int iflags = INSTALL_REPLACE_EXISTING | 0x00000040;  //覆盖安装

            install.invoke(pm, packageUri, myPackageInstallObserver, 0x00100000|iflags ,pkgName);

            try {
                Log.e("installPackageSilently", "installPackageSilently await...");
                // await has no timeout, so this thread blocks until the observer's callback counts
                // the latch down.
                latch.await();
            } catch (InterruptedException e) {
                Log.e("installPackageSilently","[" + "getPackageSize" + "]" + "Failed to compute size for pkg : " + pkgName);
            }
            // After an interrupt the code may still hold its default 0, which gives false unless
            // the callback already ran.
            final int returnCode = myPackageInstallObserver.getReturnCode();
            if(returnCode == 1){
                Log.e("installPackageSilently", "install silently ok");
                installSuccess = true;
            }else{
                Log.e("installPackageSilently", "install silently err");
                installSuccess = false;
            }

        } catch (NoSuchMethodException e) {
            Log.e("installPackageSilently", "NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            Log.e("installPackageSilently", "InvocationTargetException", e.getTargetException());
        } catch (IllegalAccessException e) {
            Log.e("installPackageSilently", "IllegalAccessException", e);
        }
        return  installSuccess;
    }

    /**
     * Returns 6 when error contains "Failure", otherwise 0 when Success contains "Success",
     * otherwise 7. The error check comes first, so ("Failure", "Success") gives 6. A null argument
     * throws NullPointerException.
     */
    private static int parseResult(String error,String Success) {
        if (error.contains("Failure")) {
            return 6;
        }
        if(Success.contains("Success")) {
            return 0;
        }
        return 7;
    }

    static class MyPackageInstallObserver extends PackageInstallObserver {
        private int returnCode;
        private String msg;
        private CountDownLatch countDownLatch;

        public MyPackageInstallObserver(CountDownLatch latch){
            this.countDownLatch = latch;
        }
        @Override
        public void onPackageInstalled(String packageName, int returnCode, String msg,Bundle extras) {
            this.returnCode = returnCode;
            this.msg = msg;

            // Every branch counts the latch down, so the waiting installer resumes on any return
            // code. The branches differ only in their log line.
            switch (returnCode){
                case 1:
                    Log.e("PRIV","INTALL SUCCESS, returnCode is: 1");
                    countDownLatch.countDown();
                    break;
                case -104:
                    Log.e("PRIV","INTALL FAILED, returnCode is: -104");
                    countDownLatch.countDown();
                    break;

                default:
                    Log.e("PRIV","INTALL FAILED returnCode is:" + returnCode);
                    countDownLatch.countDown();
                    break;
            }
        }

        public int getReturnCode(){
            return returnCode;
        }

        public String getReturnMsg(){
            return msg;
        }
    }

    static class PackageDeleteObserver implements IPackageDeleteObserver {

        private final String TAG = "MyPackageDeleteObserver";
        private boolean returnCode;
        private CountDownLatch countDownLatch;

        public PackageDeleteObserver(CountDownLatch latch) {
            this.countDownLatch = latch;
        }

        public boolean getReturnCode() {
            return returnCode;
        }
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void packageDeleted(String packageName, int returnCode) {
            // Only a code of 1 counts as deleted, and the latch is released in every case.
            this.returnCode = returnCode == 1;
            countDownLatch.countDown();
        }

    }
}
