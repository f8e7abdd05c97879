/*
 * Processes a received group message: it parses the message's JSON into a group record, marks the
 * group and each file as received, and saves the group. Each file gets a save path inside the
 * center's directory for its type, is queued for download and, depending on mode and type, for a
 * thumbnail; its folder children get paths and are saved on the DB executor, and its size is added
 * to the sender's progress entry. Files whose names resolve outside their directory are dropped.
 * The file list is then saved, history reloaded, message 101 sent and onStartDownLoad posted to
 * each transfer callback.
 */
package com.qihoo360.feichuan.datatransfer;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.DBGlobalThread;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.socket.SocketMessage;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

class SaveGroupInfoTask implements Runnable {
    SaveGroupInfoTask(DataTransferCenter dataTransferCenter, SocketMessage msg) {
        this.center = dataTransferCenter;
        this.msg = msg;
    }

    final DataTransferCenter center;
    final SocketMessage msg;

    @Override
    public void run() {
        Gson gson = new Gson();
        History_GroupInfo groupInfo = gson.fromJson(msg.data, History_GroupInfo.class);
        groupInfo.type = "recv";
        DataCenter.getInstance().getDbOperator().saveGroupInfo(groupInfo);

        //确保用户都有进度
        if (!UserCenter.getInstance().userTotalProgressesMap.containsKey(msg.fromip)) {
            // The progress entry keyed by sender IP is created before the loop, so the lookup
            // after each file always finds one; an existing entry keeps its counts and times.
            UserTotalProgress mProgress = new UserTotalProgress();
            mProgress.ip = msg.fromip;
            mProgress.userid = "";
            mProgress.currentDownloadSize = 0;
            mProgress.totalDownloadSize = 0;
            UserCenter.getInstance().userTotalProgressesMap.put(msg.fromip, mProgress);
        }
        // An explicit iterator lets files with unsafe names be removed from groupInfo.fileInfos
        // during the loop.
        for (Iterator<History_FileInfo> fileIterator = groupInfo.fileInfos.iterator(); fileIterator.hasNext(); ) {
            final History_FileInfo i = fileIterator.next();
            Log.d("FILE", "fileInfo " + i.md5);

            i.type = "recv";
            String extendName = i.fileName;
            // APP entries are saved under their display name plus .APK instead of the sent file
            // name; for example display name Notes gives Notes.APK.
            if (i.fileType.equals("APP")) {
                extendName = i.fileDisplayName + ".APK";
            }
            String savePath = resolveInside(center.getSavePath(i.fileType), extendName);
            if (savePath == null) {
                Log.e("FILE", "invalid file name " + extendName);
                fileIterator.remove();
                continue;
            }
            i.savePath = savePath;
            DataCenter.getInstance().addFileToRecvList(i);

            //下载文件缩略图信息
            History_FileInfo it = new History_FileInfo();
            it.md5 = i.md5;
            it.filePath = i.filePath;
            it.fileType = i.fileType;
            it.ownerIp = i.ownerIp;
            it.ownerPort = i.ownerPort;
            it.sendPath = i.sendPath;
            it.fileName = i.fileName;
            it.fromUserId = i.fromUserId;
            it.toUserId = i.toUserId;
            //飞传需要缩略图处理
            if (FastTransferApplication.getInstance().isFeichuan) {
                DataCenter.getInstance().addFileThumbToRecvList(it);
            } else {//否则只有APP需要图片信息
                if (TextUtils.equals(it.fileType, "APP")) {
                    DataCenter.getInstance().addFileThumbToRecvList(it);
                }
            }

            //将子文件信息保存记录
            if (i.subFileInfos != null && i.subFileInfos.size() > 0) {
                // Children inherit the parent's owner address and are placed under the parent's
                // save path; for example parent /dl/photos and child a.jpg give /dl/photos/a.jpg.
                for (Iterator<History_FileInfo> subIterator = i.subFileInfos.iterator(); subIterator.hasNext(); ) {
                    History_FileInfo fileInfo = subIterator.next();
                    fileInfo.type = "recv";
                    fileInfo.ownerIp = i.ownerIp;
                    fileInfo.ownerPort = i.ownerPort;
                    //文件夹产生的小文件的保存地址追加文件夹目录
                    String subSavePath = resolveInside(i.savePath, fileInfo.fileName);
                    if (subSavePath == null) {
                        Log.e("FILE", "invalid file name " + fileInfo.fileName);
                        subIterator.remove();
                        continue;
                    }
                    fileInfo.savePath = subSavePath;
                }
                //异步保存文件到数据库中
                DBGlobalThread.threadExecutor().execute(new SaveSubFileInfosTask(this, i));
            }
            //更新ui显示
            DataCenter.getInstance().changeRecvDataObj(i);

            // totalDownloadSize grows by each file's size; createTaskTime keeps its first non-zero
            // value while updateTaskTime moves to the time of the latest file.
            UserTotalProgress mProgress = UserCenter.getInstance().userTotalProgressesMap.get(msg.fromip);
            mProgress.totalDownloadSize += i.fileSize;
            long time = System.currentTimeMillis();
            if (mProgress.createTaskTime == 0) {
                mProgress.createTaskTime = time;
            }
            mProgress.updateTaskTime = time;

        }
        //保存文件到数据库中
        DataCenter.getInstance().getDbOperator().saveFileInfos(groupInfo.fileInfos);
        DataCenter.getInstance().isNeedDown = true;
        DataCenter.getInstance().refreshAllHistoryItemFromDB();
        // 刷新全部数据
        center.mhandler.sendEmptyMessage(101);

        // 开始接收文件 (界面回调在主线程)
        center.mhandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataTransferCallBack callback : center.dataTransferCallBacks) {
                    callback.onStartDownLoad();
                }
            }
        });
    }

    /**
     * Joins base and name with the platform separator and returns that joined string only if its
     * canonical form lies under base's canonical directory; null inputs or a canonicalisation
     * error give null. With base /dl, name a.txt gives /dl/a.txt, while ../x resolves to /x and is
     * rejected. Ending the prefix with a separator stops a sibling such as /dl2 from matching /dl.
     * The returned value is the joined form, not the canonical one.
     */
    private static String resolveInside(String base, String name) {
        if (base == null || name == null) {
            return null;
        }
        String path = base + File.separator + name;
        try {
            String basePath = new File(base).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (new File(path).getCanonicalPath().startsWith(prefix)) {
                return path;
            }
        } catch (IOException e) {
            Log.e("FILE", "resolve path failed " + e.getMessage());
        }
        return null;
    }
}
