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
    private static final int MSG_INSTALL = 1;
    private static final int MSG_INSTALL_DELAYED = 2;
    private static final int MSG_PATCH = 3;
    private Handler handler;
    Context context;
    

    public ApkInstaller(Context paramContext) {
    	handler = new InstallMessageHandler(this);
    	context = paramContext;
    }
    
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
    	if (TextUtils.isEmpty(task.getEntry().packageName)) {
	    	File localFile = new File(task.getLocalPath());
	    	if (localFile.exists()) {
	    		makeExecutable(localFile.toString());
	            Logger.d("upgrade", localFile.toString());
	    		Intent localIntent = new Intent("android.intent.action.VIEW");
	            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            localIntent.setDataAndType(Uri.parse("file://" + localFile.toString()), "application/vnd.android.package-archive");
	            context.startActivity(localIntent);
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
    
    private void installApkNow(DownloadTask paramDownloadTask) {
    	File localFile = new File(paramDownloadTask.getLocalPath());
    	if (localFile.exists()) {
    		String fileName = localFile.toString();
    		makeExecutable(fileName);
            Logger.d("upgrade", localFile.toString());
    		Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setDataAndType(Uri.parse("file://" + localFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(localIntent);
            paramDownloadTask.getEntry();
            UpgradeHelper.reportDownloadSuccess(this.context);
    	}
    }

    @Override
    public final int getEventMask() {
        return 2;
    }

    @Override
    public final void onDownloadChanged(DownloadTask task) {
        if (task.getEntry().type == DownloadEntry.KIND_APK) {
            Message mMessage1 = Message.obtain();
            mMessage1.obj = task;
            mMessage1.what = MSG_INSTALL;
            handler.sendMessage(mMessage1);
           	Message mMessage2 = Message.obtain();
           	mMessage2.obj = task;
           	mMessage2.what = MSG_INSTALL_DELAYED;
            handler.sendMessageDelayed(mMessage2, 1500L);
        } else if (task.getEntry().type == DownloadEntry.KIND_PATCH) {
        	Message mMessage = Message.obtain();
            mMessage.obj = task;
            mMessage.what = MSG_PATCH;
            handler.sendMessageDelayed(mMessage, 1500L);
        }
    }
}
