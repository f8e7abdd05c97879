package com.qihoo360.transfer.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.transfer.data.calllog.CallLogInfo;
import com.qihoo360.transfer.data.sms.SmsDataHelper;
import com.qihoo360.transfer.data.sms.model.SmsInfo;
import com.qihoo360.transfer.data.vcard.model.ContactInfo;
import com.qihoo360.transfer.data.vcard.model.PhoneInfo;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.transfer.ui.activity.DataReceiveActivity;
import com.qihoo360.transfer.ui.activity.ReceiveSoftActivity;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketClientManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.callback.SocketClientCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import fi.iki.elonen.NanoHTTPD;

/**
 * The new phone's job: the app's CreateGroupActivity opens its group (hotspot stand-in) and
 * servers; an old phone (the engine's socket client plus a file server on loopback) joins and
 * offers two contacts, two SMS, a call-log entry, a photo and an APK; DataReceiveActivity
 * downloads and imports them, then ReceiveSoftActivity lists the APK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiDirectRadio.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class NewPhoneReceiveTest {

    private static final int OLD_PHONE_HTTP_PORT = 18080;

    private TableProvider contacts;
    private TableProvider sms;
    private TableProvider callLog;
    private FileServer oldPhoneServer;
    private final List<SocketMessage> fromNewPhone = new ArrayList<>();
    private final List<String> clientEvents = new ArrayList<>();

    /** The old phone's file server: /getFile?filePath=... answers with that file. */
    static class FileServer extends NanoHTTPD {
        FileServer() {
            super("127.0.0.1", OLD_PHONE_HTTP_PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String path = session.getParms().get("filePath");
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
            try {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("transfer.local.ip", "127.0.0.1");
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        callLog = Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        Settings.Secure.putString(app.getContentResolver(), "sms_default_application", app.getPackageName());
        oldPhoneServer = new FileServer();
        oldPhoneServer.start();
    }

    @After
    public void tearDown() {
        oldPhoneServer.stop();
        // the new phone's servers (sockets 22360/22361, HTTP) are closed for the tests after this one
        DataTransferCenter.getInstance().closeServer();
        NanoHTTPServer.getInstance().stop();
        if (SocketClientManager.getInstance().getLocalSocketClient() != null) {
            SocketClientManager.getInstance().getLocalSocketClient().disconnect();
        }
        System.clearProperty("transfer.local.ip");
        System.clearProperty("xysdk.ap.gateway");
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    // ---- the old phone's data, written by the app's own exporters ----

    private File oldPhoneDir() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "oldphone");
        dir.mkdirs();
        return dir;
    }

    private File contactsFile() throws IOException {
        ContactInfo zhang = new ContactInfo();
        zhang.setDisplayName("张三");
        zhang.setLastName("张");
        zhang.setFirstName("三");
        zhang.addPhoneNumber(phone("13800138000", 2));
        ContactInfo bob = new ContactInfo();
        bob.setDisplayName("Bob Lee");
        bob.setFirstName("Bob");
        bob.setLastName("Lee");
        bob.addPhoneNumber(phone("5550100", 1));
        return write("contactexport", (zhang.toVCardString() + bob.toVCardString()).getBytes("UTF-8"));
    }

    private static PhoneInfo phone(String number, int type) {
        PhoneInfo info = new PhoneInfo();
        info.setNumber(number);
        info.setType(type);
        return info;
    }

    private File smsFile() throws IOException {
        SmsDataHelper helper = new SmsDataHelper(RuntimeEnvironment.getApplication());
        helper.start(2);
        helper.AddSmsInfo(sms("10086", "你好，新手机", 1, 1700000000000L));
        helper.AddSmsInfo(sms("13800138000", "see you at 8", 2, 1700000100000L));
        return write("mmssmsexport.zip", helper.getSerializedData(true));
    }

    private static SmsInfo sms(String address, String body, int type, long date) {
        SmsInfo info = new SmsInfo();
        info.mAddress = address;
        info.mBody = body;
        info.mType = type;
        info.mDate = date;
        info.mRead = 1;
        return info;
    }

    private File callLogFile() throws IOException {
        CallLogInfo call = new CallLogInfo();
        call.number = "13800138000";
        call.type = 1;
        call.date = 1700000200000L;
        call.duration = 65;
        call.name = "张三";
        return write("calllogexport", call.toResponseString().getBytes("UTF-8"));
    }

    private File write(String name, byte[] data) throws IOException {
        File file = new File(oldPhoneDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private History_FileInfo offer(File file, String type, String displayName, int count, int index) {
        History_FileInfo info = new History_FileInfo();
        info.fileName = file.getName();
        info.filePath = file.getAbsolutePath();
        info.sendPath = file.getAbsolutePath();
        info.fileSize = file.length();
        info.fileType = type;
        info.fileDisplayName = displayName;
        info.subTotalCount = String.valueOf(count);
        info.subDownCount = "0";
        info.md5 = "md5-" + index;
        info.groupMd5 = "group-1";
        info.parentMd5 = "";
        info.ownerIp = "127.0.0.1";
        info.ownerPort = String.valueOf(OLD_PHONE_HTTP_PORT);
        info.fromUserId = "old-phone";
        info.toUserId = "new-phone";
        info.type = "send";
        return info;
    }

    private static void send(String cmd, String data) {
        SocketMessage msg = new SocketMessage();
        msg.toip = "127.0.0.1";
        msg.fromip = "127.0.0.1";
        msg.cmd = cmd;
        msg.data = data;
        SocketClientManager.getInstance().getLocalSocketClient().sendString(new Gson().toJson(msg), false);
    }

    private static int rows(TableProvider provider, String table) {
        return provider.count(table);
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView
                && String.valueOf(((android.widget.TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void receivesContactsSmsCallLogPhotoAndApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // The new phone: the home screen's "new phone" button opens this screen.
        ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(app, CreateGroupActivity.class)).setup();
        await("the group and its QR code", () -> CreateGroupActivity.mQrInfo != null);
        // Android 7 and later groups by Wi-Fi Direct; the QR code carries the group's name and key.
        assertEquals("P2P", CreateGroupActivity.mQrInfo.t);
        assertTrue(CreateGroupActivity.mQrInfo.s, CreateGroupActivity.mQrInfo.s.startsWith("DIRECT-"));
        assertEquals("12345678", CreateGroupActivity.mQrInfo.p);

        // The old phone joins the group.
        SocketClientManager client = SocketClientManager.getInstance();
        client.setSocketCallBack(new SocketClientCallback() {
            @Override
            public void onConnectedServer() {
                clientEvents.add("connected");
            }

            @Override
            public void onDisConnectedServer() {
                clientEvents.add("disconnected");
            }

            @Override
            public void onRecvServerMessage(String message) {
                fromNewPhone.add(new Gson().fromJson(message, SocketMessage.class));
            }
        });
        client.createLocalSocketClient();
        await("the socket server", () -> {
            if (!clientEvents.contains("connected")) {
                clientEvents.clear();
                client.connect("127.0.0.1", 22360, 2000);
                Thread.sleep(200);
            }
            return clientEvents.contains("connected");
        });
        User oldPhone = new User();
        oldPhone.userId = "old-phone";
        oldPhone.uuid = "old-phone-uuid";
        oldPhone.displayName = "Old phone";
        oldPhone.ipAddr = "127.0.0.1";
        oldPhone.httpPort = String.valueOf(OLD_PHONE_HTTP_PORT);
        oldPhone.versionCode = "200010";
        send("JION", new Gson().toJson(oldPhone));
        await("JION_ADD", () -> fromNewPhone.stream().anyMatch(m -> "JION_ADD".equals(m.cmd)));

        // The new phone moves on to the receive screen.
        Intent next = shadowOf(create.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DataReceiveActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DataReceiveActivity> receive = Robolectric.buildActivity(DataReceiveActivity.class, next).setup();

        // The old phone offers its data.
        File photo = write("IMG_0001.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        byte[] apkBytes = new byte[4096];
        for (int i = 0; i < apkBytes.length; i++) {
            apkBytes[i] = (byte) i;
        }
        File apk = write("base.apk", apkBytes);
        History_GroupInfo group = new History_GroupInfo();
        group.fromUserId = "old-phone";
        group.toUserId = "new-phone";
        group.time = System.currentTimeMillis();
        group.md5 = "group-1";
        group.type = "send";
        group.fileInfos = new ArrayList<>();
        group.fileInfos.add(offer(contactsFile(), "CONTACT", "contactexport", 2, 1));
        group.fileInfos.add(offer(smsFile(), "SMS", "mmssmsexport.zip", 2, 2));
        group.fileInfos.add(offer(callLogFile(), "CALLLOG", "calllogexport", 1, 3));
        group.fileInfos.add(offer(photo, "IMAGE", "IMG_0001.jpg", 1, 4));
        group.fileInfos.add(offer(apk, "APP", "Notes", 1, 5));
        send("FILE_LIST", new Gson().toJson(group));
        await("FILE_LIST_RECV", () -> fromNewPhone.stream().anyMatch(m -> "FILE_LIST_RECV".equals(m.cmd)));

        // Every file arrives and is acknowledged.
        await("five FILE_RECV_OK", () -> fromNewPhone.stream().filter(m -> "FILE_RECV_OK".equals(m.cmd)).count() == 5);

        // The contacts, SMS and call log land in the phone's providers.
        await("the import", () -> rows(callLog, "calls") == 1 && rows(sms, "sms") >= 2 && rows(contacts, "raw_contacts") == 2);
        Cursor names = contacts.query(Uri.parse("content://com.android.contacts/data"), new String[]{"data1"},
                "mimetype=?", new String[]{"vnd.android.cursor.item/name"}, null);
        List<String> got = new ArrayList<>();
        while (names.moveToNext()) {
            got.add(names.getString(0));
        }
        assertTrue(got.toString(), got.contains("张三") && got.contains("Bob Lee"));
        Cursor bodies = sms.query(Uri.parse("content://sms"), new String[]{"body"}, null, null, null);
        List<String> texts = new ArrayList<>();
        while (bodies.moveToNext()) {
            texts.add(bodies.getString(0));
        }
        assertTrue(texts.toString(), texts.contains("你好，新手机") && texts.contains("see you at 8"));

        // The photo and the APK are saved under TransferData.
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "TransferData");
        File savedPhoto = new File(root, "Pictures/IMG_0001.jpg");
        File savedApk = new File(root, "APP/Notes.APK");
        assertTrue(savedPhoto.getPath(), savedPhoto.isFile());
        assertEquals(photo.length(), savedPhoto.length());
        assertTrue(savedApk.getPath(), savedApk.isFile());
        assertEquals(apkBytes.length, savedApk.length());

        // The receive screen ends with "done"; pressing it closes the screen.
        android.widget.Button done = receive.get().findViewById(com.qihoo360.transfer.R.id.btn_bottom);
        await("the done button", () -> app.getString(com.qihoo360.transfer.R.string.done).contentEquals(done.getText()));
        done.performClick();
        assertTrue(receive.get().isFinishing());

        // The received-apps screen, opened as the receive screen opens it, lists the APK.
        Intent softIntent = new Intent(app, ReceiveSoftActivity.class).putExtra("fromFinish", true);
        ActivityController<ReceiveSoftActivity> soft = Robolectric.buildActivity(ReceiveSoftActivity.class, softIntent).setup();
        await("the APK row", () -> hasText(soft.get().getWindow().getDecorView(), "Notes"));
    }
}
