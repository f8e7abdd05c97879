/*
 * Coordinates message and file transfer with remote users. registerLocalUser must run first to
 * build localUserInfo. startDefaultProcessor then opens the RegisterInfoDao store and creates a
 * MessageChannel, a FileChannelWorker and an NioAcceptor, and runs all three on the GlobalThread
 * executor. The class implements TransferListener, so those workers call back into it. Most
 * callbacks forward to UpperLayerCallback, while file-level events mark file state, ask
 * MessageChannel for the next file, or notify the peer with command messages built by
 * NioMessageUtil. The three worker fields are shared with ConnectRetryTask and ProcessorHandler,
 * which nulls them during shutdown, so several methods check them for null first.
 */
package com.dalbemex.nio;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.callback.TransferListener;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.database.RegisterInfoDao;
import com.dalbemex.nio.util.NioMessageUtil;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NioProcessor implements TransferListener {

    /**
     * Each size is 2097152 bytes, that is 2 * 1024 * 1024; both fields are public, static and
     * mutable, and nothing in this class reads them.
     */
    public static int sendBufferSize = 2097152;
    public static int receiveBufferSize = 2097152;

    /**
     * Set from RegisterInfoDao.getInstance in startTransfer and opened under the key passed there;
     * closeProcessor clears and closes it only while it is still open.
     */
    private RegisterInfoDao channelManager;
    private NioUserInfo localUserInfo; // 本地用户
    /**
     * Only onUserOnline assigns this field; the many method parameters with the same name shadow
     * it, so those methods never read it.
     */
    private NioUserInfo remoteUserInfo; // 远端用户信息
    /**
     * Becomes true only after startTransfer has handed all three workers to the executor;
     * closeProcessor uses it to choose between a handler-driven shutdown and an immediate
     * onProcessorClosed.
     */
    private boolean running = false;
    private int transferMode = 5;
    private int counter = 0;

    /**
     * 文件通道任务
     */
    FileChannelWorker fileReceiveTask;

    /**
     * 消息发送任务
     */
    MessageChannel messageSendTask;

    /**
     * 文件传送任务
     */
    NioAcceptor fileSendTask;

    /**
     * Assigned in startTransfer; the forwarding callbacks dereference it without a null check, so
     * events that arrive before a start would throw a NullPointerException.
     */
    UpperLayerCallback upperCallback;
    private Context context;

    /**
     * ProcessorHandler uses the no-argument Handler constructor, which binds to the current
     * thread's Looper, so NioProcessor must be constructed on a thread that has one;
     * closeProcessor passes this handler to fileReceiveTask.stop.
     */
    private Handler handler = new ProcessorHandler(this);

    public NioProcessor(Context context) {
        super();
        this.context = context;
    }

    /**
     * 发送消息给对方
     *
     * @param message
     *            消息
     * @return 发送结果
     */
    public final boolean sendMessage(NioMessage message) {
        // Returns true only when MessageChannel.sendMessage reports it found a channel for the
        // addressed user; a missing channel and a ClosedChannelException both give false.
        // messageSendTask is not null-checked, so this must follow a successful start.
        try {
            if (messageSendTask.sendMessage(message)) {
                SDKLog.debug("nioprocessor: Send message OK.");
            } else {
                SDKLog.debug("nioprocessor: Send message failed, can not find channel by the userid.");
                return false;
            }
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    /**
     * 开始默认的处理器,正式使用。<br/>
     *
     * @param mode
     *            传送模式-发送和接收
     * @param cb
     *            回调接口
     * @return 处理器开始状态
     */
    public final boolean startDefaultProcessor(int mode, UpperLayerCallback cb) {
        // Listens on localUserInfo.listenPort, which registerLocalUser sets to 1117; calling this
        // before registerLocalUser throws a NullPointerException because localUserInfo is still
        // null.
        return startTransfer("DefaultProcessorTag", mode, cb, localUserInfo.listenPort);
    }

    /**
     * 在新线程中连接对方的消息通道，失败时重试
     *
     * @param remoteUserInfo
     * @return
     */
    public final boolean connectMessageChannel(NioUserInfo remoteUserInfo) {
        // The returned true only means the thread was started: success is silent, and failure
        // after all retries arrives later as onConnectServerFailed on that thread.
        Thread newMessageChannelThread = new Thread(new ConnectRetryTask(this, remoteUserInfo));
        newMessageChannelThread.start();
        return true;
    }

    /**
     * 创建本地用户信息
     *
     * @param account
     *            用户名
     * @param nickName
     *            昵称
     * @param version
     *            客户端版本号
     * @return 用户ID
     */
    public final long registerLocalUser(String account, String nickName, String version) {
        // The user id is the current time in milliseconds and is returned to the caller; each call
        // replaces localUserInfo with a new object that has a fixed listen port and head image
        // index 0.
        localUserInfo = new NioUserInfo();
        long currentTime = System.currentTimeMillis();
        localUserInfo.uni_id=currentTime;
        localUserInfo.account = account;
        localUserInfo.nickName = nickName;
        localUserInfo.headImageIndex = 0;
        localUserInfo.listenPort = 1117;
        localUserInfo.version = version;
        return currentTime;
    }

    /**
     * 取消所有文件发送，成功后通知对方
     */
    public final boolean cancelAllSendFiles(NioUserInfo remoteUserInfo) {
        // Returns false until both workers exist. The peer is notified only when FileChannelWorker
        // reports a cancellation, and then with session id 0, the value onSessionStop routes here.
        if (messageSendTask == null || fileReceiveTask == null) {
            return false;
        }
        boolean result = fileReceiveTask.cancelAllSendFiles();
        if (result) {
            notifySendFileCanceled(0L, remoteUserInfo);
        }
        return result;
    }

    /**
     * 取消指定会话的发送
     *
     * @return
     */
    private boolean cancelSendFileSession(long sessionID, NioUserInfo remoteUserInfo) {
        boolean result = false;
        if (messageSendTask != null && fileReceiveTask != null) {
            // File id 0 is passed here, the same value cancelSendOneFileBySession uses when it has
            // no file info.
            result = fileReceiveTask.cancelSendFileForUser(sessionID, 0L);
        }
        if (result) {
            notifySendFileCanceled(sessionID, remoteUserInfo);
        }
        return result;
    }

    /**
     * 消息通道是否有效
     *
     * @return
     */
    private boolean isChannelValid(NioUserInfo remoteUserInfo) {
        // Needs messageSendTask to be set; the file-disconnect callbacks use this check to drop
        // events for users whose message channel is gone.
        return messageSendTask.isUserConnected(remoteUserInfo);
    }

    /**
     * 关闭处理器
     *
     */
    public final void closeProcessor() {
        // When running, shutdown finishes asynchronously: fileReceiveTask.stop receives the
        // handler, and ProcessorHandler's message 16 is where the workers are dropped and
        // onProcessorClosed is called. When not running there is nothing to stop, so the upper
        // layer is told at once if a callback was ever set.
        if (running) {
            running = false;
            if (channelManager != null && channelManager.isOpen()) {
                channelManager.clearAll();
                channelManager.close();
            }
            SDKLog.debug("closeProcessor");
            // 结束NIO线程
            if (fileReceiveTask != null) {
                fileReceiveTask.stop(handler);
            }
        } else {
            running = false;
            if (upperCallback != null) {
                upperCallback.onProcessorClosed();
            }
        }
    }

    /**
     * 关闭与对方的消息通道
     *
     */
    public final void closeMessageChannels(NioUserInfo remoteUserInfo) {
        // Each close has its own try, so a ClosedChannelException from the server-side close does
        // not skip the client-side close.
        try {
            messageSendTask.closeServerChannel(remoteUserInfo);
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        try {
            messageSendTask.closeClientChannel(remoteUserInfo);
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    private void notifyAllFileReceiveOk(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onAllFileReceiveOK");
        upperCallback.onAllFileReceiveOK(remoteUserInfo);
    }

    /**
     * Sends command 4436 to the peer; a closed channel is only logged, so cancelAllSendFiles and
     * cancelSendFileSession still return true.
     */
    private void notifySendFileCanceled(long sessionID, NioUserInfo remoteUserInfo) {
        try {
            messageSendTask.sendMessage(NioMessageUtil.createFileCommandMessage(sessionID, localUserInfo, remoteUserInfo,
                    4436, null));
            SDKLog.error("onAllSendFileCancelOK -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Sends command 4435 to the peer with session id 0; a send failure is only logged.
     */
    public final void sendFileSessionEnd(NioUserInfo remoteUserInfo) {
        try {
            messageSendTask.sendMessage(NioMessageUtil.createFileCommandMessage(0L, localUserInfo, remoteUserInfo,
                    4435, null));
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 取消对某一用户 的某文件的接收
     *
     * @param sessionID
     *            任务会话id
     * @param remoteUserInfo
     *            远程用户
     * @param nioFileInfo
     *            文件信息
     */
    private void cancelReceiveOneFile(long sessionID, NioUserInfo remoteUserInfo, NioFileInfo nioFileInfo) {
        // Only notifies the peer with command 4432; no local receive state is changed here.
        SDKLog.error("NioProcessor: -- cancelReceiveOneFile -- sessionID: " + sessionID);
        try {
            messageSendTask.sendMessage(NioMessageUtil.createFileCommandMessage(sessionID, localUserInfo, remoteUserInfo,
                    4432, nioFileInfo));
            SDKLog.error(" -- onReceivingFileCanceled -- 发送消息通知对方取消发送.");
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * 登记文件列表并打开与对方的文件连接
     *
     * @param remoteUserInfo
     *            对方用户ID
     * @param nioFileInfo
     * @return 会话ID，失败时为0
     */
    private long sendFilesToPath(long sessionID, NioUserInfo remoteUserInfo, String filePath,
            List<NioFileInfo> nioFileInfo) {
        // filePath must not be empty: for an empty string the last-character check calls
        // substring(-1, 0) and throws. A path such as /sdcard/recv becomes /sdcard/recv/.
        if (!filePath.substring(filePath.length() - 1, filePath.length()).equals("/")) {
            filePath = filePath + "/";
        }
        List<NioFileInfo> fileList = copyFileInfoList(nioFileInfo);
        messageSendTask.addReceiveFileList(sessionID, remoteUserInfo, fileList, filePath);
        try {
            // Any failure to open the file connection turns the return value into 0, which
            // sendFiles passes on; the file list registered just above stays registered.
            fileReceiveTask.openConnection(sessionID, remoteUserInfo, filePath);
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
            sessionID = 0;
        } catch (Exception e) {
            SDKLog.error(Log.getStackTraceString(e));
            sessionID = 0;
        }
        return sessionID;
    }

    private boolean cancelSendOneFileByUser(NioUserInfo remoteUserInfo, NioFileInfo sendingFileInfo) {
        // The file's fileID, not a session id, is what cancelSendFileByFileId receives; with no
        // file info, 0 is used.
        long sessionID = 0;
        if (sendingFileInfo != null) {
            sessionID = sendingFileInfo.fileID;
        }
        // remoteUserInfo is dereferenced before the worker check, so it must not be null even when
        // the method would return false.
        SDKLog.error(" -- cancelSendOneFile -- userID: " + remoteUserInfo.uni_id);
        if (messageSendTask == null || fileReceiveTask == null) {
            return false;
        }

        long waitTime = fileReceiveTask.cancelSendFileByFileId(sessionID);

        // With a wait time of 0 the skip is reported at once, and because waitTime is 0 the
        // session id given to onFileSkip is 0 as well. The method returns true whenever both
        // workers exist, whether or not anything was cancelled.
        if (waitTime == 0L && sendingFileInfo != null) {
            onFileSkip(waitTime, remoteUserInfo, sendingFileInfo);
        }
        return true;
    }

    private boolean cancelSendOneFileBySession(long sessionID, NioUserInfo remoteUserInfo,
            NioFileInfo sendingFileInfo) {
        long fileId = 0;
        if (sendingFileInfo != null) {
            fileId = sendingFileInfo.fileID;
        }
        SDKLog.error(" -- cancelSendOneFile -- sessionID: " + sessionID);
        if (messageSendTask == null || fileReceiveTask == null) {
            return false;
        }
        boolean result = fileReceiveTask.cancelSendFileForUser(sessionID, fileId);
        // When the worker returns false, onFileSkip is called here, which notifies the peer and
        // the upper layer. As in the by-user variant, the result is true whenever both workers
        // exist.
        if (!result && sendingFileInfo != null) {
            onFileSkip(sessionID, remoteUserInfo, sendingFileInfo);
        }
        return true;
    }

    public final boolean isProcessorRunning() {
        return this.running;
    }

    /**
     * 打开注册信息，创建并启动消息和文件传送线程
     */
    private boolean startTransfer(String fileEventKey, int mode, UpperLayerCallback userCallback, int listenPort) {
        // The callback is stored, and the register store is opened, cleared and given the local
        // user before any worker is created. MessageChannel and FileChannelWorker must be built
        // before NioAcceptor, which takes both.
        boolean result = true;
        this.upperCallback = userCallback;
        channelManager = RegisterInfoDao.getInstance(context);
        channelManager.open(fileEventKey);
        channelManager.clearAll();
        SDKLog.debug("local remoteUserInfo : " + localUserInfo.uni_id);
        channelManager.saveUserInfo(localUserInfo);
        this.transferMode = mode;
        try {
            messageSendTask = new MessageChannel(localUserInfo, this);
            fileReceiveTask = new FileChannelWorker(localUserInfo, this);
            fileSendTask = new NioAcceptor(localUserInfo, messageSendTask, fileReceiveTask);

            // Mode 0 starts a server on listenPort, and any other mode only checks the port; a
            // result of 0 from either call means failure. After registerLocalUser,
            // startDefaultProcessor(0, cb) calls startServer(1117) and mode 5 calls
            // checkPort(1117).
            if ((mode != 0 ? fileSendTask.checkPort(listenPort) : fileSendTask.startServer(listenPort)) != 0) {
                GlobalThread.getExecutor().execute(fileSendTask);
                GlobalThread.getExecutor().execute(messageSendTask);
                GlobalThread.getExecutor().execute(fileReceiveTask);
                running = true;
            } else {
                // On failure the store is closed and all three workers are dropped, so the null
                // checks in other methods treat the processor as not started; running is not set.
                channelManager.close();
                messageSendTask = null;
                fileReceiveTask = null;
                fileSendTask = null;
                result = false;
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
            channelManager.close();
            messageSendTask = null;
            fileReceiveTask = null;
            fileSendTask = null;
            result = false;
        }
        return result;
    }

    /**
     * 从处理层获取发送文件速率信息
     */
    @Override
    public final void onSpeedUpdate(NioUserInfo remoteUserInfo, NioFileInfo fileInfo, int rateInterval,
            float transferRate, long totalSpeed) {
        upperCallback.onSpeedUpdate(remoteUserInfo, fileInfo, rateInterval, transferRate, totalSpeed);
    }

    /**
     * Called by ConnectRetryTask, so the upper callback runs on that retry thread.
     */
    public final void onConnectServerFailed() {
        SDKLog.debug("CallBack: onConnectServerFailed");
        upperCallback.onConnectServerFailed();
    }

    @Override
    public final void onDisconnectAll() {
        SDKLog.debug("CallBack: onConnectServerOK");
    }

    /**
     * This callback and the two that follow each close the user's file channels before notifying
     * the upper layer, each through a different disconnect callback.
     */
    @Override
    public final void onUserRemove(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onDisconnectByLocal");
        fileReceiveTask.closeChannelsForUser(remoteUserInfo);

        upperCallback.onDisconnectByLocal(remoteUserInfo);
    }

    @Override
    public final void onUserUpdate(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onDisconnectByRemote");
        // 关闭所有接收通道
        fileReceiveTask.closeChannelsForUser(remoteUserInfo);
        upperCallback.onDisconnectByRemote(remoteUserInfo);
    }

    @Override
    public final void onUserAdd(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onDisconnectByException");
        fileReceiveTask.closeChannelsForUser(remoteUserInfo);
        upperCallback.onDisconnectByException(remoteUserInfo);
    }

    @Override
    public final void onMessageReceived(NioMessage message) {
        SDKLog.debug("CallBack: onMessageSendFailed");
        upperCallback.onMessageSendFailed(message);
    }

    /**
     * A session id of 0 cancels by file id; any other value cancels within that session.
     */
    @Override
    public final void onFilePause(long sessionID, NioUserInfo remoteUserInfo,NioFileInfo sendingFileInfo) {
        SDKLog.debug("CallBack: onSendFileCancel");
        if (sessionID == 0) {
            cancelSendOneFileByUser(remoteUserInfo, sendingFileInfo);
        } else {
            cancelSendOneFileBySession(sessionID, remoteUserInfo, sendingFileInfo);
        }

    }

    /**
     * The file's entry in MessageChannel is marked with state 18 before moving on; getReceiveFile
     * must find it, or the assignment throws a NullPointerException. If requestNextFile reports no
     * further file, the receive session is told to quit and the upper layer hears that all files
     * were received.
     */
    @Override
    public final void onFileSizeMismatch(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo sendingFileInfo) {
        // 更新文件状态
        messageSendTask.getReceiveFile(sessionId, sendingFileInfo.fileID).fileState = 18;
        upperCallback.onFileSendFailed(remoteUserInfo, sendingFileInfo);
        try {
            if (!messageSendTask.requestNextFile(sessionId, remoteUserInfo)) {
                fileReceiveTask.requestQuit(sessionId);
                notifyAllFileReceiveOk(remoteUserInfo);
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Same mark-and-advance sequence as onFileSizeMismatch, but the upper layer is told only after
     * the next file has been requested.
     */
    public final void onRequestFileNotFound(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onRequestFileNotFound");
        // 更新文件状态
        messageSendTask.getReceiveFile(sessionId, nioFile.fileID).fileState = 18;
        try {
            if (!messageSendTask.requestNextFile(sessionId, remoteUserInfo)) {
                fileReceiveTask.requestQuit(sessionId);
                notifyAllFileReceiveOk(remoteUserInfo);
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        upperCallback.onRequestFileNotFound(remoteUserInfo);
    }

    /**
     * Same sequence again, with onRequestFileNotPermit reported to the upper layer at the end.
     */
    @Override
    public final void onFileError(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onRequestFileNotPermit");
        // 更新文件状态
        messageSendTask.getReceiveFile(sessionId, nioFile.fileID).fileState = 18;
        try {
            if (!messageSendTask.requestNextFile(sessionId, remoteUserInfo)) {
                fileReceiveTask.requestQuit(sessionId);
                notifyAllFileReceiveOk(remoteUserInfo);
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        upperCallback.onRequestFileNotPermit(remoteUserInfo);
    }

    /**
     * The peer is sent command 4433 first; if that fails it is only logged and the local callback
     * still fires, chosen by errorCode.
     */
    @Override
    public final void onFileSkip(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo sendingFileInfo) {
        SDKLog.debug("CallBack: onSendFileCancelOK");
        try {
            messageSendTask.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUserInfo,
                    remoteUserInfo, 4433, sendingFileInfo));
            SDKLog.error("onSendFileCancelOK -- onSendingFileCanceled -- 发送消息通知对方已经成功停止发送.");
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        if (sendingFileInfo.errorCode == 0) {
            upperCallback.onSendingFileCanceled(remoteUserInfo, sendingFileInfo);
        } else {
            upperCallback.onSendingFileFailed(remoteUserInfo, sendingFileInfo);
        }
    }

    /**
     * Session id 0 cancels all pending and sending files of the user; any other id cancels that
     * session's pending files and its receiving, with file id 0. The upper layer is told the
     * cancel succeeded even when the workers are null and nothing was done.
     */
    @Override
    public final void onSessionPause(long sessionId, NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onAllRemoteSendFileCancelOK");
        SDKLog.debug("CallBack: onAllReceiveFileCancel");
        if (sessionId == 0) {
            if (messageSendTask != null && fileReceiveTask != null) {
                messageSendTask.cancelPendingFilesOf(remoteUserInfo);
                fileReceiveTask.cancelSendingForUser(remoteUserInfo);
            }
        } else {
            if (messageSendTask != null && fileReceiveTask != null) {
                messageSendTask.cancelPendingFiles(sessionId);
                fileReceiveTask.cancelReceiveFileForUser(sessionId, 0L);
            }
        }
        SDKLog.debug("CallBack: onAllReceiveFileCancelOK");
        upperCallback.onAllReceiveFileCancelOK(remoteUserInfo);
    }

    /**
     * For session 0 the file is reported finished only when the worker's wait time is 0 and
     * MessageChannel accepts the cancel; for any other session, only when the worker returns false
     * and MessageChannel accepts it. Status 16 makes onFileProgress report the result without
     * requesting the next file.
     */
    @Override
    public final void onFileRetry(long sessionID, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onReceiveFileCancel - sessionID: " + sessionID);
        if (sessionID == 0L) {
            SDKLog.error(" -- cancelReceiveOneFile -- " + remoteUserInfo);
            if (messageSendTask != null && fileReceiveTask != null) {
                long waitTime = fileReceiveTask.cancelAllReceiveFiles(nioFile.fileID);
                if (waitTime == 0L && messageSendTask.cancelReceiveFileOf(remoteUserInfo.uni_id, nioFile.fileID)) {
                    onFileProgress(waitTime, remoteUserInfo, nioFile, 16);
                }
            }
        } else {
            SDKLog.error(" -- cancelReceiveOneFile -- " + remoteUserInfo);
            if (messageSendTask != null && fileReceiveTask != null
                    && !fileReceiveTask.cancelReceiveFileForUser(sessionID, nioFile.fileID)) {
                if (messageSendTask.cancelReceiveFile(sessionID, nioFile.fileID)) {
                    onFileProgress(sessionID, remoteUserInfo, nioFile, 16);
                }
            }
        }
    }

    public final void onReceivedFileFailed(long sessionID, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onReceivedFileFailed");
        if (sessionID == 0L) {
            cancelReceiveOneFile(0L, remoteUserInfo, nioFile);
        } else {
            cancelReceiveOneFile(sessionID, remoteUserInfo, nioFile);
        }
    }

    @Override
    public final void onUserOffline(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onRegisterOK");
        upperCallback.onRegisterOK(remoteUserInfo);
    }

    /**
     * This callback and the next two are forwarded only while the message channel to that user is
     * still connected; otherwise the event is dropped without notice.
     */
    @Override
    public final void onUserBusy(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onFileDisconnectByRemote");
        if (isChannelValid(remoteUserInfo)) {
            SDKLog.debug("CallBack: onFileDisconnectByRemote - 消息通道有效，将回调返回上层");
            upperCallback.onFileDisconnectByRemote(remoteUserInfo);
        }
    }

    @Override
    public final void onUserIdle(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onFileDisconnectByLocal");
        if (isChannelValid(remoteUserInfo)) {
            SDKLog.debug("CallBack: onFileDisconnectByLocal - 消息通道有效，将回调返回上层");
            upperCallback.onFileDisconnectByLocal(remoteUserInfo);
        }
    }

    @Override
    public final void onUserLost(NioUserInfo remoteUserInfo) {
        SDKLog.debug("CallBack: onFileDisconnectByException");
        if (isChannelValid(remoteUserInfo)) {
            SDKLog.debug("CallBack: onFileDisconnectByException - 消息通道有效，将回调返回上层");
            upperCallback.onFileDisconnectByException(remoteUserInfo);
        }
    }

    /**
     * The first log line shows the previous remote user, because the field is replaced only
     * afterwards. The reply carries the list from channelManager.loadAllUserInfo(); a failed reply
     * is logged and onRegisterNewUser is still called.
     */
    @Override
    public final void onUserOnline(NioUserInfo sendInfo) {
        SDKLog.debug("onRegisterNewClient - clientUserID: " + remoteUserInfo);
        remoteUserInfo = sendInfo;
        SDKLog.debug("onRegisterNewUser － " + sendInfo.nickName);
        channelManager.saveUserInfo(sendInfo);
        try {
            messageSendTask.sendMessage(NioMessageUtil.createRegisterOKMessage(localUserInfo, sendInfo,
                    channelManager.loadAllUserInfo()));
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        upperCallback.onRegisterNewUser(sendInfo);
    }

    /**
     * 发送文件列表给对方
     *
     */
    public final void sendFileList(NioUserInfo remoteUserInfo, List<NioFileInfo> nioFileInfo) {
        // nioFileInfo.size() runs before the worker check, so a null list throws a
        // NullPointerException that the ClosedChannelException handler does not catch. When a
        // worker is missing, nothing is sent and no error is reported.
        SDKLog.debug("Begin file transfer test...");
        try {
            SDKLog.debug("发送 filelist... -- remote userid: " + remoteUserInfo + " - 文件数量：" + nioFileInfo.size());
            if (fileReceiveTask != null && messageSendTask != null) {
                messageSendTask
                        .sendMessage(NioMessageUtil.createFileListMessage(localUserInfo, remoteUserInfo, nioFileInfo));
            }
        } catch (ClosedChannelException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * An empty input gives an empty list; every element must be non-null because newCopy is called
     * on it.
     */
    private static List<NioFileInfo> copyFileInfoList(List<NioFileInfo> nioFileInfo) {
        List<NioFileInfo> fileList = new ArrayList<NioFileInfo>();
        NioFileInfo fileInfo = null;
        Iterator<NioFileInfo> iterator = nioFileInfo.iterator();
        while (iterator.hasNext()) {
            fileInfo = new NioFileInfo();
            fileInfo = iterator.next().newCopy();
            fileList.add(fileInfo);
        }
        return fileList;
    }

    /**
     * 获得本地用户信息
     *
     * @return localUserInfo
     */
    public final NioUserInfo getLocalUserInfo() {
        return localUserInfo;
    }

    @Override
    public final void onTextReceived(String dataToClient) {
        // The text itself is only logged, and the upper layer gets a call without arguments; a
        // null string throws at the length call.
        SDKLog.debug("CallBack: onReceiveTextMessage － " + dataToClient.length());
        SDKLog.debug("CallBack: onReceiveTextMessage － " + dataToClient);
        upperCallback.onReceiveTextMessage();
    }

    @Override
    public final void onStopAll() {
        UpperLayerCallback callback = upperCallback;
    }

    @Override
    public final void onDataReceived(byte[] data) {
        SDKLog.debug("CallBack: onReceivedByteMessage");
        upperCallback.onReceivedByteMessage(data);
    }

    /**
     * Whether an offered file is accepted is decided entirely by the upper layer's
     * onRequestSendFile.
     */
    @Override
    public final boolean canAcceptFile(NioUserInfo remoteUserInfo, NioFileInfo sendingFileInfo) {
        SDKLog.debug("CallBack: onRequestSendFile");
        return upperCallback.onRequestSendFile(remoteUserInfo, sendingFileInfo);
    }

    /**
     * 对方已准备好接收，开始发送文件；失败时按取消处理
     */
    @Override
    public final void onFileStop(long sessionID, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        // A return of -1 from startSendFile counts as failure and goes through onFileSkip, which
        // notifies the peer and reports canceled or failed according to errorCode.
        if (fileReceiveTask.startSendFile(sessionID, remoteUserInfo, nioFile) == -1L) {
            onFileSkip(sessionID, remoteUserInfo, nioFile);
        }
    }

    @Override
    public final void onFileResume(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        upperCallback.onFileSendStart(remoteUserInfo, nioFile);
    }

    @Override
    public final void onFileSent(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        upperCallback.onFileSendFinish(remoteUserInfo, nioFile);
    }

    public final void onFileReceiveFinish(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        upperCallback.onFileReceiveFinish(remoteUserInfo, nioFile);
    }

    @Override
    public final void onFileRequest(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        upperCallback.onFileSendWaiting(remoteUserInfo, nioFile);
    }

    @Override
    public final void onSessionStart(long sessionId, NioUserInfo remoteUserInfo) {
        // If no file is waiting, the receive session quits right away and the all-received
        // callback fires.
        try {
            if (!messageSendTask.requestNextFile(sessionId, remoteUserInfo)) {
                // 没有下一个文件，需要通知接收线程结束
                fileReceiveTask.requestQuit(sessionId);
                notifyAllFileReceiveOk(remoteUserInfo);
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
    }

    @Override
    public final void onSessionStop(long sessionId, NioUserInfo remoteUserInfo) {
        // Session id 0 goes to cancelAllSendFiles and any other id cancels only that session; both
        // notify the peer only when something was cancelled.
        if(sessionId==0){
            cancelAllSendFiles(remoteUserInfo);
        }else{
            cancelSendFileSession(sessionId, remoteUserInfo);
        }
        
    }

    /**
     * 报告给上层应用正在进行的文件传输进度
     */
    @Override
    public final void onProgressReport(NioUserInfo remoteUserInfo, NioFileInfo nioFile, int rateInterval,
            float transferRate, long totalSpeed) {
        upperCallback.onProgressReport(remoteUserInfo, nioFile, rateInterval, transferRate, totalSpeed);
    }

    /**
     * 文件处理结束时调用，按错误码通知上层成功或失败
     *
     * @param sessionId
     *            会话ID
     */
    @Override
    public final void onFileProgress(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFileInfo, int status) {
        // The upper callback depends only on errorCode, not on status, and still fires when
        // requesting the next file throws IOException. onFileAck and onFileComplete pass 17 to
        // advance the session, while onFileRetry passes 16 to report without advancing.
        try {
            // 状态为17时请求下一个文件，没有则结束会话
            if (status == 17 && !messageSendTask.requestNextFile(sessionId, remoteUserInfo)) {
                // 没有下一个文件，需要通知接收线程结束
                fileReceiveTask.requestQuit(sessionId);
                notifyAllFileReceiveOk(remoteUserInfo);
            }
        } catch (IOException e) {
            SDKLog.error(Log.getStackTraceString(e));
        }
        if (nioFileInfo.errorCode == 0) {
            upperCallback.onFileTransferOK(remoteUserInfo, nioFileInfo);
        } else {
            upperCallback.onFileTransferFailed(remoteUserInfo, nioFileInfo);
        }

    }

    @Override
    public final void onFileStart(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        // The upper layer hears that receiving started before the worker is asked. A -1 from
        // startReceiveFile ends the file through onFileProgress with status 17, so the session
        // moves on; otherwise the peer is sent command 4358.
        upperCallback.onFileReceiveStart(remoteUserInfo, nioFile);
        if (fileReceiveTask.startReceiveFile(sessionId, remoteUserInfo, nioFile) == -1L) {
            onFileProgress(sessionId, remoteUserInfo, nioFile, 17);
        } else {
            try {
                messageSendTask.sendMessage(NioMessageUtil.createFileCommandMessage(sessionId, localUserInfo,
                        remoteUserInfo, 4358, nioFile));
                SDKLog.debug("回发送消息 －－－ NIO_COMMAND_FILE_RECEIVE_READY");
            } catch (ClosedChannelException e) {
                SDKLog.error(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 以当前时间作为会话ID传送文件列表
     */
    public final long sendFiles(NioUserInfo remoteUserInfo, String parentPath, List<NioFileInfo> nioFileInfoList) {
        // The session id is the current time in milliseconds, so two calls in the same millisecond
        // share an id. 0 is returned when the file connection cannot be opened.
        long sessionId = System.currentTimeMillis();
        return sendFilesToPath(sessionId, remoteUserInfo, parentPath, nioFileInfoList);
    }

    /**
     * fileList is a raw List and is handed to the upper layer unchanged.
     */
    @Override
    public final void onFileListReceived(NioUserInfo remoteUserInfo, List fileList) {
        SDKLog.debug("onReceivedFileList -- new connect for file transfer");
        upperCallback.onReceivedFileList(remoteUserInfo, fileList);
    }

    /**
     * 返回预览的缩略图（文件是图片的情况下，返回图片的缩略图序列）
     */
    @Override
    public final void onThumbnailReceived(NioUserInfo remoteUserInfo, NioFileInfo nioFile, byte[] fileThumbnail) {
        SDKLog.debug("onReceiveFileThumbnail");
        upperCallback.onReceiveFileThumbnail(remoteUserInfo, nioFile, fileThumbnail);
    }


    /**
     * 接收完一个文件（成功或出错）：按错误码通知上层并请求下一个文件
     */
    @Override
    public final void onFileAck(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        onFileProgress(sessionId, remoteUserInfo, nioFile, 17);
    }

    /**
     * Takes the same path as onFileAck: the file is finished with status 17, which advances the
     * session.
     */
    @Override
    public final void onFileComplete(long sessionId, NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        onFileProgress(sessionId, remoteUserInfo, nioFile, 17);
    }

    @Override
    public final void onFileReject(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onFileReceiveReady");
    }

    @Override
    public final void onFileRequestAnswered(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onFileRequestAnswered");
    }

    @Override
    public final void onFileCancel(NioUserInfo remoteUserInfo, NioFileInfo nioFile) {
        SDKLog.debug("CallBack: onFileCancel");
    }

}
