/*
 * Coordinates peer-to-peer transfer between devices. It starts the local HTTP file server and the
 * socket server, or connects to a server as a client. It builds the FILE_LIST message that
 * describes the selected files for each connected user and records each send in the history
 * database. It also answers socket control messages for errors, reloads, progress and state sync,
 * and drives a download queue and a thumbnail queue through NanoHTTPClient. Shared state lives in
 * UserCenter's per-IP UserTotalProgress map and DataCenter's History_Item list. The
 * downloadingFileFlag and downloadingFileThumbFlag fields keep each queue to one request in
 * flight.
 */
package com.qihoo360.feichuan.datatransfer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.DBGlobalThread;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.httpd.client.NanoHTTPClient;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An Android Service that is also reached through a lazily created static instance. getInstance
 * builds that instance with new, so it is a different object from any instance the system creates
 * when binding. Socket and HTTP callbacks receive `this` and call back into the package-private
 * handlers below.
 */
public class DataTransferCenter extends Service{
    /**
     * The fully qualified class name is used as the log tag.
     */
    static String TAG = DataTransferCenter.class.getName();
    private static DataTransferCenter instance;
    /**
     * Set to true by buildSocketServer and to false by connectSocketServer. startSendFileList
     * passes it to OSUtils.getLocalIpAddress when the user's own IP is empty.
     */
    public boolean isServer = false;
    private static final int MAX_USER_GROUP_COUNT = 1;

    public static boolean mResponseJION_ADD = false;

    /**
     * The handler is bound to the main looper, so messages posted to it run on the UI thread
     * whatever thread posts them.
     */
    Handler mhandler = new DataTransferHandler(this, Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh MsgBinder wrapping this service object.
        return new MsgBinder(this);
    }

    /**
     * Scans the connected users and returns true on the first one whose uuid equals the
     * candidate's. A null uuid on a listed user would throw, because equals is called on the
     * listed user's uuid.
     */
    final boolean checkExistUser(User item){
        boolean isExist_1=false;
        for (User user:UserCenter.getInstance().userList){
            if(user.uuid.equals(item.uuid)){
                isExist_1=true;
                break;
            }
        }
        return isExist_1;
    }

    /**
     * Listeners for transfer-level events. The add method rejects duplicates by equals, so each
     * listener is notified at most once per event.
     */
    List<DataTransferCallBack> dataTransferCallBacks = new ArrayList<>();

    /**
     * Empties the current list and then replaces the field with a new empty list, so the old list
     * object is left empty as well.
     */
    public void clearDataTransferCallBack(){
        if (dataTransferCallBacks!=null){
            dataTransferCallBacks.clear();
            dataTransferCallBacks = new ArrayList<>();
        }
    }

    /**
     * A callback that is already registered is ignored rather than added twice.
     */
    public void addDataTransferCallBack(DataTransferCallBack callBack){
        if (!dataTransferCallBacks.contains(callBack)){
            dataTransferCallBacks.add(callBack);
        }
    }

    /**
     * The contains guard means removing an unregistered callback is a no-op.
     */
    public void removeDataTransferCallBack(DataTransferCallBack callBack){
        if (dataTransferCallBacks.contains(callBack)){
            dataTransferCallBacks.remove(callBack);
        }
    }

    /**
     * Per-file progress listeners. Reload failures, re-download additions and queue completion are
     * broadcast to every entry in order.
     */
    List<SendOrRecvFileProgressCallback> sendOrRecvFileProgressCallbacks = new ArrayList<>();

    public void addSendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback callBack) {
        if (!sendOrRecvFileProgressCallbacks.contains(callBack)) {
            sendOrRecvFileProgressCallbacks.add(callBack);
        }
    }

    public void removeSendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback callBack) {
        if (sendOrRecvFileProgressCallbacks.contains(callBack)) {
            sendOrRecvFileProgressCallbacks.remove(callBack);
        }
    }

    /**
     * A single slot kept apart from the list above. The methods shown here only store and return
     * it and never invoke it.
     */
    private SendOrRecvFileProgressCallback historySendOrRecvFileProgressCallback;

    public SendOrRecvFileProgressCallback getHistorySendOrRecvFileProgressCallback() {
        return historySendOrRecvFileProgressCallback;
    }

    public void setHistorySendOrRecvFileProgressCallback(SendOrRecvFileProgressCallback callback) {
        this.historySendOrRecvFileProgressCallback = callback;
    }

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized DataTransferCenter getInstance() {
        if (instance == null) {
            instance = new DataTransferCenter();
        }
        return instance;
    }

    /**
     * Seconds since the epoch, taken when the HTTP server starts. It stays 0 until set, and
     * getFolderTime fills it on first read.
     */
    private long folderTime;

    public void setFolderTime(){
        folderTime = System.currentTimeMillis()/1000;
    }

    /**
     * Returns the stored seconds value as a decimal string. A zero or negative value triggers
     * setFolderTime first, so callers never see "0".
     */
    public String getFolderTime(){
        if(folderTime <=0)
            setFolderTime();
        return folderTime+"";
    }

    /**
     * Always stops and then starts the server, so calling it again restarts it. folderTime is
     * refreshed on every attempt. The file callback is registered only when mIsRunning is true
     * after start; on failure the method logs host and port and returns false.
     */
    public boolean startHttpServer() {
        NanoHTTPServer.getInstance().stop();
        NanoHTTPServer.getInstance().start();
        setFolderTime();

        if (!NanoHTTPServer.getInstance().mIsRunning) {
            Log.e(TAG, "startHttpServer 失败 >" + NanoHTTPServer.getInstance().getHostname() + "/" + NanoHTTPServer.getInstance().getMyPort());
            return false;
        } else {
            Log.i(TAG, "startHttpServer  ip=" + NanoHTTPServer.getInstance().getHostname() + " port=" + NanoHTTPServer.getInstance().getMyPort());
            NanoHTTPServer.getInstance().setHttpServerCallback(new HttpFileCallback(this));
            return true;
        }
    }

    public void stopSocketServer() {
        SocketManager.getInstance().stopServer();
    }

    /**
     * 服务端建立socket
     */
    public void buildSocketServer() {
        SocketCallback callback = new SocketCallback(this);
        // Heartbeat payload encoded as UTF-8 bytes. The same callback and payload serve both
        // listening ports.
        byte[] hbMsg = CharsetUtil.stringToData("ServerHeartBeat", "UTF-8");
        SocketManager.getInstance().createServer(22360, callback, hbMsg);
        SocketManager.getInstance().createServer(22361, callback, hbMsg);
        // Marks this device as the server side once both createServer calls have returned. Success
        // of each call is not checked here.
        isServer = true;
    }

    /**
     * 服务端获取网关并检测socket可用性，然后创建socket
     */
    public void prepareBuildSocketServer(){
        // Defers server creation to a LocalIpWaitThread that receives this center.
        new LocalIpWaitThread(this).start();
    }

    /**
     * Chooses the port from the QR data. With no QR info it uses 22360. When mQrInfo.c is above
     * 3000 it uses 22361, otherwise 22360; for example c=3001 gives 22361 and c=3000 gives 22360.
     */
    public void connectSocketServer(final String ip) {
        ServerConnectionCallback callback = new ServerConnectionCallback(this, ip);
        byte[] hbMsg = CharsetUtil.stringToData("ClientHeartBeat", "UTF-8");
        if (CreateGroupActivity.mQrInfo==null){
            SocketManager.getInstance().connectServer(ip, 22360, 10000, callback ,hbMsg);
        }else{
            if (CreateGroupActivity.mQrInfo.c>3000){
                SocketManager.getInstance().connectServer(ip, 22361, 10000, callback ,hbMsg);
            }else{
                SocketManager.getInstance().connectServer(ip, 22360, 10000, callback ,hbMsg);
            }
        }
        // The client flag is set right after connectServer is called, before any connection result
        // arrives through the callback.
        isServer = false;
    }

    /**
     * Delegates cancellation of one HTTP download, identified by the id returned from
     * getFileByHttpUrl.
     */
    public void stopDownload(long task_id){
        NanoHTTPClient.getInstance().stopDownload(task_id);
    }

    private File getFirstFile(final String file) {
        File inputfile = new File(file);
        if (!inputfile.exists()) {
            return null;
        }
        if (inputfile.isFile()) {
            return inputfile;
        }
        if (inputfile.isDirectory()) {
            File[] filelist = inputfile.listFiles();
            for (File f : filelist) {
                File ff = f;
                if (ff.exists() && ff.isFile()) {
                    return ff;
                }
            }
        }
        return null;
    }

    /**
     * Handles a peer's receive-error report whose data is a file md5. Nothing happens unless a
     * progress entry exists for the sender's IP.
     */
    final void recvFileErrMsg(SocketMessage msg) {

        UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(msg.fromip);
        if (userTotalProgress != null) {
            // This record carries only md5 and state, so the DB update keys on md5 and sets state
            // to 3.
            History_FileInfo fileInfo = new History_FileInfo();
            fileInfo.md5 = msg.data;
            fileInfo.state = 3;
            DataCenter.getInstance().getDbOperator().updateFileInfoState(fileInfo);
            // Only the first matching file item is changed. Its size is subtracted from the
            // sender's total, so a 500-byte file lowers totalDownloadSize by 500.
            for (History_Item historyItem : DataCenter.getInstance().getHistoryItems()) {
                if (historyItem.dataType == 1) {
                    if (historyItem.fileInfo.md5.equals(msg.data)) {
                        historyItem.fileInfo.state = 3;
                        DataCenter.getInstance().saveSendCountWithType(historyItem.fileInfo.fileType, false);
                        //减少这一台主机的下载总量
                        userTotalProgress.totalDownloadSize -= historyItem.fileInfo.fileSize;
                        break;
                    }
                }
            }
            // The update time is refreshed even when no history item matched the md5.
            long updateTaskTime = System.currentTimeMillis();
            userTotalProgress.updateTaskTime = updateTaskTime;
        }
    }

    /**
     * Asks the peer that owns the file to resume it. The peer handles this in recvReLoadFileMsg
     * and answers with FILE_RELOAD_FAILE when it cannot.
     */
    public void sendReLoadFileMsg(String toip, String md5) {
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = md5;
        msg.cmd = "FILE_RELOAD";
        SocketManager.getInstance().sendMessage(msg);
    }

    private void replySendReLoadFileMsg(String toip, String md5) {
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = md5;
        msg.cmd = "FILE_RELOAD_FAILE";
        SocketManager.getInstance().sendMessage(msg);
    }

    /**
     * Resumes the file named by md5 for the requesting peer, or replies with FILE_RELOAD_FAILE
     * when nothing can be resumed.
     */
    final void recvReLoadFileMsg(SocketMessage msg) {
        //处理重新下载
        User mUser = null;
        // There is no break, so if several users share the sender's IP the last one in the list is
        // used.
        for (User user : UserCenter.getInstance().userList) {
            if (user.ipAddr.equals(msg.fromip)) {
                mUser = user;
            }
        }
        boolean hasResumeTask = false;
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            // Requires a known user and a file item whose state is below 4. Only the first such
            // item is reset to state 0 and passed to continueDownload.
            if (mUser != null && item.dataType == 1 && item.fileInfo.md5.equals(msg.data) && item.fileInfo.state < 4) {
                item.fileInfo.state = 0;
                // The flag is set before continueDownload runs. A peer whose versionCode is below
                // 200008 therefore gets no failure reply even though continueDownload returns
                // without queuing anything.
                hasResumeTask = true;
                continueDownload(mUser, item);
                break;
            }
        }
        if (!hasResumeTask) {
            replySendReLoadFileMsg(msg.fromip, msg.data);
        }
    }

    /**
     * Marks the first unfinished item (state below 4) with this md5 as state 5 and notifies each
     * progress callback once with that md5.
     */
    final void recvReloadFileFailed(SocketMessage msg) {
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(msg.data) && item.fileInfo.state < 4) {
                item.fileInfo.state = 5;
                if (sendOrRecvFileProgressCallbacks != null) {
                    for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                        callback.onDownLoadFailed(item.fileInfo.md5);
                    }
                }
                break;
            }
        }
    }

    final void sendFileOKMsg(String toip, String md5) {
        // The acknowledgement text has the form "RECV <md5> OK" rather than the bare md5.
        String data = "RECV " + md5 + " OK";
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = data;
        msg.cmd = "FILE_RECV_OK";
        SocketManager.getInstance().sendMessage(msg);
    }

    /**
     * The data string is sent unchanged under FILE_RECV_ERR.
     */
    final void sendFileErrMsg(String toip, String data) {
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = data;
        msg.cmd = "FILE_RECV_ERR";
        SocketManager.getInstance().sendMessage(msg);
    }

    /**
     * Merges a peer's re-download totals into the per-IP progress map. A new entry copies the
     * incoming sizes. An existing entry adds them, so totals of 100/40 plus incoming 50/10 become
     * 150/50 for total/current.
     */
    public void recvReDownFileSizeMsg(SocketMessage msg) {
        Gson gson = new Gson();
        UserTotalProgress userTotalProgress = gson.fromJson(msg.data, UserTotalProgress.class);

        long createTaskTime = System.currentTimeMillis();
        UserTotalProgress userTotalProgress1 = UserCenter.getInstance().userTotalProgressesMap.get(msg.fromip);
        if (userTotalProgress1 == null) {
            userTotalProgress1 = new UserTotalProgress();
            userTotalProgress1.ip = msg.fromip;
            // createTaskTime is only filled while it is 0, so an earlier start time survives
            // repeated merges. updateTaskTime is always moved to now.
            if (userTotalProgress1.createTaskTime == 0) {
                userTotalProgress1.createTaskTime = createTaskTime;
            }
            userTotalProgress1.updateTaskTime = createTaskTime;
            userTotalProgress1.currentDownloadSize = userTotalProgress.currentDownloadSize;
            userTotalProgress1.totalDownloadSize = userTotalProgress.totalDownloadSize;
            UserCenter.getInstance().userTotalProgressesMap.put(msg.fromip, userTotalProgress1);
        } else {
            userTotalProgress1.totalDownloadSize += userTotalProgress.totalDownloadSize;
            userTotalProgress1.currentDownloadSize += userTotalProgress.currentDownloadSize;
            if (userTotalProgress1.createTaskTime == 0) {
                userTotalProgress1.createTaskTime = createTaskTime;
            }
            userTotalProgress1.updateTaskTime = createTaskTime;
        }
    }

    /**
     * Serializes the whole progress object with Gson. The receiver parses it back in
     * recvReDownFileSizeMsg.
     */
    public void sendReDownFileSizeMsg(String toip, UserTotalProgress userTotalProgress) {
        Gson gson = new Gson();
        String data = gson.toJson(userTotalProgress);
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = data;
        msg.cmd = "FILE_RELOAD_PROGRESS";
        SocketManager.getInstance().sendMessage(msg);
    }

    /**
     * Sends the md5s as a JSON array of strings. The receiver resets each matching item to state
     * 0.
     */
    public void sendSyncFileStateListMsg(String toip, List<String> md5List) {
        Gson gson = new Gson();
        String data = gson.toJson(md5List);
        SocketMessage msg = new SocketMessage();
        msg.toip = toip;
        msg.fromip = UserCenter.getInstance().getSelf().ipAddr;
        msg.data = data;
        msg.cmd = "FILE_RELOAD_SYNC_LIST_STATE";
        SocketManager.getInstance().sendMessage(msg);
    }

    /**
     * Parses the JSON array into strings. A malformed or non-array payload makes the parser throw
     * before any state changes.
     */
    public void recvSyncFileStateListMsg(SocketMessage msg) {
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(msg.data).getAsJsonArray();
        List<String> md5List = new ArrayList<>();
        for (JsonElement element : array) {
            md5List.add(gson.fromJson(element, String.class));
        }

        // Every file item whose md5 appears in the list is reset to state 0, not just the first.
        // The cost is items × md5s comparisons.
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            for (String md5 : md5List) {
                if (item.dataType == 1) {
                    if (item.fileInfo.md5.equals(md5)) {
                        item.fileInfo.state = 0;
                    }
                }
            }
        }
        // Listeners are told only when at least one md5 arrived.
        if (sendOrRecvFileProgressCallbacks != null && md5List.size() > 0) {
            for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                callback.onReDownloadTaskAdded(md5List);
            }
        }
    }


    /**
     * Handles an incoming file list. The receive state is reset and the red-point flag raised
     * before anything is parsed.
     */
    public void recvFileList(SocketMessage msg) {
        DataCenter.getInstance().initRecvDataObj();
        DataCenter.getInstance().showRedPoint = true;
        // The RECV_LIST_OK acknowledgement is sent right away, before the list is parsed, so the
        // sender gets it even if the later work fails.
        SocketMessage reply = new SocketMessage();
        reply.toip = msg.fromip;
        reply.fromip = UserCenter.getInstance().getSelf().ipAddr;
        reply.data = "RECV_LIST_OK";
        reply.cmd = "FILE_LIST_RECV";
        SocketManager.getInstance().sendMessage(reply);
        // Parsing, path checks, queuing and database writes run on the DB executor, off the socket
        // callback thread.
        DBGlobalThread.threadExecutor().execute(new SaveGroupInfoTask(this, msg));
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds and sends one FILE_LIST per connected user from DataCenter.selectedList. fileList is
     * that same list object, so inserting the synthetic folder entry below also changes the shared
     * selection.
     */
    public void startSendFileList() {
        Log.i(TAG, "startSendFileList");
        List<FileBaseInfo> fileList = DataCenter.getInstance().selectedList;
        // Every selected entry is also queued in sSendFileList before any per-user work.
        for (FileBaseInfo info : fileList) {
            DataCenter.getInstance().sSendFileList.add(info);
        }
        JSONArray jsonArray = new JSONArray();
        List<FileBaseInfo> fileInfos = new ArrayList<>();
        int imageCount = 0;
        long currSizeType = 0;
        // Counts IMAGE entries and sums their sizes. The sum becomes the size of the synthetic
        // DIR_ALBUM entry.
        for (FileBaseInfo info : fileList) {
            if (info.fileType.equals("IMAGE")) {
                imageCount++;
                currSizeType += info.fileSize;
                fileInfos.add(info);
            }
        }
        String grounpDirmd5 = "";
        // With five or more images they are grouped under one synthetic DIR_ALBUM entry; with four
        // or fewer, images are sent as separate entries.
        if (imageCount >= 5) {

            Date now = new Date(System.currentTimeMillis());//获取当前时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
            String newFoldName = simpleDateFormat.format(now);
            // The folder md5 comes from the current millisecond time. It is computed once, so
            // every user in the loop below gets the same folder md5.
            String catfolderMd5 = Md5Util.md5(System.currentTimeMillis() + "");
            String folderName;
            // Folder names are minute-resolution timestamps. A second grouped send within the same
            // minute gets suffix "_1", a third "_2", and the counter returns to 0 when the minute
            // changes.
            if (newFoldName.equals(lastCreateDirTime)) {
                currentDirCount++;
                folderName = newFoldName + "_" + currentDirCount;
            } else {
                currentDirCount = 0;
                folderName = newFoldName;
            }
            lastCreateDirTime = newFoldName;

            FileBaseInfo fileinfoCatfold = new FileBaseInfo();
            fileinfoCatfold.fileName = folderName;
            fileinfoCatfold.filePath = folderName;
            fileinfoCatfold.fileSize = currSizeType;
            fileinfoCatfold.fileType = "DIR_ALBUM";
            fileinfoCatfold.fileDisplayName = folderName;
            int cntest = 0;
            // Counts CONTACT, SMS, CALLLOG, ALBUM and IMAGE entries and inserts the folder at that
            // index. For [CONTACT, IMAGE×5, VIDEO] the count is 6, so the folder lands just before
            // VIDEO.
            for (int index = 0; index < fileList.size(); index++) {
                FileBaseInfo info = fileList.get(index);
                if (TextUtils.isEmpty(info.fileType))
                    continue;
                if (info.fileType.equals("CONTACT") || info.fileType.equals("SMS") || info.fileType.equals("CALLLOG") || info.fileType.equals("ALBUM") || info.fileType.equals("IMAGE")) {
                    cntest++;
                }
            }
            fileList.add(cntest, fileinfoCatfold);
            grounpDirmd5 = catfolderMd5;
        }
        String currentMd5 = OSUtils.getUUID(FastTransferApplication.getInstance());
        String temp = null;
        // Iterates a copy so duplicates can be removed from the live userList mid-loop. Only a
        // user whose uuid equals the one just before it is caught; non-adjacent repeats are kept.
        for (User user : new ArrayList<>(UserCenter.getInstance().userList)) {
            // skip a user whose uuid repeats the previous one
            if (StringUtil.isNullOrEmpty(temp)) {
                temp = user.uuid;
            } else if (temp.equals(user.uuid)) {
                UserCenter.getInstance().userList.remove(user);
                continue;
            } else {
                temp = user.uuid;
            }

            // A fresh dateTaken array per user, so each user's JSON file lists only that user's
            // entries.
            jsonArray = new JSONArray();
            long groupTime = System.currentTimeMillis();
            long currSizeAll = 0;
            History_GroupInfo groupInfo = new History_GroupInfo();
            groupInfo.type = "send";
            groupInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
            groupInfo.toUserId = user.userId;
            groupInfo.time = groupTime;
            // The group md5 hashes this device's UUID followed by the group time in milliseconds.
            // The group row is saved before its files.
            groupInfo.md5 = Md5Util.md5(currentMd5 + "" + groupTime);
            DataCenter.getInstance().getDbOperator().saveGroupInfo(groupInfo);

            List<History_FileInfo> allFiles = new ArrayList<>();
            List<History_FileInfo> allFilesListedTmup = new ArrayList<>();
            int index = 0;
            for (FileBaseInfo fileBaseInfo : fileList) {
                // index starts at 1 for the first entry. File md5 is md5(groupMd5 + index), so the
                // third entry hashes the group md5 followed by "3".
                index++;
                History_FileInfo info = new History_FileInfo();
                info.fileName = fileBaseInfo.fileName;
                info.filePath = fileBaseInfo.filePath;
                info.fileSize = fileBaseInfo.fileSize;
                info.fileDisplayName = fileBaseInfo.fileDisplayName;
                info.fileType = fileBaseInfo.fileType;
                info.fileThumbUrl = "";
                info.savePath = "";
                info.sendPath = fileBaseInfo.filePath;
                info.createTime = groupTime;
                info.type = "send";
                info.state = 0;
                info.subDownCount = "0";
                info.subTotalCount = "0";
                info.groupMd5 = groupInfo.md5;
                info.md5 = Md5Util.md5(groupInfo.md5 + index);
                info.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                info.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                info.fromUserId = UserCenter.getInstance().getSelf().userId;
                info.toUserId = user.userId;

                info.parentMd5 = "";
                if (info.fileType.equals("IMAGE")) {
                    // The cast relies on IMAGE entries being ImageInfo objects. Any other class
                    // would throw ClassCastException. Only a positive dateTaken is recorded.
                    ImageInfo imageinfo = (ImageInfo) fileBaseInfo;
                    if (imageinfo.dateTaken > 0) {
                        info.data = imageinfo.dateTaken + "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("md5", info.md5);
                            jsonObject.put("dateTaken", info.data);
                            jsonArray.put(jsonObject);
                        } catch (Throwable e) {
                            Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                        }
                    }
                }
                if (info.fileType.equals("VIDEO")) {
                    // The VIDEO cast likewise assumes a VideoInfo object. A dated video adds the
                    // same {md5, dateTaken} pair to the JSON array.
                    VideoInfo videoInfo = (VideoInfo) fileBaseInfo;
                    if (videoInfo.dateTaken > 0) {
                        info.data = videoInfo.dateTaken + "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("md5", info.md5);
                            jsonObject.put("dateTaken", info.data);
                            jsonArray.put(jsonObject);
                        } catch (Throwable e) {
                            Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                        }
                    }
                }
                if (info.fileType.equals("ALBUM") ) {
                    List<History_FileInfo> subinfos = new ArrayList<>();
                    // ALBUM entries are expanded from allImageListMap keyed by the album's
                    // fileName. A missing or empty list leaves subTotalCount at "0".
                    List<ImageInfo> imageInfoList = DataCenter.getInstance().allImageListMap.get(info.fileName);
                    if (imageInfoList != null && imageInfoList.size() > 0) {
                        int tmpIndex = 0;
                        for (ImageInfo subInfo : imageInfoList) {
                            tmpIndex++;
                            History_FileInfo subhistory = new History_FileInfo();
                            subhistory.parentMd5 = info.md5;
                            subhistory.fileName = subInfo.fileName;
                            subhistory.filePath = subInfo.filePath;
                            subhistory.fileSize = subInfo.fileSize;
                            subhistory.fileDisplayName = subInfo.fileDisplayName;
                            subhistory.fileType = subInfo.fileType;
                            subhistory.fileThumbUrl = "";
                            subhistory.savePath = "";
                            subhistory.sendPath = subInfo.filePath;
                            subhistory.createTime = groupTime;
                            subhistory.type = "send";
                            subhistory.state = 0;
                            subhistory.subDownCount = "0";
                            subhistory.subTotalCount = "0";
                            subhistory.groupMd5 = "sub";
                            subhistory.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                            subhistory.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                            // Sub-file md5 is md5(parentMd5 + "_" + n) with n starting at 1.
                            // groupMd5 "sub" and parentMd5 tie the row to its album rather than to
                            // the group.
                            subhistory.md5 = Md5Util.md5(info.md5 + "_" + tmpIndex);
                            if (subInfo.dateTaken > 0) {
                                subhistory.data = subInfo.dateTaken + "";
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("md5", subhistory.md5);
                                    jsonObject.put("dateTaken", subhistory.data);
                                    jsonArray.put(jsonObject);
                                } catch (Throwable e) {
                                    Log.e(TAG, "[put_DATA_TAKEN][Throwable]" + e);
                                }
                            }
                            subhistory.fromUserId = UserCenter.getInstance().getSelf().userId;
                            subhistory.toUserId = user.userId;
                            subinfos.add(subhistory);

                        }
                        // Sub rows are written on the DB executor, so they may land after the
                        // group's own rows are saved below.
                        DBGlobalThread.threadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                DataCenter.getInstance().getDbOperator().saveFileInfos(subinfos);
                            }
                        });
                        info.subTotalCount = imageInfoList.size() + "";
                    }
                }
                // The synthetic folder takes the shared folder md5 and uses the first image as its
                // thumbnail. Its size is left out of currSizeAll because each image's size is
                // added on its own; for two images of 100 and 200 the total grows by 300, not 600.
                if (fileBaseInfo.fileType.equals("DIR_ALBUM")) {
                    info.md5 = grounpDirmd5;
                    info.subTotalCount = imageCount + "";
                    info.fileThumbUrl = fileInfos.get(0).filePath;
                } else {
                    currSizeAll += fileBaseInfo.fileSize;
                }

                // For these data types the item count comes from BaseDataInfo.dataCount, which
                // assumes the entry is that class.
                if (fileBaseInfo.fileType.equals("CONTACT") || fileBaseInfo.fileType.equals("SMS") || fileBaseInfo.fileType.equals("CALLLOG")  || fileBaseInfo.fileType.equals("AppFlash")) {
                    BaseDataInfo dataInfo = (BaseDataInfo) fileBaseInfo;
                    info.subTotalCount = dataInfo.dataCount + "";
                }
                // When images are grouped they become children of the folder. They are still saved
                // to the DB but left out of the list sent to the peer, so the receiver first sees
                // only the folder entry.
                if (imageCount >= 5 && fileBaseInfo.fileType.equals("IMAGE")) {
                    info.parentMd5 = grounpDirmd5;
                    info.groupMd5 = "sub";
                } else {
                    allFilesListedTmup.add(info);
                }

                allFiles.add(info);
            }

            // Date metadata goes into a private file, sent as one more SelfData entry. index is
            // bumped first, so its md5 follows the last file's in the same sequence.
            if (jsonArray != null && jsonArray.length() > 0) {
                File file = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//imageJson_" + groupInfo.md5 + ".dat");
                FileUtils.writeJsonToFile(jsonArray.toString(), file);
                index++;
                History_FileInfo tmpInfo = new History_FileInfo();
                tmpInfo.fileName = "imageJson";
                tmpInfo.filePath = file.getPath();
                tmpInfo.fileSize = file.length();
                tmpInfo.fileDisplayName = "imageJson";
                tmpInfo.fileType = "SelfData";
                tmpInfo.fileThumbUrl = "";
                tmpInfo.savePath = "";
                tmpInfo.sendPath = file.getPath();
                tmpInfo.createTime = groupTime;
                tmpInfo.type = "send";
                tmpInfo.state = 0;
                tmpInfo.subDownCount = "0";
                tmpInfo.subTotalCount = "0";
                tmpInfo.groupMd5 = groupInfo.md5;
                tmpInfo.md5 = Md5Util.md5(groupInfo.md5 + index);
                tmpInfo.ownerIp = UserCenter.getInstance().getSelf().ipAddr;
                tmpInfo.ownerPort = UserCenter.getInstance().getSelf().httpPort;
                tmpInfo.fromUserId = UserCenter.getInstance().getSelf().userId;
                tmpInfo.toUserId = user.userId;

                tmpInfo.parentMd5 = "";
                currSizeAll += file.length();
                allFilesListedTmup.add(tmpInfo);
                allFiles.add(tmpInfo);
            }
            // All rows, hidden children included, are saved synchronously. Only the listed subset
            // is attached to the JSON sent to the peer.
            DataCenter.getInstance().getDbOperator().saveFileInfos(allFiles);
            groupInfo.fileInfos = allFilesListedTmup;
            String mdJson = new Gson().toJson(groupInfo);

            // Creates the per-IP progress entry on first send, then adds this group's size to the
            // receiver's total.
            if (!UserCenter.getInstance().userTotalProgressesMap.containsKey(user.ipAddr)) {
                UserTotalProgress userTotalProgress = new UserTotalProgress();
                userTotalProgress.ip = user.ipAddr;
                userTotalProgress.userid = "";
                userTotalProgress.currentDownloadSize = 0;
                userTotalProgress.totalDownloadSize = 0;
                UserCenter.getInstance().userTotalProgressesMap.put(user.ipAddr, userTotalProgress);
            }
            UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap.get(user.ipAddr);
            userTotalProgress.totalDownloadSize += currSizeAll;
            long updateTaskTime = System.currentTimeMillis();
            if (userTotalProgress.createTaskTime == 0) {
                userTotalProgress.createTaskTime = updateTaskTime;
            }
            userTotalProgress.updateTaskTime = updateTaskTime;

            // Reloads history so the rows just saved appear in getHistoryItems before the message
            // goes out.
            DataCenter.getInstance().refreshAllHistoryItemFromDB();

            SocketMessage msg = new SocketMessage();
            msg.toip = user.ipAddr;
            String mLocalSocket = UserCenter.getInstance().getSelf().ipAddr;
            // Falls back to a looked-up local IP when the user's own address is still empty,
            // choosing server or client lookup by isServer.
            if (TextUtils.isEmpty(mLocalSocket)) {
                mLocalSocket = OSUtils.getLocalIpAddress(isServer);
            }
            msg.fromip = mLocalSocket;
            msg.data = mdJson;

            Log.e("DataTransferCenter", "FILE_LIST fileJson len=" + mdJson.length());
            msg.cmd = "FILE_LIST";
            SocketManager.getInstance().sendMessage(msg);
        }

        // Selection is cleared only when running as Feichuan. Otherwise it stays, including any
        // inserted DIR_ALBUM entry.
        if(FastTransferApplication.getInstance().isFeichuan) {
            DataCenter.getInstance().clearSelectAll();
        }
    }
    boolean sendingFileFlag = false;

    /**
     * The minute string and counter used to give same-minute folder names the "_1", "_2" suffixes.
     */
    private String lastCreateDirTime = "";
    private int currentDirCount = 0;

    /**
     * Clears the busy flag so the next startDownLoad can issue a new request.
     */
    public void clearState(){
        downloadingFileFlag = false;
    }

    /**
     * True from the moment a download request is issued. startDownLoad returns at once while it
     * stays set, which keeps downloads to one at a time.
     */
    boolean downloadingFileFlag = false;

    /**
     * Issues at most one HTTP download per call. With no connected users it reports done to
     * listeners, and while a download is flagged it does nothing.
     */
    public void startDownLoad() {
        if (UserCenter.getInstance().userList.size() <= 0) {
            Log.e(TAG, "未连接，下载任务停止");
            if (sendOrRecvFileProgressCallbacks != null) {
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onDownloadDone();
                }
            }
            return;
        }

        if (downloadingFileFlag) {
            Log.i(TAG, "已开始下载，不再进入队列，downloadingFileFlag=" + downloadingFileFlag);
            return;
        }

        History_FileInfo next = DataCenter.getInstance().getFileFromRecvList();
        if (next != null) {
            Log.e("getNextFile", "getNextFile>>>" + next.filePath);
            long downloadSize = 0;
            int subCount = 0;
            // A positive downloadSize means a resume. The offset for a plain file is the length of
            // its "_temp" file; albums get a computed total instead.
            if (next.downloadSize > 0) {
                if (!next.fileType.equals("ALBUM") && !next.fileType.equals("DIR_ALBUM")) {
                    downloadSize = new File(next.savePath + "_temp").length();
                } else {
                    List<History_FileInfo> subFileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(next.md5);
                    if (subFileInfos != null && subFileInfos.size() > 0) {
                        long tempsize = 0;
                        for (History_FileInfo subFile : subFileInfos) {
                            File file = new File(subFile.savePath);
                            // per-file header: 0x1F 0x1F tag, descriptor length, JSON descriptor
                            byte[] startTagBytesTemp = {31, 31};
                            // The descriptor's values are all quoted strings; isdir reflects
                            // whether the local save path is currently a directory.
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append("{");
                            if (file.isDirectory()) {
                                stringBuffer.append("\"isdir\":\"" + "true" + "\",");
                            } else {
                                stringBuffer.append("\"isdir\":\"" + "false" + "\",");
                            }
                            stringBuffer.append("\"filename\":\"" + subFile.fileName + "\",");
                            stringBuffer.append("\"filelength\":\"" + subFile.fileSize + "\",");
                            stringBuffer.append("\"filepath\":\"" + subFile.sendPath + "\",");
                            stringBuffer.append("\"fileMd5\":\"" + subFile.md5 + "\"");
                            stringBuffer.append("}");
                            byte[] messageBytes = CharsetUtil.stringToData(stringBuffer.toString(), "UTF-8");
                            byte[] headArr = Utils.int2bytes(messageBytes.length);
                            byte[] sendByte = new byte[startTagBytesTemp.length + headArr.length + messageBytes.length];
                            System.arraycopy(startTagBytesTemp, 0, sendByte, 0, startTagBytesTemp.length);
                            System.arraycopy(headArr, 0, sendByte, startTagBytesTemp.length, headArr.length);
                            System.arraycopy(messageBytes, 0, sendByte, startTagBytesTemp.length + headArr.length, messageBytes.length);

                            // sendByte is built only to take its length. The album offset adds,
                            // for each sub file, 2 tag bytes, the length-field bytes, the
                            // descriptor bytes and the full file size, whatever that sub file's
                            // state.
                            tempsize += sendByte.length;
                            tempsize += subFile.fileSize;
                        }
                        downloadSize = tempsize;
                        subCount = subFileInfos.size();
                    }
                }
            }

            // An empty ownerPort falls back to AppEnv.HTTP_PORT. Otherwise the port is parsed, and
            // a non-numeric value throws NumberFormatException.
            int port = TextUtils.isEmpty(next.ownerPort) ? AppEnv.HTTP_PORT : Integer.parseInt(next.ownerPort);
            long downloadId = getFileByHttpUrl(next.ownerIp, port, next.sendPath, next.savePath, next.md5, next.fileName, next.fileType, downloadSize, subCount);
            // The download id is stored on the first matching history item so stopDownload can
            // later cancel it.
            for (History_Item historyItem : DataCenter.getInstance().getHistoryItems()) {
                if (historyItem.dataType == 1) {
                    if (historyItem.fileInfo.md5.equals(next.md5)) {
                        historyItem.fileInfo.downloadId = downloadId;
                        break;
                    }
                }
            }
            downloadingFileFlag = true;
            return;
        }

        // Reached only when the queue is empty, signalling that every download has finished.
        if (sendOrRecvFileProgressCallbacks != null) {
            for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                callback.onDownloadDone();
            }
        }
    }

    /**
     * 检测是否有需要续传的文件
     *
     * @param user
     * @return true 有需要续传的文件  false 没有需要续传的文件
     */
    public boolean checkHasReDownload(User user) {
        // parseInt throws on a non-numeric versionCode. Peers below 200008 never report resumable
        // files. History is reloaded from the DB when the in-memory list is empty.
        if (Integer.parseInt(user.versionCode) >= 200008) {
            if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
                DataCenter.getInstance().refreshAllHistoryItemFromDB();
            }
            for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
                if (item.dataType == 1) {
                    // Returns true on the first received file from this user that is still short
                    // of its size and has a state below 4.
                    if (item.fileInfo.type.equals("recv")) {
                        if (item.fileInfo.downloadSize < item.fileInfo.fileSize) {
                            if (item.fileInfo.state < 4) {
                                if (item.fileInfo.fromUserId.equals(user.userId)) {
                                    if (Integer.parseInt(user.versionCode) >= 200008) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * Returns true when any sent file to this user has a state other than 2. TextUtils.equals
     * treats two nulls as equal and does not throw.
     */
    public boolean checkHasReSend(User user) {
        if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
        }
        boolean hasSendTask = false;
        for (History_Item item : DataCenter.getInstance().getHistoryItems()) {
            if (item.dataType == 1) {
                if (item.fileInfo.type.equals("send")) {
                    if (item.fileInfo.state != 2) {
                        if (TextUtils.equals(item.fileInfo.toUserId, user.userId)) {
                            hasSendTask = true;
                            break;
                        }
                    }
                }
            }
        }

        // With nothing left to resend, the user's group state is set to "0".
        if (!hasSendTask) {
            DataCenter.getInstance().updateGroupStateById(user.userId, "0");
        }
        return hasSendTask;
    }

    /**
     * Rebuilds the media selection so that a later send covers only unfinished items for this
     * user. A null historyItem means all history items are used.
     */
    public void continueSend(User user, History_Item historyItem) {
        UserTotalProgress userTotalProgress = new UserTotalProgress();
        List<History_Item> items = new ArrayList<>();
        if (historyItem != null) {
            items.add(historyItem);
        } else {
            items = DataCenter.getInstance().getHistoryItems();
        }
        //全不选
        DataCenter.getInstance().selectAllDataByType("CONTACT", false);
        DataCenter.getInstance().selectAllDataByType("SMS", false);
        DataCenter.getInstance().selectAllDataByType("CALLLOG", false);
        DataCenter.getInstance().selectAllDataByType("APP", false);
        DataCenter.getInstance().selectAllDataByType("VIDEO", false);
        DataCenter.getInstance().selectAllDataByType("MUSIC", false);
        DataCenter.getInstance().selectAllDataByType("IMAGE", false);
        DataCenter.getInstance().selectAllDataByType("AppFlash", false);
        // Applies the cleared selection before individual entries are reselected below.
        DataCenter.getInstance().changeSelectedFile();

        for (History_Item item : items) {
            if (item.dataType == 1) {
                // Picks send items addressed to this user whose state is not 2.
                if (item.fileInfo.type.equals("send") && item.fileInfo.state != 2 && item.fileInfo.toUserId.equals(user.userId)) {

                    if (item.fileInfo.fileType.equals("ALBUM") || item.fileInfo.fileType.equals("DIR_ALBUM")) {
                        // Album rows are resolved to sub files by parentMd5. Each unfinished sub
                        // file is matched by path against every image in every album.
                        List<History_FileInfo> subFileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(item.fileInfo.md5);
                        if (subFileInfos != null && subFileInfos.size() > 0) {

                            for (History_FileInfo fileInfo : subFileInfos) {
                                if (fileInfo.state != 2) {
                                    for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                                        List<ImageInfo> imageInfoList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                                        if (imageInfoList != null && imageInfoList.size() > 0) {
                                            int selectedCount = 0;
                                            for (ImageInfo imageInfo : imageInfoList) {
                                                if (TextUtils.equals(fileInfo.filePath, imageInfo.filePath)) {
                                                    File file = new File(imageInfo.filePath);
                                                    // An image is selected only if its file still exists
                                                    // on disk. A missing file deselects it and ends the
                                                    // scan of that album.
                                                    if (file != null && file.exists()) {
                                                        imageInfo.selected = true;
                                                        selectedCount++;
                                                    } else {
                                                        imageInfo.selected = false;
                                                        break;
                                                    }

                                                }
                                            }
                                            // This counts only images that match the one sub
                                            // file's path, so here an album is marked selected
                                            // only when all its images matched that path. The pass
                                            // after this loop recomputes every album anyway.
                                            if (selectedCount > 0 && selectedCount == imageInfoList.size()) {
                                                albumInfo.selected = true;
                                            } else {
                                                albumInfo.selected = false;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        if (item.fileInfo.fileType.equals("CONTACT")) {
                            DataCenter.getInstance().sContactInfo.selected = true;
                        } else if (item.fileInfo.fileType.equals("SMS")) {
                            DataCenter.getInstance().sSMSInfo.selected = true;
                        } else if (item.fileInfo.fileType.equals("CALLLOG")) {
                            DataCenter.getInstance().sCallLogInfo.selected = true;
                        } else if (item.fileInfo.fileType.equals("APP") || item.fileInfo.fileType.equals("AppFlash")) {

                            boolean isCacheable = false;
                            // AppFlash selects every app and turns the flash switch on. A plain
                            // APP selects only the app with the matching path and turns the switch
                            // off.
                            if (item.fileInfo.fileType.equals("AppFlash")) {
                                isCacheable = true;
                                for (AppInfo info : DataCenter.getInstance().sAppInfoList) {
                                    info.selected = true;
                                }
                                TransferSettingCenter.getInstance().setFlashSwitch(true);
                            } else {
                                isCacheable = false;
                                for (AppInfo fileBaseInfo : DataCenter.getInstance().sAppInfoList) {
                                    if (TextUtils.equals(fileBaseInfo.filePath, item.fileInfo.filePath)) {
                                        fileBaseInfo.selected = true;
                                        break;
                                    }
                                }
                                TransferSettingCenter.getInstance().setFlashSwitch(isCacheable);

                            }


                        } else if (item.fileInfo.fileType.equals("VIDEO")) {
                            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                                if (TextUtils.equals(videoInfo.filePath, item.fileInfo.filePath)) {
                                    videoInfo.selected = true;
                                    break;
                                }
                            }
                        } else if (item.fileInfo.fileType.equals("MUSIC")) {

                            for (AudioInfo audioInfo : DataCenter.getInstance().sMusicList) {
                                if (TextUtils.equals(audioInfo.filePath, item.fileInfo.filePath)) {
                                    audioInfo.setSelected(true);
                                    break;
                                }
                            }

                        } else if (item.fileInfo.fileType.equals("IMAGE")) {
                            // Despite its name, this flag is set when the matching image file is
                            // missing. That stops the album scan; otherwise every album is checked
                            // for the path.
                            boolean allSelected = false;
                            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                                List<ImageInfo> imageInfoList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
                                if (imageInfoList != null && imageInfoList.size() > 0) {

                                    for (ImageInfo imageInfo : imageInfoList) {
                                        if (TextUtils.equals(imageInfo.filePath, item.fileInfo.filePath)) {
                                            File file = new File(imageInfo.filePath);
                                            if (file != null && file.exists()) {
                                                imageInfo.selected = true;
                                            } else {
                                                imageInfo.selected = false;
                                                allSelected = true;
                                                break;
                                            }

                                        }
                                    }
                                }
                                if (allSelected) {
                                    break;
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }

        //刷新相册状态
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            List<ImageInfo> imageInfoList = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            if (imageInfoList != null && imageInfoList.size() > 0) {
                int selectedCount = 0;
                for (ImageInfo imageInfo : imageInfoList) {
                    if (TextUtils.isEmpty(imageInfo.filePath)) {
                        continue;
                    }
                    File file = new File(imageInfo.filePath);
                    if (file != null && file.exists()) {
                        if (imageInfo.selected) {
                            selectedCount++;
                        }
                    } else {
                        imageInfo.selected = false;
                        break;
                    }
                }
                if (selectedCount > 0 && selectedCount == imageInfoList.size()) {
                    albumInfo.selected = true;
                } else {
                    albumInfo.selected = false;
                }
            }

        }

        // Publishes the rebuilt selection.
        DataCenter.getInstance().changeSelectedFile();
        boolean hasDownloadTask = false;

        Log.i(TAG, "hasDownloadTask=" + hasDownloadTask);
    }

    /**
     * Re-queues unfinished received files from this user, then syncs totals and states with the
     * peer and restarts downloading. A non-numeric or below-200008 versionCode returns without
     * doing anything.
     */
    public void continueDownload(User user, History_Item historyItem){

        try {
            if (Integer.parseInt(user.versionCode) < 200008)
                return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        boolean hasDownloadTask = false;
        UserTotalProgress userTotalProgress = new UserTotalProgress();
        List<History_Item> items = new ArrayList<>();
        if (historyItem != null) {
            items.add(historyItem);
        } else {
            items = DataCenter.getInstance().getHistoryItems();
        }
        List<String> md5List = new ArrayList<>();
        for (History_Item item : items) {
            if (item.dataType == 1) {
                // Unlike checkHasReDownload, there is no state check here. Any received file from
                // this user that is still short of its size is re-queued.
                if (item.fileInfo.type.equals("recv")) {
                    if (item.fileInfo.downloadSize < item.fileInfo.fileSize) {
                        if (item.fileInfo.fromUserId.equals(user.userId)) {
                            if(Integer.parseInt(user.versionCode) >= 200008){
                                DataCenter.getInstance().addFileToRecvList(item.fileInfo);
                                md5List.add(item.fileInfo.md5);
                                long currDownloadSize = 0;
                                // The current size is computed as in startDownLoad. A plain
                                // 1000-byte file with a 400-byte "_temp" adds 400 to current and
                                // 1000 to total.
                                if (item.fileInfo.fileType.equals("ALBUM") || item.fileInfo.fileType.equals("DIR_ALBUM")) {
                                    List<History_FileInfo> subFileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(item.fileInfo.md5);
                                    if (subFileInfos != null && subFileInfos.size() > 0) {
                                        for (History_FileInfo subFile : subFileInfos) {
                                            File file = new File(subFile.savePath);
                                            // per-file header: 0x1F 0x1F tag, descriptor length, JSON descriptor
                                            byte[] startTagBytesTemp = {31, 31};
                                            StringBuffer stringBuffer = new StringBuffer();
                                            stringBuffer.append("{");
                                            if (file.isDirectory()) {
                                                stringBuffer.append("\"isdir\":\"" + "true" + "\",");
                                            } else {
                                                stringBuffer.append("\"isdir\":\"" + "false" + "\",");
                                            }
                                            stringBuffer.append("\"filename\":\"" + subFile.fileName + "\",");
                                            stringBuffer.append("\"filelength\":\"" + subFile.fileSize + "\",");
                                            stringBuffer.append("\"filepath\":\"" + subFile.sendPath + "\",");
                                            stringBuffer.append("\"fileMd5\":\"" + subFile.md5 + "\"");
                                            stringBuffer.append("}");
                                            byte[] messageBytes = CharsetUtil.stringToData(stringBuffer.toString(), "UTF-8");
                                            byte[] headArr = Utils.int2bytes(messageBytes.length);
                                            byte[] sendByte = new byte[startTagBytesTemp.length + headArr.length + messageBytes.length];
                                            System.arraycopy(startTagBytesTemp, 0, sendByte, 0, startTagBytesTemp.length);
                                            System.arraycopy(headArr, 0, sendByte, startTagBytesTemp.length, headArr.length);
                                            System.arraycopy(messageBytes, 0, sendByte, startTagBytesTemp.length + headArr.length, messageBytes.length);

                                            currDownloadSize += sendByte.length;
                                            currDownloadSize += subFile.fileSize;
                                        }
                                    }
                                } else {
                                    currDownloadSize = new File(item.fileInfo.savePath + "_temp").length();
                                }

                                userTotalProgress.currentDownloadSize += currDownloadSize;
                                userTotalProgress.totalDownloadSize += item.fileInfo.fileSize;
                                // The owner IP is refreshed to the user's current address, so the
                                // download targets where the peer is now. The state is reset to 0.
                                item.fileInfo.ownerIp = user.ipAddr;
                                item.fileInfo.state = 0;
                                hasDownloadTask = true;
                            }
                        }
                    }
                }
            }

        }

        Log.i(TAG, "hasDownloadTask=" + hasDownloadTask);


        // The peer gets the size totals and the md5 list first, then local listeners are told,
        // local progress is merged, and the queue restarts.
        if (hasDownloadTask) {
            long updateTaskTime = System.currentTimeMillis();
            sendReDownFileSizeMsg(user.ipAddr, userTotalProgress);
            getInstance().sendSyncFileStateListMsg(user.ipAddr, md5List);
            if (sendOrRecvFileProgressCallbacks != null) {
                for (SendOrRecvFileProgressCallback callback : sendOrRecvFileProgressCallbacks) {
                    callback.onReDownloadTaskAdded(md5List);
                }
            }
            updateProgress(user.ipAddr, userTotalProgress);
            reStartDownLoad();
        }

    }
    /**
     * Tries to start the next download and then notifies each transfer listener. onStartDownLoad
     * fires even when startDownLoad returned early.
     */
    public void reStartDownLoad() {
        startDownLoad();
        for (DataTransferCallBack transferCallBack : dataTransferCallBacks) {
            transferCallBack.onStartDownLoad();
        }
    }


    /**
     * Merges totals into the per-IP map the same way recvReDownFileSizeMsg does: it copies into a
     * new entry or adds to an existing one, sets createTaskTime only while it is 0, and always
     * moves updateTaskTime to now.
     */
    public void updateProgress(String ip, UserTotalProgress userTotalProgressOther) {
        long updateTaskTime = System.currentTimeMillis();
        UserTotalProgress userTotalProgress1 = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (userTotalProgress1 == null) {
            userTotalProgress1 = new UserTotalProgress();
            userTotalProgress1.ip = ip;
            if (userTotalProgress1.createTaskTime == 0) {
                userTotalProgress1.createTaskTime = updateTaskTime;
            }
            userTotalProgress1.updateTaskTime = updateTaskTime;
            userTotalProgress1.currentDownloadSize = userTotalProgressOther.currentDownloadSize;
            userTotalProgress1.totalDownloadSize = userTotalProgressOther.totalDownloadSize;
            UserCenter.getInstance().userTotalProgressesMap.put(ip, userTotalProgress1);
        } else {
            userTotalProgress1.totalDownloadSize += userTotalProgressOther.totalDownloadSize;
            userTotalProgress1.currentDownloadSize += userTotalProgressOther.currentDownloadSize;
            if (userTotalProgress1.createTaskTime == 0) {
                userTotalProgress1.createTaskTime = updateTaskTime;
            }
            userTotalProgress1.updateTaskTime = updateTaskTime;
        }
    }


    /**
     * Keeps thumbnail requests to one at a time, the same way downloadingFileFlag does for files.
     */
    boolean downloadingFileThumbFlag = false;

    /**
     * Issues at most one thumbnail request. Skipped types recurse to the next queued item, so
     * recursion depth equals the number of consecutive skipped items.
     */
    public void startDownLoadThumb() {
        if (UserCenter.getInstance().userList.size() <= 0) {
            Log.e(TAG, "未连接，下载任务停止");
            return;
        }

        if (downloadingFileThumbFlag)
            return;
        History_FileInfo next = DataCenter.getInstance().getFileThumbFromRecvList();
        if (next != null) {
            Log.i("getNextFileThumb", "filePath>>>" + next.filePath);

            // Outside Feichuan only APP thumbnails are fetched. The method returns before the flag
            // is set, so a later call can still proceed.
            if ( !FastTransferApplication.getInstance().isFeichuan && !TextUtils.equals(next.fileType, "APP")) {
                return;
            }
            if(next.fileType.equals("OTHER")||next.fileType.equals("MUSIC")){
                startDownLoadThumb();
                return;
            }
            // The flag is raised before the request is made. getFileThumbnail clears it again when
            // the thumbnail is already cached.
            downloadingFileThumbFlag = true;
            int port = TextUtils.isEmpty(next.ownerPort) ? AppEnv.HTTP_PORT : Integer.parseInt(next.ownerPort);
            String tag = next.fromUserId;
            next.fileThumbUrl = getFileThumbnail(tag, next.ownerIp, port, next.sendPath, next.md5, next.fileName, next.fileType);
        }
    }

    /**
     * Builds the target folder, without a trailing separator, under root/TransferData. IMAGE,
     * ALBUM and DIR_ALBUM map to DIRECTORY_PICTURES. CONTACT, CALLLOG and SMS go to
     * his/<folderTime>, and unknown types go to temp.
     */
    public String getSavePath(String fileType) {
        String savePath = "";
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // When the switch is off, the first path returned by getAllSdPathWithouInner replaces the
        // default external storage root, provided it is non-empty.
        boolean saveinSD = TransferSettingCenter.getInstance().isIsSaveSdSwitch();
        if (!saveinSD) {
            List<String> paths = com.qihoo360.filebrowser.netdisk.utils.FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
            if (paths != null && paths.size() > 0) {
                String externalPath = paths.get(0);
                if (!TextUtils.isEmpty(externalPath)) {
                    rootPath = externalPath;
                }
            }
        }
        savePath = rootPath + File.separator + "TransferData" + File.separator;
        if (fileType.equals("APP")) {
            savePath += "APP";
        } else if (fileType.equals("IMAGE")) {
            savePath += Environment.DIRECTORY_PICTURES;
        } else if (fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")) {
            savePath += Environment.DIRECTORY_PICTURES;

        } else if (fileType.equals("VIDEO")) {
            savePath += "VIDEO";
        } else if (fileType.equals("MUSIC")) {
            savePath += "MUSIC";
        } else if (fileType.equals("OTHER")) {
            savePath += "OTHER";
        } else if (TextUtils.equals("CONTACT", fileType) || TextUtils.equals("CALLLOG", fileType)
                || TextUtils.equals("SMS", fileType)) {

            savePath += "his" + File.separator + getFolderTime();
        } else {
            savePath += "temp";
        }

        return savePath;
    }

    /**
     * Names the cached thumbnail by md5(fromId + "_" + day + "_" + path). The same sender and path
     * on the same day reuse one file, and a new day fetches again.
     */
    private String getFileThumbnail(String fromId, String ip, int port, String path, final String md5, String fileName, String fileType) {

        Date now = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(now);
        String path_md5 = Md5Util.md5(fromId + "_" + date + "_" + path);
        String imgPath = ImageUtils.getFileFromThumbPath(path_md5);
        History_FileInfo info = new History_FileInfo();
        info.md5 = md5;
        info.fileThumbUrl = imgPath;
        // The thumbnail path is written to the DB before any download, so the row points at the
        // file even if the request later fails.
        DataCenter.getInstance().getDbOperator().updateFileInfoThumb(info);

        final File file = new File(imgPath);
        final File tempFile = new File(file.getAbsolutePath() + "_temp");

        // A leftover "_temp" from an earlier attempt is deleted so the new download starts clean.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Log.d(TAG, "getFileThumbnail filePath=" + file.getAbsolutePath());
        NanoHTTPClient client = NanoHTTPClient.getInstance();
        if (!file.exists()) {
            String fileNameTemp = "none";
            // The data parameter carries the file name only for APP, ALBUM and DIR_ALBUM; other
            // types send "none".
            if (fileType.equals("APP") || fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")) {
                fileNameTemp = fileName;
            }
            client.requestGetFile(ip, port, "getFileThumbnail", new String[]{"fileType=" + fileType, "fileThumbnailPath=" + path, "data=" + fileNameTemp, "fileMd5=" + md5}, imgPath, fileType, "", md5, 0, 0, new FileThumbCallback(this));
        } else {
            // A cached thumbnail needs no request, so the flag is cleared and the next queued item
            // is handled at once.
            downloadingFileThumbFlag = false;
            startDownLoadThumb();
        }
        return imgPath;
    }

    private BitmapFactory.Options options = null;


    /**
     * Starts an HTTP download and returns the client's task id. A currSize above 0 keeps existing
     * partial files for resuming; 0 deletes both the target and its "_temp" first, so the transfer
     * starts from byte 0.
     */
    public long getFileByHttpUrl(String ip, int port, String path, final String fileSavePath, final String md5, String fileName, final String fileType, long currSize, int subCount) {

        if (currSize > 0) {
            Log.i(TAG, "断点续传" + fileSavePath);
        } else {
            File fileFile = new File(fileSavePath);
            if (fileFile.exists())
                fileFile.delete();
            File fileFileTemp = new File(fileSavePath + "_temp");
            if (fileFileTemp.exists())
                fileFileTemp.delete();
        }

        long taskId = 0;

        NanoHTTPClient client = NanoHTTPClient.getInstance();
        String filename = "";
        // Album types pass the save path as the file name argument. Other types pass an empty
        // string.
        if (fileType.equals("ALBUM") || fileType.equals("DIR_ALBUM")) {
            filename = fileSavePath;
        }
        taskId = client.requestGetFile(ip, port, "getFile", new String[]{"filePath=" + path, "fileType=" + fileType, "fileMd5=" + md5}, fileSavePath, fileType, filename, md5, currSize, subCount, new DownloadCallback(this));
        return taskId;
    }

    private void deleteFileByPath(String savePath) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                File delfile = new File(savePath);
                if (delfile.exists())
                    delfile.delete();
                delfile = new File(savePath + "_temp");
                if (delfile.exists())
                    delfile.delete();
            } catch (Throwable e) {

            }
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            try {
                ContentResolver resolver = getContentResolver();
                final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                        null, DocumentsContract.getTreeDocumentId(null));

                final Cursor c = resolver.query(childrenUri, new String[]{
                                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                                DocumentsContract.Document.COLUMN_MIME_TYPE,
                                DocumentsContract.Document.COLUMN_DOCUMENT_ID },
                        null,
                        null,
                        null);
                try {
                    while (c.moveToNext()) {
                        final String name = c.getString(0);
                        final String mime = c.getString(1);
                        final String docId = c.getString(2);

                        Log.e("", "found child=" + name + ", mime=" + mime);
                    }
                } finally {
                    c.close();
                }

                Uri mUri = DocumentsContract.buildDocumentUriUsingTree(
                        null, DocumentsContract.getTreeDocumentId(null));
                Uri docUri = DocumentsContract.buildDocumentUri(mUri.getAuthority(),savePath);
                DocumentsContract.deleteDocument(resolver, docUri);
            } catch (Throwable e) {
            }
        }
    }

    public void closeServer() {
        SocketManager.getInstance().stopServer();
    }

    public void closeClient() {
        SocketManager.getInstance().stopClient();
    }

    /**
     * An empty or null IP is ignored, so only a named client connection is closed.
     */
    public void killClient(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            SocketManager.getInstance().closeClient(ip);
        }
    }
}
