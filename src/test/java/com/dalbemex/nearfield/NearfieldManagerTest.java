package com.dalbemex.nearfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nearfield.dao.ShareCircleInfo;
import com.dalbemex.nearfield.listener.NearfieldListener;
import com.dalbemex.nio.NioProcessor;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;
import com.dalbemex.wifi.info.ApCircleInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * NearfieldManager on the sending phone: it opens the server at the gateway address a setting
 * names (127.0.0.1 here), reports the receiving phone that connects in, and reports each file the
 * receiver pulls as prepared and then sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NearfieldManagerTest {

    private NioProcessor receiver;

    /** The sending phone's listener: records the callbacks the manager delivers. */
    static class SenderListener implements NearfieldListener {
        final CountDownLatch serverOk = new CountDownLatch(1);
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch allSent = new CountDownLatch(1);
        boolean serverFailed;
        NioUserInfo clientIn;
        final List<String> prepared = new ArrayList<String>();
        final List<String> sentOk = new ArrayList<String>();

        @Override public synchronized void onServerStateFailed(long l) { serverFailed = true; serverOk.countDown(); }
        @Override public synchronized void onClientStateExitOk(long l, int i) { }
        @Override public synchronized void onClientExit(long l, NioUserInfo niouserinfo) { }
        @Override public synchronized void onServerStateOk(long l, ShareCircleInfo sharecircleinfo) { serverOk.countDown(); }
        @Override public synchronized void onReady() { }
        @Override public synchronized void onServerStateExitOk(long l) { }
        @Override public synchronized void onServerStateExitFailed(long l) { }
        @Override public synchronized void onServerStateExitAbnormal(long l) { }
        @Override public synchronized void onClientStateFailed(long l) { }
        @Override public synchronized void onClientStateExitFailed(long l) { }
        @Override public synchronized boolean onRequestSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { return true; }
        @Override public synchronized void onDisconnectByRemote(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onDisconnectByLocal(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onDisconnectByException(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onClientConnectIn(NioUserInfo nioUserInfo) { clientIn = nioUserInfo; connected.countDown(); }
        @Override public synchronized void onDisconnectByException(long l, NioUserInfo nioUserInfo) { }
        @Override public synchronized void onDisconnectByRemote(long l, NioUserInfo nioUserInfo) { }
        @Override public synchronized void onDisconnectByLocal(long l, NioUserInfo nioUserInfo) { }
        @Override public synchronized void onPrepareSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { prepared.add(nioFileInfo.sendFileName); }
        @Override public synchronized void onBeginSendFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onBeginReceiveFile(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onFileDataReceived(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, byte[] abyte0) { }
        @Override public synchronized void onSendFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int i, float f, long l) { }
        @Override public synchronized void onReceiveFileProgress(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo, int i, float f, long l) { }
        @Override public synchronized void onSendFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { sentOk.add(nioFileInfo.sendFileName); if (sentOk.size() == 2) allSent.countDown(); }
        @Override public synchronized void onReceiveFileOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onSendFileFailed(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onSendFileCancelOk(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onAllReceiveFileCancelOk(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onFileSkipped(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onFileReceiveIgnored(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onFileEvent(NioUserInfo nioUserInfo, NioFileInfo nioFileInfo) { }
        @Override public synchronized void onReceiveFileList(NioUserInfo nioUserInfo, List list) { }
        @Override public synchronized void onAllDone() { }
        @Override public synchronized void onMessageSendFailed(NioMessage niomessage) { }
        @Override public synchronized void onNetworkEvent() { }
        @Override public synchronized void onWifiEvent() { }
        @Override public synchronized void onHotspotEvent() { }
        @Override public synchronized void onReceiveBytes(byte[] resultBts) { }
        @Override public synchronized void onClientReady(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onClientDetected(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onStatusText(String s) { }
        @Override public synchronized void onClientLeft(NioUserInfo nioUserInfo) { }
        @Override public synchronized void onSearchShareStateFailed() { }
        @Override public synchronized void onSearchShareStateExitOk() { }
        @Override public synchronized void onSearchShareStateExitFailed() { }
        @Override public synchronized void onSearchShareStateExitAbnormal() { }
        @Override public synchronized void onScanResult(Collection collection) { }
        @Override public synchronized void onSearchEnded() { }
    }

    /** The receiving phone's engine callback: asks for the listed files, counts what arrives. */
    static class ReceiverSide implements UpperLayerCallback {
        final CountDownLatch allReceived = new CountDownLatch(1);
        final CountDownLatch filesOk = new CountDownLatch(2);
        NioProcessor processor;
        String inbox;
        final List<NioFileInfo> received = new ArrayList<NioFileInfo>();

        public void onReceivedFileList(NioUserInfo u, List<NioFileInfo> list) {
            for (NioFileInfo info : list) {
                info.receiveFileFullPath = inbox + "/" + info.receiveFileFullPath;
            }
            processor.sendFiles(u, inbox, list);
        }
        public void onAllFileReceiveOK(NioUserInfo u) { allReceived.countDown(); }
        public synchronized void onFileTransferOK(NioUserInfo u, NioFileInfo f) { received.add(f); filesOk.countDown(); }
        public void onAllReceiveFileCancelOK(NioUserInfo u) { }
        public void onConnectServerFailed() { }
        public void onDisconnectByException(NioUserInfo u) { }
        public void onDisconnectByLocal(NioUserInfo u) { }
        public void onDisconnectByRemote(NioUserInfo u) { }
        public void onFileDisconnectByException(NioUserInfo u) { }
        public void onFileDisconnectByLocal(NioUserInfo u) { }
        public void onFileDisconnectByRemote(NioUserInfo u) { }
        public void onFileReceiveFinish(NioUserInfo u, NioFileInfo f) { }
        public void onFileReceiveStart(NioUserInfo u, NioFileInfo f) { }
        public void onFileSendFailed(NioUserInfo u, NioFileInfo f) { }
        public void onFileSendFinish(NioUserInfo u, NioFileInfo f) { }
        public void onFileSendStart(NioUserInfo u, NioFileInfo f) { }
        public void onFileSendWaiting(NioUserInfo u, NioFileInfo f) { }
        public void onFileTransferFailed(NioUserInfo u, NioFileInfo f) { }
        public void onMessageSendFailed(NioMessage m) { }
        public void onProcessorClosed() { }
        public void onProgressReport(NioUserInfo u, NioFileInfo f, int p, float r, long s) { }
        public void onReceiveFileThumbnail(NioUserInfo u, NioFileInfo f, byte[] t) { }
        public void onReceiveTextMessage() { }
        public void onReceivedByteMessage(byte[] data) { }
        public void onRegisterNewUser(NioUserInfo u) { }
        public void onRegisterOK(NioUserInfo u) { }
        public void onRequestFileNotFound(NioUserInfo u) { }
        public void onRequestFileNotPermit(NioUserInfo u) { }
        public boolean onRequestSendFile(NioUserInfo u, NioFileInfo f) { return true; }
        public void onSendingFileCanceled(NioUserInfo u, NioFileInfo f) { }
        public void onSendingFileFailed(NioUserInfo u, NioFileInfo f) { }
        public void onSpeedUpdate(NioUserInfo u, NioFileInfo f, int p, float r, long s) { }
    }

    @After
    public void tearDown() throws InterruptedException {
        if (receiver != null) {
            receiver.closeProcessor();
        }
        NearfieldManager.getInstance().setIdleState();
        System.clearProperty("transfer.ap.gateway");
        com.dalbemex.nio.NioLoopbackTest.awaitPortFree(1117);
    }

    private static void await(CountDownLatch latch, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(what, 0, latch.getCount());
    }

    private static NioFileInfo fileInfo(File root, String name, String receivePath, int size) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        NioFileInfo info = new NioFileInfo();
        info.sendFileFullPath = file.getAbsolutePath();
        info.sendFileName = file.getName();
        info.fileSize = file.length();
        info.receiveFileFullPath = receivePath;
        info.isNeedReceiveSDCardRoot = false;
        return info;
    }

    @Test
    public void senderServesTheReceiverThatConnectsToTheGatewaySetting() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("transfer.ap.gateway", "127.0.0.1");
        File root = RuntimeEnvironment.getApplication().getFilesDir();

        NearfieldManager manager = NearfieldManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "360HJ-", "360Transfer", "1.0");
        manager.startNearfield("old-phone", "Old", "1.0");
        SenderListener listener = new SenderListener();
        manager.setListener(listener);
        manager.startServer(7L, ApCircleInfo.create("Old"));
        await(listener.serverOk, "the server state is reported");
        assertFalse(listener.serverFailed);
        assertEquals("127.0.0.1", manager.getLocalUser().ip);

        ReceiverSide receiverSide = new ReceiverSide();
        receiverSide.inbox = new File(root, "new").getAbsolutePath();
        receiver = new NioProcessor(RuntimeEnvironment.getApplication());
        receiverSide.processor = receiver;
        receiver.registerLocalUser("new-phone", "New", "1.0");
        assertTrue(receiver.startDefaultProcessor(1, receiverSide));
        // On a phone the client connects only after joining the hotspot, well after both engines run.
        Thread.sleep(1000);
        NioUserInfo server = new NioUserInfo();
        server.ip = manager.getLocalUser().ip;
        server.listenPort = manager.getLocalUser().listenPort;
        receiver.connectMessageChannel(server);

        await(listener.connected, "the receiver is reported as connected in");
        assertNotNull(listener.clientIn);
        assertEquals("New", listener.clientIn.nickName);

        List<NioFileInfo> files = new ArrayList<NioFileInfo>();
        files.add(fileInfo(root, "old/contacts.vcf", "360Transfer/Contacts/contacts.vcf", 200));
        files.add(fileInfo(root, "old/DCIM/photo.jpg", "360Transfer/Picture/photo.jpg", 100 * 1024));
        manager.sendFileList(listener.clientIn, files);

        await(listener.allSent, "both files are reported sent");
        await(receiverSide.allReceived, "the receiver's session ends");
        await(receiverSide.filesOk, "the receiver gets both files");
        assertEquals(2, listener.prepared.size());
        assertTrue(listener.sentOk.contains("contacts.vcf"));
        assertTrue(listener.sentOk.contains("photo.jpg"));
        assertEquals(2, receiverSide.received.size());
    }
}
