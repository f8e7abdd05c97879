/*
 * Turns two download events, each posted with an Object[] payload, into task-database updates
 * keyed by package name. Code 2191 (file created) stores state 1, the sizes, the file id and the
 * file location. Code 2193 (paused) stores the sizes, the file location and a state chosen by
 * progress. The payload positions used are 0 file id, 2 downloaded bytes, 3 total bytes, 4 package
 * name, 6 URL and 7 local file path; other message codes are ignored.
 */
package com.qihoo360.transfer.download.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.dot.DotUtils;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class DownloadHandler extends Handler {
    final DownloadManager manager;

    DownloadHandler(final DownloadManager manager) {
        this.manager = manager;
    }

	@Override
	public void dispatchMessage(Message msg) {
		// super.dispatchMessage runs first, so a Message callback or handleMessage still receives
		// the message before the switch below.
		super.dispatchMessage(msg);
        switch (msg.what) {
            // 下载文件已创建，写入数据库
            case 2191:{
                Object [] info = (Object[])msg.obj;
                String pkgName = (String)info[4];
                DownloadTaskDb savedTaskDb = DownloadTaskDb.getInstance(TransferApplication.getInstance());
                DownloadTaskInfo taskdInfo = savedTaskDb.findTaskByOtherName(pkgName);
                // A matching row with no file id yet marks the first creation event for that task.
                // The check runs before the row is updated below with info[0], so the start dot is
                // posted then, along with the analytics event except in defaultMode 2.
                if(null!=taskdInfo && taskdInfo.getFileId()==null){
                    DotUtils.postNormalDotInfo(taskdInfo, 1);
                    if(TransferApplication.defaultMode != 2){
                        MobclickAgent.onEvent(TransferApplication.getInstance(), "HL_DownLoad_Start");
                    }
                }
                
                DownloadTaskInfo newTaskInfo = new DownloadTaskInfo();
                newTaskInfo.setUrl((String)info[6]);
                newTaskInfo.setDownloadState(1);
                // info[2] and info[3] must be non-null Longs, since they are unboxed directly.
                long fileSize = (Long)info[2];
                newTaskInfo.setDownloadSize(fileSize);
                newTaskInfo.setFileSize((Long)info[3]);
                newTaskInfo.setFileId((String)info[0]+"");
                String filePath = (String)info[7];
                // The file name and the parent directory (with a trailing separator) are recorded
                // only when the path exists on disk; otherwise those fields stay unset.
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath.trim());
                    if (file.exists()) {
                        final String name = file.getName();
                        final String path = FileUtils2
                                .getParentPathWithSeparator(file.getPath());
                        newTaskInfo.setFileName(name);
                        newTaskInfo.setLocalPath(path);
                    }
                }
                // Without a package name nothing is written to the database; the case is only
                // logged.
                if (!TextUtils.isEmpty(pkgName)){        
                    newTaskInfo.setOtherName(pkgName);  
                    Log.e("", "" + DownloadTaskDb.getInstance(TransferApplication.getInstance()).updateSizeAndState(newTaskInfo));
                }else{
                    Log.e("setDBForPending", "[pkgName][data4] is empty");
                }
                try {
                    // Refreshes the main tab's navigation icon if that activity exists; any
                    // exception there is logged, so the database write above is unaffected.
                    if(MainTabActivity.getInstance()!=null){
                        MainTabActivity.getInstance().updateNavIcon(true);
                    }
                } catch (Exception e) {
                    Log.e("DownLoadManager", "[onDownloadFileCreated][setDownloadAppRedVisible][error]" + e);
                }
                break;
            }
            // 下载暂停，写入数据库
            case 2193:{
                Object [] info = (Object[])msg.obj;
                DownloadTaskInfo newTaskInfo = new DownloadTaskInfo();
                newTaskInfo.setUrl((String)info[6]);
                long fileSize = (Long)info[2];
                newTaskInfo.setDownloadSize(fileSize);
            
                // The state follows progress: 1024 bytes downloaded gives 6, and zero bytes gives
                // 0. Unlike 2191, no file id is set here.
                if(fileSize>0){
                    newTaskInfo.setDownloadState(6);
                }else{
                    newTaskInfo.setDownloadState(0);
                }
                newTaskInfo.setFileSize((Long)info[3]);
                
                String filePath = (String)info[7];
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath.trim());
                    if (file.exists()) {
                        final String name = file.getName();
                        final String path = FileUtils2.getParentPathWithSeparator(file.getPath());
                        newTaskInfo.setFileName(name);
                        newTaskInfo.setLocalPath(path);
                    }
                }
        
                String otherName = (String)info[4];
                if (!TextUtils.isEmpty(otherName)) {
                    newTaskInfo.setOtherName(otherName);
                    DownloadTaskDb.getInstance(TransferApplication.getInstance()).updateSizeAndState(newTaskInfo);
                }else{
                    Log.e("setDBForPause", "[pkgName][data4] is empty");
                }
                break;
            }
            default:
                break;
        }

	}

}
