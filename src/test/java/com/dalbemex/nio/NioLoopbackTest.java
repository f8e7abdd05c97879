package com.dalbemex.nio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.dalbemex.nearfield.callback.UpperLayerCallback;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.nio.dao.message.NioMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The older version's socket engine over loopback: the sending phone runs the NIO server (the
 * hotspot side), the receiving phone connects to it, registers, gets the file list and pulls the
 * files (two contacts as vCard and a photo) into its receive directory.
 */
@RunWith(RobolectricTestRunner.class)
public class NioLoopbackTest {

    private NioProcessor sender;
    private NioProcessor receiver;

    /** Records what the engine reports to the upper layer of one phone. */
    static class Recorder implements UpperLayerCallback {
        final CountDownLatch registered = new CountDownLatch(1);
        final CountDownLatch listReceived = new CountDownLatch(1);
        final CountDownLatch allReceived = new CountDownLatch(1);
        final CountDownLatch connectFailed = new CountDownLatch(1);
        final CountDownLatch filesOk = new CountDownLatch(2);
        volatile NioUserInfo peer;
        volatile List<NioFileInfo> fileList;
        final List<NioFileInfo> received = new ArrayList<NioFileInfo>();
        final List<NioFileInfo> failed = new ArrayList<NioFileInfo>();

        public void onAllFileReceiveOK(NioUserInfo u) { allReceived.countDown(); }
        public void onAllReceiveFileCancelOK(NioUserInfo u) { }
        public void onConnectServerFailed() { connectFailed.countDown(); }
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
        public synchronized void onFileTransferFailed(NioUserInfo u, NioFileInfo f) { failed.add(f); }
        public synchronized void onFileTransferOK(NioUserInfo u, NioFileInfo f) { received.add(f); filesOk.countDown(); }
        public void onMessageSendFailed(NioMessage m) { }
        public void onProcessorClosed() { }
        public void onProgressReport(NioUserInfo u, NioFileInfo f, int p, float r, long s) { }
        public void onReceiveFileThumbnail(NioUserInfo u, NioFileInfo f, byte[] t) { }
        public void onReceiveTextMessage() { }
        public void onReceivedByteMessage(byte[] data) { }
        public void onReceivedFileList(NioUserInfo u, List<NioFileInfo> list) {
            peer = u;
            fileList = list;
            listReceived.countDown();
        }
        public void onRegisterNewUser(NioUserInfo u) { peer = u; registered.countDown(); }
        public void onRegisterOK(NioUserInfo u) { peer = u; registered.countDown(); }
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
        if (sender != null) {
            sender.closeProcessor();
        }
        awaitPortFree(1117);
    }

    /** Lets the engine's shutdown run (it steps through the main looper) until its port is free. */
    public static void awaitPortFree(int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                java.net.ServerSocket probe = new java.net.ServerSocket(port);
                probe.close();
                return;
            } catch (java.io.IOException busy) {
                Thread.sleep(50);
            }
        }
    }

    private static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    private static byte[] read(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        byte[] data = new byte[(int) in.length()];
        in.readFully(data);
        in.close();
        return data;
    }

    private static NioFileInfo fileInfo(File file, String receivePath) {
        NioFileInfo info = new NioFileInfo();
        info.sendFileFullPath = file.getAbsolutePath();
        info.sendFileName = file.getName();
        info.fileSize = file.length();
        info.receiveFileFullPath = receivePath;
        info.isNeedReceiveSDCardRoot = false;
        return info;
    }

    private static void await(CountDownLatch latch, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(what, 0, latch.getCount());
    }

    @Test
    public void receiverPullsTwoContactsAndAPhotoFromTheSender() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] vcard = ("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Zhang;San\r\nTEL;CELL:13800000001\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Li;Si\r\nTEL;CELL:13800000002\r\nEND:VCARD\r\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] photo = new byte[300 * 1024];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 31);
        }
        File contacts = write(new File(root, "old/contacts.vcf"), vcard);
        File image = write(new File(root, "old/DCIM/photo.jpg"), photo);

        Recorder senderSide = new Recorder();
        Recorder receiverSide = new Recorder();

        sender = new NioProcessor(RuntimeEnvironment.getApplication());
        sender.registerLocalUser("old-phone", "Old", "1.0");
        sender.getLocalUserInfo().ip = "127.0.0.1";
        assertTrue(sender.startDefaultProcessor(0, senderSide));

        receiver = new NioProcessor(RuntimeEnvironment.getApplication());
        receiver.registerLocalUser("new-phone", "New", "1.0");
        assertTrue(receiver.startDefaultProcessor(1, receiverSide));
        // On a phone the client connects only after joining the hotspot, well after both engines run.
        Thread.sleep(1000);

        NioUserInfo server = new NioUserInfo();
        server.ip = "127.0.0.1";
        server.listenPort = sender.getLocalUserInfo().listenPort;
        receiver.connectMessageChannel(server);

        await(senderSide.registered, "the sender sees the receiver register");
        await(receiverSide.registered, "the receiver gets the sender's OK");
        assertEquals("Old", receiverSide.peer.nickName);

        List<NioFileInfo> files = new ArrayList<NioFileInfo>();
        files.add(fileInfo(contacts, "360Transfer/Contacts/contacts.vcf"));
        files.add(fileInfo(image, "360Transfer/Images/photo.jpg"));
        sender.sendFileList(senderSide.peer, files);

        await(receiverSide.listReceived, "the file list arrives");
        assertEquals(2, receiverSide.fileList.size());
        // As WifiSendManager.onReceiveFileList does, the receive paths are put under the storage root.
        File inbox = new File(root, "new");
        for (NioFileInfo info : receiverSide.fileList) {
            info.receiveFileFullPath = inbox.getAbsolutePath() + "/" + info.receiveFileFullPath;
        }
        receiver.sendFiles(receiverSide.peer, inbox.getAbsolutePath(), receiverSide.fileList);

        await(receiverSide.allReceived, "the session ends");
        // The end of the session is reported just before the last file's own result.
        await(receiverSide.filesOk, "both files are received");
        assertEquals(0, receiverSide.failed.size());
        assertEquals(2, receiverSide.received.size());
        for (NioFileInfo info : receiverSide.received) {
            assertNotNull(info.receiveFileFullPath);
            File got = new File(info.receiveFileFullPath);
            assertTrue(got.getPath(), got.exists());
            assertTrue(got.getPath(), got.getPath().startsWith(inbox.getAbsolutePath()));
            assertArrayEquals(info.sendFileName,
                    read(info.sendFileName.endsWith(".vcf") ? contacts : image), read(got));
        }
    }

    @Test
    public void aPhotoReceivedBesideTenKeptCopiesGetsTheNextFreeName() throws Exception {
        File inbox = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copies");
        write(new File(inbox, "photo.jpg"), new byte[1]);
        for (int i = 1; i <= 10; i++) {
            write(new File(inbox, "photo(" + i + ").jpg"), new byte[1]);
        }
        assertEquals("photo(11).jpg", com.dalbemex.nio.util.NioUtil.makeUniqueFileName(inbox.getPath(), "photo.jpg"));
    }

    @Test
    public void engineStartsOverTheRegisterStoreOfALaterVersionAndAnswersAnUnreachablePeerWith0() throws Exception {
        // the register store as a later version of the app left it (its version above this one's 3),
        // where the store (one per process) keeps it
        java.lang.reflect.Field storeContext = com.dalbemex.nio.database.RegisterInfoDao.class.getDeclaredField("context");
        storeContext.setAccessible(true);
        File store = ((android.content.Context) storeContext.get(com.dalbemex.nio.database.RegisterInfoDao
                .getInstance(RuntimeEnvironment.getApplication()))).getDatabasePath("DefaultProcessorTag");
        store.delete();
        store.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase later = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(store, null);
        later.execSQL("create table registerinfolist (_id integer primary key autoincrement, uni_id integer not null);");
        later.setVersion(4);
        later.close();

        receiver = new NioProcessor(RuntimeEnvironment.getApplication());
        receiver.registerLocalUser("new-phone", "New", "1.0");
        assertTrue(receiver.startDefaultProcessor(1, new Recorder()));

        // files asked of a peer whose address does not resolve: the request says it failed
        NioUserInfo peer = new NioUserInfo();
        peer.ip = "old-phone.invalid";
        peer.listenPort = 1117;
        File inbox = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new");
        List<NioFileInfo> files = new ArrayList<NioFileInfo>();
        files.add(fileInfo(write(new File(inbox, "photo.jpg"), new byte[1]), inbox + "/photo.jpg"));
        assertEquals(0, receiver.sendFiles(peer, inbox.getAbsolutePath(), files));
    }
}
