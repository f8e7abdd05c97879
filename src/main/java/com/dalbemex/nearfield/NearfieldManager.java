package com.dalbemex.nearfield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.listener.NearfieldListener;
import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.wifi.WifiApManager;
import com.dalbemex.wifi.WifiConnector;
import com.dalbemex.wifi.info.ApCircleInfo;

import java.util.Collection;
import java.util.List;

/**
 * 近场传输入口：热点服务端/客户端会话，搜索分享圈，把NIO处理器的回调转给上层NearfieldListener
 */
public final class NearfieldManager implements UpperLayerCallback {

    private static NearfieldManager instance;

    private Context context;
    private NioProcessor processor;
    private NearfieldListener listener;
    private WifiConnector wifiConnector;
    /** 当前服务端或客户端会话的ID（由上层给出） */
    private long sessionId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NearfieldManager getInstance() {
        if (instance == null) {
            instance = new NearfieldManager();
        }
        return instance;
    }

    /** 发送/接收缓存大小 */
    public static void setMessageBuffer(int size) {
        NioProcessor.sendBufferSize = size;
        NioProcessor.receiveBufferSize = size;
    }

    public void init(Context ctx, String appKey, String appName, String version) {
        context = ctx.getApplicationContext();
        GlobalData.initAppInfo(appKey, appName, version);
        if (processor == null) {
            processor = new NioProcessor(context);
        }
        if (wifiConnector == null) {
            wifiConnector = new WifiConnector(context);
        }
    }

    public long startNearfield(String account, String nickName, String version) {
        return processor.registerLocalUser(account, nickName, version);
    }

    public NioUserInfo getLocalUser() {
        return processor.getLocalUserInfo();
    }

    public void setListener(NearfieldListener nearfieldListener) {
        listener = nearfieldListener;
    }

    /** 搜索附近的分享圈（热点），结果经onScanResult返回 */
    public void startSearch() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 771 && listener != null) {
                    listener.onScanResult(msg.obj != null ? (Collection) msg.obj : wifiConnector.refreshShareCircleList(null));
                }
            }
        };
        try {
            wifiConnector.registerSearchReceiver(handler);
            wifiConnector.refreshShareCircleList(handler);
        } catch (Exception e) {
            SDKLog.error("startSearch: " + e);
            if (listener != null) {
                listener.onSearchShareStateFailed();
            }
        }
    }

    /** 开热点并启动NIO服务端 */
    public void startServer(long id, ApCircleInfo circle) {
        if (circle != null) {
            try {
                circle.refreshNames();
                wifiConnector.openAp(circle.password, circle.shortName, false, new Handler(Looper.getMainLooper()));
            } catch (Exception e) {
                SDKLog.error("openAp: " + e);
                if (listener != null) {
                    listener.onServerStateFailed(id);
                }
                return;
            }
        }
        if (processor.isProcessorRunning()) {
            processor.closeProcessor();
        }
        sessionId = id;
        // 服务端即热点所在的机器，对方按网关地址连接到这里
        processor.getLocalUserInfo().ip = WifiApManager.getApGatewayAddress();
        boolean ok = processor.startDefaultProcessor(0, this);
        if (listener != null) {
            if (ok) {
                listener.onServerStateOk(id, circle);
            } else {
                listener.onServerStateFailed(id);
            }
        }
    }

    /** 连接分享圈的服务端（热点网关地址） */
    public void connectServer(long id, ApCircleInfo circle) {
        sessionId = id;
        if (circle != null && circle.password != null) {
            try {
                wifiConnector.connectWifi(circle.password, circle.shortName, circle.circleType, new Handler(Looper.getMainLooper()), true);
            } catch (Exception e) {
                SDKLog.error("connectWifi: " + e);
            }
        }
        if (!processor.isProcessorRunning() && !processor.startDefaultProcessor(1, this)) {
            if (listener != null) {
                listener.onClientStateFailed(id);
            }
            return;
        }
        NioUserInfo server = new NioUserInfo();
        server.ip = WifiApManager.getApGatewayAddress();
        server.listenPort = GlobalData.DEFAULT_SERVER_LISTEN_PORT;
        processor.connectMessageChannel(server);
    }

    public void sendFileList(NioUserInfo user, List<NioFileInfo> files) {
        processor.sendFileList(user, files);
    }

    /** 接收端：按文件列表向对方请求文件，保存到dir */
    public void sendFileListTo(NioUserInfo user, String dir, List<NioFileInfo> files) {
        processor.sendFiles(user, dir, files);
    }

    public void sendMessage(NioMessage message) {
        if (!processor.sendMessage(message) && listener != null) {
            listener.onMessageSendFailed(message);
        }
    }

    public void stopSend(NioUserInfo user) {
        processor.cancelAllSendFiles(user);
    }

    public void stopReceive(NioUserInfo user) {
        processor.sendFileSessionEnd(user);
        processor.onSessionPause(0L, user);
    }

    public void rejectClient(NioUserInfo user) {
        processor.closeMessageChannels(user);
    }

    /** 结束会话，关闭处理器 */
    public void setIdleState() {
        if (processor != null) {
            processor.closeProcessor();
        }
    }

    // ---- UpperLayerCallback：转给NearfieldListener（在主线程）----

    private void post(final Runnable r) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        r.run();
                    }
                }
            });
        }
    }

    @Override
    public void onAllFileReceiveOK(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onAllDone(); } });
    }

    @Override
    public void onAllReceiveFileCancelOK(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onAllReceiveFileCancelOk(user); } });
    }

    @Override
    public void onConnectServerFailed() {
        final long id = sessionId;
        post(new Runnable() { public void run() { listener.onClientStateFailed(id); } });
    }

    @Override
    public void onDisconnectByException(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onDisconnectByException(user); } });
    }

    @Override
    public void onDisconnectByLocal(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onDisconnectByLocal(user); } });
    }

    @Override
    public void onDisconnectByRemote(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onDisconnectByRemote(user); } });
    }

    @Override
    public void onFileDisconnectByException(final NioUserInfo user) {
        final long id = sessionId;
        post(new Runnable() { public void run() { listener.onDisconnectByException(id, user); } });
    }

    @Override
    public void onFileDisconnectByLocal(final NioUserInfo user) {
        final long id = sessionId;
        post(new Runnable() { public void run() { listener.onDisconnectByLocal(id, user); } });
    }

    @Override
    public void onFileDisconnectByRemote(final NioUserInfo user) {
        final long id = sessionId;
        post(new Runnable() { public void run() { listener.onDisconnectByRemote(id, user); } });
    }

    @Override
    public void onFileReceiveFinish(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onReceiveFileOk(user, file); } });
    }

    @Override
    public void onFileReceiveStart(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onBeginReceiveFile(user, file); } });
    }

    @Override
    public void onFileSendFailed(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onSendFileFailed(user, file); } });
    }

    @Override
    public void onFileSendFinish(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onSendFileOk(user, file); } });
    }

    @Override
    public void onFileSendStart(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onBeginSendFile(user, file); } });
    }

    /** 对方请求一个文件，应答之前（在NIO线程上同步调用，以便修正大小） */
    @Override
    public void onFileSendWaiting(NioUserInfo user, NioFileInfo file) {
        if (listener != null) {
            listener.onPrepareSendFile(user, file);
        }
    }

    @Override
    public void onFileTransferFailed(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onFileReceiveIgnored(user, file); } });
    }

    @Override
    public void onFileTransferOK(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onReceiveFileOk(user, file); } });
    }

    @Override
    public void onMessageSendFailed(final NioMessage message) {
        post(new Runnable() { public void run() { listener.onMessageSendFailed(message); } });
    }

    @Override
    public void onProcessorClosed() {
        final long id = sessionId;
        post(new Runnable() { public void run() { listener.onServerStateExitOk(id); } });
    }

    @Override
    public void onProgressReport(final NioUserInfo user, final NioFileInfo file, final int percent, final float rate, final long size) {
        post(new Runnable() { public void run() { listener.onReceiveFileProgress(user, file, percent, rate, size); } });
    }

    @Override
    public void onReceiveFileThumbnail(final NioUserInfo user, final NioFileInfo file, final byte[] thumbnail) {
        post(new Runnable() { public void run() { listener.onFileDataReceived(user, file, thumbnail); } });
    }

    @Override
    public void onReceiveTextMessage() {
        post(new Runnable() { public void run() { listener.onStatusText(null); } });
    }

    @Override
    public void onReceivedByteMessage(final byte[] data) {
        post(new Runnable() { public void run() { listener.onReceiveBytes(data); } });
    }

    @Override
    public void onReceivedFileList(final NioUserInfo user, final List<NioFileInfo> fileList) {
        post(new Runnable() { public void run() { listener.onReceiveFileList(user, fileList); } });
    }

    /** 服务端：有客户端注册进来 */
    @Override
    public void onRegisterNewUser(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onClientConnectIn(user); } });
    }

    /** 客户端：服务端确认了注册，连接建立 */
    @Override
    public void onRegisterOK(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onClientConnectIn(user); } });
    }

    @Override
    public void onRequestFileNotFound(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onFileSkipped(user, null); } });
    }

    @Override
    public void onRequestFileNotPermit(final NioUserInfo user) {
        post(new Runnable() { public void run() { listener.onFileSkipped(user, null); } });
    }

    @Override
    public boolean onRequestSendFile(NioUserInfo user, NioFileInfo file) {
        return listener != null && listener.onRequestSendFile(user, file);
    }

    @Override
    public void onSendingFileCanceled(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onSendFileCancelOk(user, file); } });
    }

    @Override
    public void onSendingFileFailed(final NioUserInfo user, final NioFileInfo file) {
        post(new Runnable() { public void run() { listener.onSendFileFailed(user, file); } });
    }

    @Override
    public void onSpeedUpdate(final NioUserInfo user, final NioFileInfo file, final int percent, final float rate, final long size) {
        post(new Runnable() { public void run() { listener.onSendFileProgress(user, file, percent, rate, size); } });
    }
}
