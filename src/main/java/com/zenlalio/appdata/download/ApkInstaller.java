/*
 * Opens the system package installer for finished APK downloads. onDownloadChanged posts each APK
 * or patch task as Handler messages to the InstallMessageHandler built in the constructor. That
 * handler is bound to the constructing thread's looper and acts only on the message sent 1500 ms
 * later, calling installApk. installApk makes the file readable, starts an ACTION_VIEW intent for
 * it with the package-archive MIME type, then reports success through UpgradeHelper. Entries that
 * carry a package name get a log line instead of an install.
 */
package com.zenlalio.appdata.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.upgrade.UpgradeHelper;

import java.io.File;
import java.io.IOException;

/**
 * Complete callback
 */
public final class ApkInstaller implements DownloadObserver {
    /**
     * Message codes shared with InstallMessageHandler, which switches on the literal 2, so only
     * MSG_INSTALL_DELAYED reaches installApk.
     */
    private static final int MSG_INSTALL = 1;
    private static final int MSG_INSTALL_DELAYED = 2;
    private static final int MSG_PATCH = 3;
    private Handler handler;
    Context context;
    

    public ApkInstaller(Context context) {
    	// The Handler superclass is built without a looper argument, so it binds to the calling
    	// thread's looper; this object must be created on a thread that has one, as
    	// DownloadService.onCreate does on the main thread.
    	handler = new InstallMessageHandler(this);
    	this.context = context;
    }
    
    /**
     * Runs chmod 644 in a child process and waits for it, giving the owner read-write access and
     * all others read access; failures are only printed, and the install goes ahead anyway.
     */
    private static void makeExecutable(String fileName) {
    	String command = "chmod 644 " + fileName;
        try {
            Runtime.getRuntime().exec(command).waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void installApk(DownloadTask task) {
    	// The entry must be non-null, since its packageName is read before any check.
    	if (TextUtils.isEmpty(task.getEntry().packageName)) {
	    	File apkFile = new File(task.getLocalPath());
	    	if (apkFile.exists()) {
	    		makeExecutable(apkFile.toString());
	            Logger.d("upgrade", apkFile.toString());
	    		Intent intent = new Intent("android.intent.action.VIEW");
	            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a Service rather
	            // than an Activity.
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
	            context.startActivity(intent);
	            task.getEntry();
	            UpgradeHelper.reportDownloadSuccess(this.context);
	    	}
    	} else if (new File(task.getLocalPath()).exists() && task.getEntry() != null) {
    		Logger.d("\u5dee\u5206\u5347\u7ea7\u521d\u59cb\u5316\uff1aapkPatchInit", "");
    	}
    }
    
    private static void initPatch(DownloadTask task) {
    	if (new File(task.getLocalPath()).exists() && task.getEntry() != null) {
    		Logger.d("\u5dee\u5206\u5347\u7ea7\u521d\u59cb\u5316\uff1aapkPatchInit", "");
    	}
    }
    
    private void installApkNow(DownloadTask task) {
    	File apkFile = new File(task.getLocalPath());
    	if (apkFile.exists()) {
    		String fileName = apkFile.toString();
    		makeExecutable(fileName);
            Logger.d("upgrade", apkFile.toString());
    		Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
            task.getEntry();
            UpgradeHelper.reportDownloadSuccess(this.context);
    	}
    }

    @Override
    public final int getEventMask() {
        return 2;
    }

    @Override
    public final void onDownloadChanged(DownloadTask task) {
        // entry.type is compared with the KIND constants, whose values 2 and 1 equal TYPE_APK and
        // TYPE_PATCH; tasks of any other type send no message.
        if (task.getEntry().type == DownloadEntry.KIND_APK) {
            Message installMessage = Message.obtain();
            installMessage.obj = task;
            installMessage.what = MSG_INSTALL;
            handler.sendMessage(installMessage);
           	Message delayedMessage = Message.obtain();
           	delayedMessage.obj = task;
           	delayedMessage.what = MSG_INSTALL_DELAYED;
            handler.sendMessageDelayed(delayedMessage, 1500L);
        } else if (task.getEntry().type == DownloadEntry.KIND_PATCH) {
        	Message patchMessage = Message.obtain();
            patchMessage.obj = task;
            patchMessage.what = MSG_PATCH;
            handler.sendMessageDelayed(patchMessage, 1500L);
        }
    }
}
