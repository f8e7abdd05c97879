/*
 * Connects a near-field Wi-Fi transfer library to the app's transfer callbacks, acting both as the
 * control surface (TransferController) and as the library's event sink (NearfieldListener).
 * setDeviceName gets the NearfieldManager singleton, initialises and starts it, builds the hotspot
 * circle info and registers this object as listener, and most other methods use nearfieldManager
 * without a null check. setHandler starts a server and beginSession connects to one; each stamps
 * apServerId with the current time so server-scoped events from other sessions are ignored.
 * Incoming events update the accepted peer (localClient/targetUser) and forward progress to
 * sendListener when sending or listener when receiving, with wait estimates from the shared
 * TransferSpeedMonitor; byte messages are deserialized into TaggedValue and dispatched by code.
 */
package com.qihoo360.transfer.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalbemex.nearfield.NearfieldManager;
import com.dalbemex.nearfield.listener.NearfieldListener;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nearfield.util.SerializeUtil;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioByteMessage;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.nio.util.NioMessageUtil;
import com.dalbemex.wifi.WifiConnector;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.listener.CancelCallback;
import com.qihoo360.transfer.listener.CompleteCallback;
import com.qihoo360.transfer.listener.EmptyCallback;
import com.qihoo360.transfer.listener.FileTransferListener;
import com.qihoo360.transfer.listener.FileTransferObserver;
import com.qihoo360.transfer.listener.ListCallback;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.listener.UserInfoCallback;
import com.qihoo360.transfer.listener.UserInfoSelectCallback;
import com.qihoo360.transfer.send.TaggedValue;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class WifiSendManager implements NearfieldListener, TransferController {
  private static final String TAG = "Send";
  private Context appContext;
  private TransferSpeedMonitor receiveSpeed;
  private TransferSpeedMonitor sendSpeed;
  /**
   * Last transfer rate reported by onReceiveFileProgress, stored before that method's file filters
   * run.
   */
  private float progress;
  private NearfieldManager nearfieldManager;
  private FileTransferListener listener;
  private FileTransferObserver sendListener;
  private SimpleCallback receiveCancelListener;
  private Handler handler;
  private ListCallback scanListener;
  /**
   * Id of the current server or connection session, taken from System.currentTimeMillis() in
   * setHandler or beginSession; server-scoped callbacks compare against it. Stays 0 until one of
   * those runs.
   */
  private long apServerId;
  /**
   * The single peer accepted by onClientConnectIn; while it is set, a peer with a different uni_id
   * is rejected. Cleared by the disconnect callbacks and by setHandler.
   */
  private NioUserInfo localClient = null;
  /**
   * Circle info built in setDeviceName from the local user's nickname and passed to startServer in
   * setHandler.
   */
  private ApCircleInfo wifiBridge;
  private EmptyCallback shareListener;
  /**
   * ResultCallbacks that receive every incoming TaggedValue whose code is not 103; kept free of
   * duplicates by setFileListener.
   */
  private ArrayList messageListeners;
  private Handler mainHandler;
  private UserInfoCallback connectionListener = null;
  private UserInfoSelectCallback clientListener;
  private WifiConnector wifiHelper;
  /**
   * Peer used as the destination for sends, stop requests and messages; set when a client connects
   * in or by onClientExit for the current server.
   */
  private NioUserInfo targetUser;

  /**
   * Keeps the application context rather than the caller's so the manager does not hold on to a
   * shorter-lived context. nearfieldManager is not created here; setDeviceName or setErrorCallback
   * must run before methods that use it.
   */
  public WifiSendManager(Context context) {
    shareListener = null;
    progress = 0.0F;
    apServerId = 0L;
    localClient = null;
    appContext = context.getApplicationContext();
    mainHandler = new Handler(Looper.getMainLooper());
    wifiHelper = new WifiConnector(appContext);
    messageListeners = new ArrayList();
  }

  @Override
  public final void start() {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***call destory setIdleState ***>>")).toString());
    // Needs nearfieldManager to have been set by setDeviceName or setErrorCallback; unlike stop,
    // there is no null check.
    nearfieldManager.setIdleState();
  }

  @Override
  public final void stop() {
    if (DebugConfig.DEBUG)
      Log.d("Send", "***call stop setIdleState ***>>");
    // The null check lets stop be called before initialisation without touching the library.
    if (nearfieldManager != null)
      nearfieldManager.setIdleState();
  }

  @Override
  public final void setPort(int bufferSize) {
    if (DebugConfig.DEBUG) {
      Log.d("Send", (new StringBuilder("***setMessageBuffer***bufferSize=")).append(bufferSize).append("[").append(System.currentTimeMillis()).append("]").toString());
    }
    // The value is passed to the library's static message-buffer setter, but only once a manager
    // instance exists.
    if (nearfieldManager != null) {
      NearfieldManager nearfieldmanager = nearfieldManager;
      NearfieldManager.setMessageBuffer(bufferSize);
    }
  }

  @Override
  public final void onServerStateFailed(long serverId) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApServerStateFailed***[")).append(serverId).append(":").append(apServerId).toString());
    // Events for any other server id are dropped; 1001 (failure) pairs with 1000 sent by
    // onServerStateOk, both to the handler given in setHandler.
    if (serverId == apServerId)
      handler.sendEmptyMessage(1001);
  }

  @Override
  public final void onClientStateExitOk(long serverId, int i) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApClientStateExitOK***[")).append(serverId).append(":").append(apServerId).toString());
    if (shareListener != null) {
      EmptyCallback emptycallback = shareListener;
    }
  }

  @Override
  public final void onClientExit(long serverId, NioUserInfo user) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onClientExit***[")).append(serverId).append(":").append(apServerId).toString());
    // Only an exit on the current server updates targetUser.
    if (serverId == apServerId) {
      targetUser = user;
      if (connectionListener != null) {
        UserInfoCallback userinfocallback = connectionListener;
      }
    }
  }

  @Override
  public final void onServerStateOk(long serverId, ShareCircleInfo circleInfo) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApServerStateOK***[")).append(serverId).append(":").append(apServerId).toString());
    // For example, with apServerId 5000 an OK for server 4000 is ignored and no 1000 message is
    // posted.
    if (serverId == apServerId)
      handler.sendEmptyMessage(1000);
  }

  @Override
  public final void onReady() {
  }

  @Override
  public final void setErrorCallback(ListCallback errorCallback) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** search ****")).toString());
    // Search results come back through onScanResult as onItems, and a failed search through
    // onSearchShareStateFailed as onFinished.
    scanListener = errorCallback;
    if (nearfieldManager == null) {
      nearfieldManager = NearfieldManager.getInstance();
    }
    nearfieldManager.startSearch();
  }

  @Override
  public final void setHandler(Handler newHandler) {
    // The handler is assigned before startServer, so the server-state callbacks that post to it
    // find it set.
    handler = newHandler;
    // A fresh id per server start makes late events from a previous server fail the serverId ==
    // apServerId checks.
    apServerId = System.currentTimeMillis();
    Log.i("createWifiAndService", (new StringBuilder()).append(apServerId).toString());
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** search ****")).toString());
    // wifiBridge comes from setDeviceName; starting the server before that passes a null circle.
    nearfieldManager.startServer(apServerId, wifiBridge);
    // Clearing the accepted peer lets the first client on the new server be accepted by
    // onClientConnectIn.
    localClient = null;
  }

  @Override
  public final void onServerStateExitOk(long serverId) {
    if (DebugConfig.DEBUG) {
      Log.d("Send", (new StringBuilder("***onApServerStateExitOK***[")).append(serverId).append(":").append(apServerId).toString());
    }
    if (shareListener != null) {
      EmptyCallback emptycallback = shareListener;
    }
  }

  @Override
  public final void onServerStateExitFailed(long serverId) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApServerStateExitFailed***[")).append(serverId).append(":").append(apServerId).toString());
    if (shareListener != null) {
      EmptyCallback emptycallback = shareListener;
    }
  }

  @Override
  public final void onServerStateExitAbnormal(long serverId) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApServerStateExitAbnormal***[")).append(serverId).append(":").append(apServerId).toString());
    if (shareListener != null) {
      EmptyCallback emptycallback = shareListener;
    }
  }

  @Override
  public final void onClientStateFailed(long serverId) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApClientStateFailed***[")).append(serverId).append(":").append(apServerId).toString());
    // Reports a failed connection attempt started by beginSession, only when it belongs to the
    // current session.
    if (serverId == apServerId && connectionListener != null) {
      connectionListener.onConnectFailed();
    }
  }

  @Override
  public final void onClientStateExitFailed(long serverId) {
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("***onApClientStateExitFailed***[")).append(serverId).append(":").append(apServerId).toString());
    if (shareListener != null) {
      EmptyCallback emptycallback = shareListener;
    }
  }

  @Override
  public final void addObserver(SimpleCallback callback) {
    // Stores the callback that onAllReceiveFileCancelOk completes with onDone after the library
    // confirms that receiving from targetUser has stopped.
    receiveCancelListener = callback;
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** stopReceiveFile ****")).toString());
    nearfieldManager.stopReceive(targetUser);
  }

  @Override
  public final void addListener(UserInfoSelectCallback callback) {
    clientListener = callback;
  }

  @Override
  public final void removeObserver(SimpleCallback callback) {
    // Writes the same field as addObserver, so whichever of the two ran last receives onDone.
    receiveCancelListener = callback;
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** stopSendFile ****")).toString());
    nearfieldManager.stopSend(targetUser);
  }

  @Override
  public final void addTask(UserInfoCallback callback) {
    connectionListener = callback;
  }

  @Override
  public final void beginSession(ApCircleInfo circleInfo, UserInfoCallback callback, FileTransferListener transferListener) {
    // Client-side session: connectionListener gets connection results and listener gets receive
    // progress for the server joined here.
    connectionListener = callback;
    listener = transferListener;
    // A new id per connection, as in setHandler, so callbacks from earlier attempts are ignored.
    apServerId = System.currentTimeMillis();
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** connect ****")).toString());
    nearfieldManager.connectServer(apServerId, circleInfo);
  }

  @Override
  public final boolean onRequestSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, "***onRequestSendFile***[" + System.currentTimeMillis() + "]");
    // Returns false for each request without looking at the arguments.
    return false;
  }

  @Override
  public final void sendFiles(List list, FileTransferObserver observer) {
    // The observer then gets onFileBegin, onUpdate, onFileUpdate, onBegin and onCancelled from the
    // send callbacks below.
    sendListener = observer;
    if (DebugConfig.DEBUG)
      Log.d("Send", (new StringBuilder("*** sendFilelist ****")).toString());
    nearfieldManager.sendFileList(targetUser, list);
  }

  /**
   * Wraps one file in a single-entry list with its name, absolute path, current length and
   * overwrite flag set, and sends it to targetUser.
   */
  @Override
  public final void sendFile(File file) {
    List list = new ArrayList();
    NioFileInfo nio_file_info = new NioFileInfo();
    nio_file_info.sendFileName = file.getName();
    nio_file_info.sendFileFullPath = file.getAbsolutePath();
    nio_file_info.fileSize = file.length();
    nio_file_info.isReceiveFileOverwrite = true;
    if (DebugConfig.DEBUG)
      Log.d(TAG, "Send File>>" + nio_file_info.sendFileFullPath + "/isOverwrite:" + nio_file_info.isReceiveFileOverwrite);
    // With no observer, the per-file send callbacks skip their notifications for this transfer,
    // except for the speed bookkeeping in onSendFileOk.
    sendListener = null;
    list.add(nio_file_info);
    SharedPreferences preferences = appContext.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
    // When a peer is known, its account and nickname are stored in shared preferences (commit
    // writes synchronously) and on the application object before sending.
    if (targetUser != null) {
      preferences.edit().putString("client_device_id", targetUser.account).putString("client_device_name", targetUser.nickName).commit();
      TransferApplication.getInstance().token = targetUser.account;
      TransferApplication.getInstance().deviceName = targetUser.nickName;
    }
    nearfieldManager.sendFileList(targetUser, list);
  }

  @Override
  public final void setFileListener(ResultCallback callback) {
    // The contains check keeps each callback registered once, so onReceiveBytes calls it once per
    // message.
    if (!messageListeners.contains(callback))
      messageListeners.add(callback);
  }

  @Override
  public final void removeFileListener(ResultCallback callback) {
    if (messageListeners.contains(callback))
      messageListeners.remove(callback);
  }

  @Override
  public final void setPeerCallback(FileTransferListener transferListener) {
    listener = transferListener;
  }

  @Override
  public final void sendMessage(TaggedValue value, CancelCallback callback) {
    // Serializes the value into a byte message from the local user to targetUser; the log shows
    // length 0 when serialization yields null.
    byte[] msgbts = SerializeUtil.serialize(value);
    Log.d("Send", (new StringBuilder("***sendMessage***>>> Msg Send Serialize:")).append(msgbts != null ? msgbts.length : 0).toString());
    NioByteMessage byteMessage = NioMessageUtil.createByteMessage(nearfieldManager.getLocalUser(), targetUser, msgbts);
    nearfieldManager.sendMessage(byteMessage);
    // onCancel runs right after the message is handed to the library, not after delivery.
    if (callback != null)
      callback.onCancel();
  }

  @Override
  public final void addUser(NioUserInfo user) {
    if (DebugConfig.DEBUG)
      Log.i("Send", (new StringBuilder("*** rejectClient ***")).toString());
    // Refuses the given peer through the library; no local state changes.
    nearfieldManager.rejectClient(user);
  }

  @Override
  public final void releaseWifi() {
    wifiHelper.release();
  }

  @Override
  public final void setDeviceName(String deviceName) {
    // Steps run in order: obtain and init the singleton, start near-field with the app's device
    // id, name and version, build wifiBridge from the local nickname, then register this object,
    // so events from earlier steps do not reach this listener.
    nearfieldManager = NearfieldManager.getInstance();
    nearfieldManager.init(appContext, "360HJ-", "360Transfer", "1.0");
    // On the app's own-brand devices, a non-null name is replaced by the phone's display name
    // before near-field starts.
    if (deviceName != null && AppUtils.isOwnBrandDevice()) {
      Context context = appContext;
      deviceName = AppUtils.getPhoneDisplayName(deviceName);
    }
    nearfieldManager.startNearfield(TransferApplication.deviceId, deviceName, TransferApplication.getInstance().versionName);
    wifiBridge = ApCircleInfo.create(nearfieldManager.getLocalUser().nickName);
    nearfieldManager.setListener(this);
  }

  @Override
  public final void onDisconnectByRemote(NioUserInfo nioUserInfo) {
    Log.e(TAG, "****onDisconnectByRemote***[" + System.currentTimeMillis() + "]");
    // When a connectionListener is set, localClient is cleared here, so the check below fails and
    // its peer handling runs only when no connectionListener is registered.
    if (connectionListener != null) {
      connectionListener.onFinish();
      localClient = null;
    }
    // Matching uni_id limits pausing the send and deselecting to a disconnect of the accepted
    // peer, not some other device.
    if (localClient != null && nioUserInfo != null && localClient.uni_id == nioUserInfo.uni_id) {
      localClient = null;
      if (sendListener != null) {
        sendListener.onPaused();
      }
      if (clientListener != null) {
        clientListener.onDeselect(nioUserInfo);
      }
    }
  }

  @Override
  public final void onDisconnectByLocal(NioUserInfo nioUserInfo) {
    Log.e(TAG, "****onDisconnectByLocal***[" + System.currentTimeMillis() + "]");
    // Same two-step handling as onDisconnectByRemote, reporting onError to the connection listener
    // instead of onFinish.
    if (connectionListener != null) {
      connectionListener.onError();
      localClient = null;
    }
    if (localClient != null && nioUserInfo != null && localClient.uni_id == nioUserInfo.uni_id) {
      localClient = null;
      if (sendListener != null) {
        sendListener.onPaused();
      }
      if (clientListener != null) {
        clientListener.onDeselect(nioUserInfo);
      }
    }
  }

  @Override
  public final void onDisconnectByException(NioUserInfo nioUserInfo) {
    Log.e(TAG, "###onDisconnectByException###[" + System.currentTimeMillis() + "]");
    // Same structure as the other disconnect handlers, with onServerException for the connection
    // listener.
    if (connectionListener != null) {
      connectionListener.onServerException();
      localClient = null;
    }
    if (localClient != null && nioUserInfo != null && localClient.uni_id == nioUserInfo.uni_id) {
      localClient = null;
      if (sendListener != null) {
        Log.e("WifiAPImpl", "[onSendClientExit]");
        sendListener.onPaused();
      }
      if (clientListener != null) {
        Log.e("WifiAPImpl", "[onClientExit]");
        clientListener.onDeselect(nioUserInfo);
      }
    }
  }

  @Override
  public final void onClientConnectIn(NioUserInfo nioUserInfo) {
    Log.d("Send", (new StringBuilder("*** onClientConnectIn ***")).append(nioUserInfo == null ? "client NULL" : nioUserInfo.account).toString());
    // Single-peer policy: a different peer is rejected while one is accepted. For example, with
    // localClient uni_id 7, a peer with uni_id 9 is rejected, while uni_id 7 again (or any peer
    // when none is held) is accepted and onSelect fires again.
    if (localClient != null && nioUserInfo != null && localClient.uni_id != nioUserInfo.uni_id) {
      nearfieldManager.rejectClient(nioUserInfo);
      Log.i("Send", " 有另一部手机在传输中接入>>" + nioUserInfo.account);
    } else {
      localClient = nioUserInfo;
      targetUser = nioUserInfo;
      if (clientListener != null)
        clientListener.onSelect(nioUserInfo);
    }
  }

  @Override
  public final void onDisconnectByException(long serverId, NioUserInfo nioUserInfo) {
    Log.e(TAG, "###onDisconnectByException###[" + System.currentTimeMillis() + "]");
    // A file-channel exception on the current server is reported through onBegin, the same call
    // onSendFileFailed uses.
    if (serverId == apServerId && sendListener != null) {
      Log.e("WifiAPImpl", "[onSendFileFailed]");
      sendListener.onBegin();
    }
  }

  @Override
  public final void onDisconnectByRemote(long serverId, NioUserInfo nioUserInfo) {
    Log.e(TAG, "****onFileDisconnectByRemote***[" + System.currentTimeMillis() + "]");
    // On the current server this cancels the observed send; with no send observer it only sets the
    // application's verbose flag.
    if (serverId == apServerId) {
      if (sendListener != null) {
        sendListener.onCancelled();
      } else {
        TransferApplication.getInstance().verbose = true;
      }
    }
  }

  @Override
  public final void onDisconnectByLocal(long serverId, NioUserInfo nioUserInfo) {
    Log.e(TAG, "****onFileDisconnectByLocal***[" + System.currentTimeMillis() + "]");
    // Local file-channel disconnects on the current server cancel the observed send; there is no
    // fallback branch as in the remote case.
    if (serverId == apServerId && sendListener != null)
      sendListener.onCancelled();
  }

  @Override
  public final void onPrepareSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, "onPrepareSendFile fileinfo =>" + nioFileInfo.sendFileFullPath + "[" + System.currentTimeMillis() + "]");
    // The size in the list may be stale, so it is reset to the file's current length on disk
    // before sending.
    File file = new File(nioFileInfo.sendFileFullPath);
    if (nioFileInfo.fileSize != file.length()) {
      nioFileInfo.fileSize = file.length();
      if (DebugConfig.DEBUG)
        Log.e(TAG, "修正大小");
    }
    Log.d(TAG, new StringBuilder(String.valueOf(nioFileInfo.sendFileFullPath)).append(" =>NioFileInfo size:").append(nioFileInfo.fileSize).append("; 实际大小：").append(file.length()).toString());
    // For a .zpk path, the size becomes the length of the file returned by extractZpkFile; if that
    // returns null, the on-disk length set above stays.
    if (nioFileInfo.sendFileFullPath.endsWith(".zpk")) {
      if (DebugConfig.DEBUG)
        Log.w(TAG, (new StringBuilder("应用打包开始>>")).toString());
      File extractedFile = TransferFileUtils.extractZpkFile(nioFileInfo);
      if (extractedFile != null) {
        nioFileInfo.fileSize = extractedFile.length();
        if (DebugConfig.DEBUG)
          Log.w(TAG, (new StringBuilder("应用打包完成，应用大小：")).append(nioFileInfo.fileSize).toString());
      }
    }
  }

  @Override
  public final void onBeginSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    Log.e(TAG, (new StringBuilder("###onBeginSendFile###")).append(nioFileInfo.sendFileFullPath).append("[").append(System.currentTimeMillis()).append("]").toString());
    // Marks the start time on the shared monitor before notifying, so wait estimates for this file
    // are measured from here.
    TransferSpeedMonitor.getInstance().markStartTime();
    if (sendListener != null)
      sendListener.onFileBegin(nioFileInfo);
  }

  @Override
  public final void onBeginReceiveFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onBeginReceiveFile***")).append(nioFileInfo.sendFileFullPath).append("[").append(System.currentTimeMillis()).append("]").toString());
    TransferSpeedMonitor.getInstance().markStartTime();
    if (listener != null)
      listener.onFileStart(nioFileInfo);
  }

  @Override
  public final void onFileDataReceived(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, byte[] data) {
  }

  @Override
  public final void onSendFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int percent, float rate, long size) {
    if (sendListener != null) {
      long estimatedWait = 0L;
      // sendSpeed is first assigned in onSendFileOk, so before the first file completes the
      // estimated wait passed on is 0.
      if (sendSpeed != null && sendSpeed.isStarted()) {
        sendSpeed.updateEstimate(size);
        estimatedWait = sendSpeed.getEstimatedWait();
      }
      // Bytes done come from size and percent: size 2000 at 35 percent gives 2000 * 35 / 100 =
      // 700.
      sendListener.onUpdate(size * (long) percent / 100L, estimatedWait, nioFileInfo.sendFileFullPath);
    }
  }

  @Override
  public final void onReceiveFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int percent, float rate, long size) {
    // Stored before the filters below, so progress also reflects the two skipped file kinds.
    progress = rate;
    // Files with these two suffixes produce no progress callbacks to listener.
    if (nioFileInfo.sendFileName.endsWith("360Transfer.json"))
      return;
    if (nioFileInfo.sendFileFullPath.endsWith("transfer.prepare"))
      return;
    if (listener != null) {
      long estimatedWait = 0L;
      // Lazily binds the shared monitor that onBeginReceiveFile started.
      if (receiveSpeed == null) {
        receiveSpeed = TransferSpeedMonitor.getInstance();
      }
      if (receiveSpeed.isStarted()) {
        receiveSpeed.updateEstimate(size);
        estimatedWait = receiveSpeed.getEstimatedWait();
      }
      // Same bytes-done formula as onSendFileProgress, e.g. size 4000 at 50 percent gives 2000.
      listener.onProgress(size * (long) percent / 100L, estimatedWait, nioFileInfo.sendFileFullPath);
    }
  }

  @Override
  public final void onSendFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG) {
      Log.e(TAG, (new StringBuilder("onSendFileOK sendPath =>"))
          .append(nioFileInfo.sendFileFullPath).append("|| recPath =>")
          .append(nioFileInfo.receiveFileFullPath).append("[")
          .append(System.currentTimeMillis()).append("]").toString());
    }
    long estimatedWait = 0L;
    // Binds the shared monitor on the first completed file, which also enables wait estimates in
    // onSendFileProgress from then on.
    if (sendSpeed == null) {
      sendSpeed = TransferSpeedMonitor.getInstance();
    }
    if (sendSpeed.isStarted()) {
      // The completed file's full size is added to the monitor before the wait estimate is read.
      sendSpeed.onBytesSent(nioFileInfo.fileSize);
      estimatedWait = sendSpeed.getEstimatedWait();
    }
    if (sendListener != null) {
      sendListener.onFileUpdate(nioFileInfo, estimatedWait);
    }
    // Once sent, a .zpk file is deleted; any exception from the deletion is swallowed so the
    // completion is still reported.
    if (nioFileInfo.sendFileFullPath.endsWith(".zpk"))
      try {
        File file = new File(nioFileInfo.sendFileFullPath);
        if (DebugConfig.DEBUG) {
          Log.d(TAG, "delete " + nioFileInfo.sendFileFullPath + " !!");
        }
        file.delete();
      } catch (Exception exception) {
      }
  }

  @Override
  public final void onReceiveFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG) {
      Log.e(TAG, (new StringBuilder("*** onReceiveFileOK>>>"))
          .append(nioFileInfo.receiveFileFullPath).append("[")
          .append(System.currentTimeMillis()).append("]").toString());
    }
    // Mirrors onSendFileOk for the receiving side, reporting to listener with the monitor's wait
    // estimate.
    if (listener != null) {
      long estimatedWait = 0L;
      if (receiveSpeed == null) {
        receiveSpeed = TransferSpeedMonitor.getInstance();
      }
      if (receiveSpeed.isStarted()) {
        receiveSpeed.onBytesSent(nioFileInfo.fileSize);
        estimatedWait = receiveSpeed.getEstimatedWait();
      }
      listener.onFileProgress(nioFileInfo, estimatedWait);
    }
    // Received images, videos and audio are announced with a media-scanner broadcast so the media
    // store picks them up; other categories get none.
    FileCategory category = TransferFileUtils.getCategoryByPath(nioFileInfo.receiveFileFullPath);
    if (category == FileCategory.IMAGE || category == FileCategory.VIDEO
        || category == FileCategory.AUDIO) {
      Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
      intent.setData(Uri.fromFile(new File(nioFileInfo.receiveFileFullPath)));
      appContext.sendBroadcast(intent);
    }
  }

  @Override
  public final void onSendFileFailed(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onSendFileFailed***")).append(nioFileInfo.sendFileFullPath).append("[").append(System.currentTimeMillis()).toString());
    // A failed file is reported through onBegin on the send observer.
    if (sendListener != null)
      sendListener.onBegin();
  }

  @Override
  public final void onSendFileCancelOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onSendFileCancelOK***")).append(nioFileInfo.sendFileFullPath).append("[").append(System.currentTimeMillis()).append("]").toString());
  }

  @Override
  public final void onAllReceiveFileCancelOk(NioUserInfo nioUserInfo) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onAllReceiveFileCancelOK***[")).append(System.currentTimeMillis()).append("]").toString());
    // Completes the stop requested in addObserver.
    if (receiveCancelListener != null)
      receiveCancelListener.onDone();
  }

  @Override
  public final void onFileSkipped(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
  }

  @Override
  public final void onFileReceiveIgnored(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
  }

  @Override
  public final void onFileEvent(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) {
  }

  @Override
  public final void onReceiveFileList(NioUserInfo nioUserInfo, List list) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onReceiveFileList***[")).append(System.currentTimeMillis()).append("]").toString());
    NioFileInfo nio_file_info;
    // Each receive path is placed under external storage: "/a/b.jpg" and "a/b.jpg" both become the
    // external dir followed by "/a/b.jpg".
    for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
      nio_file_info = (NioFileInfo) iterator.next();
      if (nio_file_info.receiveFileFullPath != null) {
        if (nio_file_info.receiveFileFullPath.startsWith("/")) {
          nio_file_info.receiveFileFullPath = StorageUtils.getExternalDir()
              + nio_file_info.receiveFileFullPath;
        } else {
          nio_file_info.receiveFileFullPath = StorageUtils.getExternalDir()
              + "/" + nio_file_info.receiveFileFullPath;
        }
        // Entries whose path resolves outside external storage, such as one with "../.." segments,
        // are removed through the iterator, which is the allowed way to remove during iteration.
        if (!isUnderDir(String.valueOf(StorageUtils.getExternalDir()), nio_file_info.receiveFileFullPath)) {
          Log.e("WifiAPImpl", "receiveFileFullPath outside storage");
          iterator.remove();
          continue;
        }
      } else {
        // Entries with no receive path are kept unchanged apart from the flag below.
        Log.e("WifiAPImpl", "receiveFileFullPath is null");
      }
      // Every entry left in the list is marked as not needing the storage root.
      nio_file_info.isNeedReceiveSDCardRoot = false;
    }
    String tempDir = StorageUtils.getExternalDir() + "/360TransferTemp";
    // The filtered list goes back to the sending peer together with a temporary directory under
    // external storage.
    nearfieldManager.sendFileListTo(nioUserInfo, tempDir, list);
  }

  /**
   * Compares canonical paths, which resolve "..", "." and symbolic links. The appended separator
   * means "/sdcard2/x" is not under "/sdcard" and the directory itself is not under itself; an
   * IOException counts as not under.
   */
  private static boolean isUnderDir(String dir, String path) {
    try {
      String root = new File(dir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.startsWith(root + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  @Override
  public final void onAllDone() {
  }

  @Override
  public final void onMessageSendFailed(NioMessage message) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onMessageSendFailedb***[")).append(System.currentTimeMillis()).append("]").toString());
  }

  @Override
  public final void onNetworkEvent() {
  }

  @Override
  public final void onWifiEvent() {
  }

  @Override
  public final void onHotspotEvent() {
  }

  @Override
  public final void onReceiveBytes(byte[] resultBts) {
    if (DebugConfig.DEBUG)
      Log.i("WifiAPImpl", "onReceiveByteMessage");
    // This result is used only for logging; the payload is deserialized again below for dispatch.
    Object resultObj = SerializeUtil.deserialize(resultBts);
    if (DebugConfig.DEBUG)
      Log.e(TAG, (new StringBuilder("****onReceiveByteMessage***[")).append(System.currentTimeMillis()).append("]").toString());
    if (DebugConfig.DEBUG)
      Log.e(TAG, (new StringBuilder(">>> recMsg byte array:")).append(resultBts == null ? "NULL" : Integer.valueOf(resultBts.length)).toString());
    if (DebugConfig.DEBUG)
      Log.e(TAG, (new StringBuilder(">>> recMsg unserialize Message :")).append(resultObj).toString());
    try {
      TaggedValue taggedValue = (TaggedValue) SerializeUtil.deserialize(resultBts);
      // A null result (deserialize returned null) is reported to the connection listener as the
      // end of receiving.
      if (taggedValue == null) {
        if (connectionListener != null) {
          connectionListener.onReceiveEnd();
        }
      } else if (taggedValue.code == 103) {
        NioUserInfo userInfo = (NioUserInfo) taggedValue.data;
        if (userInfo.version == null) {
          userInfo.version = "2.10--";
        }
        if (connectionListener != null) {
          connectionListener.onUserInfo(userInfo);
        }
      } else if (messageListeners != null) {
        ResultCallback callback;
        // The onResult call sits in the loop's update clause, so it runs on each callback right
        // after it is fetched, once per registered callback.
        for (Iterator iterator = messageListeners.iterator(); iterator
            .hasNext(); callback.onResult(taggedValue)) {
          callback = (ResultCallback) iterator.next();
        }

      }
    } catch (ClassCastException exception) {
      if (DebugConfig.DEBUG) {
        Log.e("onReceiveByteMessage", "message error");
      }
    }
  }

  @Override
  public final void startTransferTo(NioUserInfo nioUserInfo,
      CompleteCallback callback) {
    Log.i(TAG, "*** acceptClient ***");
    // The callback completes before the library sends anything.
    callback.onComplete();
    // Sends the local user as a code-103 TaggedValue to the peer, whose onReceiveBytes hands it to
    // its connection listener.
    byte[] temp = SerializeUtil.serialize(new TaggedValue(103, nearfieldManager
        .getLocalUser()));
    nearfieldManager.sendMessage(NioMessageUtil.createByteMessage(
        nearfieldManager.getLocalUser(), nioUserInfo, temp));
  }

  @Override
  public final void onClientReady(NioUserInfo nioUserInfo) {
  }

  @Override
  public final void onClientDetected(NioUserInfo nioUserInfo) {
  }

  @Override
  public final void onStatusText(String text) {
  }

  @Override
  public final void onClientLeft(NioUserInfo nioUserInfo) {
  }

  @Override
  public final void onSearchShareStateFailed() {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onApSearchShareStateFailed***")).toString());
    // Ends the search started by setErrorCallback for the scan listener.
    if (scanListener != null)
      scanListener.onFinished();
  }

  @Override
  public final void onSearchShareStateExitOk() {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onApSearchShareStateExitOK***")).toString());
  }

  @Override
  public final void onSearchShareStateExitFailed() {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onApSearchShareStateExitFailed***")).toString());
  }

  @Override
  public final void onSearchShareStateExitAbnormal() {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onApSearchShareStateExitAbnormal***")).toString());
  }

  @Override
  public final void onScanResult(Collection scanResults) {
    if (DebugConfig.DEBUG)
      Log.d(TAG, (new StringBuilder("***onApSearchNewScanResult***")).toString());
    // Passes each batch of scan results to the listener registered by setErrorCallback.
    if (scanListener != null)
      scanListener.onItems(scanResults);
  }

  @Override
  public final void onSearchEnded() {
  }
}
