package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.feichuan.zxing.camera.CameraManager;
import com.qihoo360.transfer.ui.activity.DataSendActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.newphone.TableProvider;
import com.qihoo360.transfer.ui.activity.TransferDataActivity;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.socket.SocketServerManager;
import com.qihoo360.xysdk.socket.callback.SocketServerCallback;
import com.qihoo360.xysdk.vendor.socket.server.SocketServerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 旧手机的任务: 首页点"旧手机" → 扫新手机二维码的图片 → 加入它的热点并连上它 → 选数据 → 发送.
 * 新手机一端是在本机回环地址上监听的 socket 服务(与新手机同一套分包), 它回应加入并收下文件清单.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneJobTest {

    private static final String NEW_PHONE_SSID = "i2T01a3xNewPhone";

    private SocketServerManager newPhone;
    private final List<SocketMessage> received = Collections.synchronizedList(new ArrayList<SocketMessage>());

    @Before
    public void setUp() throws Exception {
        // 新手机的端口是代码里定的; 本机别的进程正占着时等它放开
        for (int i = 0; i < 120; i++) {
            try {
                new java.net.ServerSocket(22361).close();
                break;
            } catch (java.io.IOException busy) {
                Thread.sleep(500);
            }
        }
        // The Wi-Fi task processor and the app's Wi-Fi helper are one per process and keep the
        // application they were first made with; an earlier test in this JVM had another application
        // (with its own WifiManager): start them afresh for this one, as a new process would.
        java.lang.reflect.Field processor = com.qihoo360.xysdk.wifi.services.ApTaskProcessor.class
                .getDeclaredField("mTaskProcessorInstance");
        processor.setAccessible(true);
        if (processor.get(null) != null) {
            ((com.qihoo360.xysdk.wifi.services.ApTaskProcessor) processor.get(null)).stopTaskProcessor();
            processor.set(null, null);
        }
        java.lang.reflect.Field wifiAP = com.qihoo360.feichuan.wifi.WifiAPHelper.class.getDeclaredField("mWifiAP");
        wifiAP.setAccessible(true);
        wifiAP.set(com.qihoo360.feichuan.wifi.WifiAPHelper.getInstance(), null);
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        System.setProperty("transfer.local.ip", "127.0.0.1");
        newPhone = new SocketServerManager();
        newPhone.createServer(22361);
        newPhone.setSocketCallBack(new SocketServerCallback() {
            @Override
            public void onClientConnected(String host) {
            }

            @Override
            public void onClientDisConnected(String host) {
            }

            @Override
            public void onRecvClientMessage(String message) {
                SocketMessage msg = new Gson().fromJson(message, SocketMessage.class);
                received.add(msg);
                if ("JION".equals(msg.cmd)) {
                    User self = new User();
                    self.userId = "newphone";
                    self.displayName = "NewPhone";
                    self.ipAddr = "127.0.0.1";
                    SocketMessage reply = new SocketMessage();
                    reply.cmd = "JION_ADD";
                    reply.fromip = "127.0.0.1";
                    reply.toip = msg.fromip;
                    reply.data = new Gson().toJson(self);
                    // 与新手机一样: 回应加入, 再告知组内各端有人加入
                    SocketMessage groupAdd = new SocketMessage();
                    groupAdd.cmd = "GROUP_ADD";
                    groupAdd.fromip = "127.0.0.1";
                    groupAdd.toip = "all";
                    groupAdd.data = reply.data;
                    for (SocketServerClient client : newPhone.getRunningSocketServerClients()) {
                        client.sendString(new Gson().toJson(reply), true);
                        client.sendString(new Gson().toJson(groupAdd), true);
                    }
                }
            }
        });
        newPhone.startServer();
        // 应用启动时在后台读本机数据: 数据要在它读之前放好
        oldPhoneData();
    }

    @After
    public void tearDown() {
        newPhone.closeSocketServer();
        System.clearProperty("xysdk.ap.gateway");
        System.clearProperty("transfer.local.ip");
    }

    private static File file(String name, int size) throws Exception {
        File f = File.createTempFile(name, ".dat");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStarted(Class<? extends Activity> cls) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    private SocketMessage waitForMessage(String cmd) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            synchronized (received) {
                for (SocketMessage m : received) {
                    if (cmd.equals(m.cmd)) {
                        return m;
                    }
                }
            }
            idle(50);
        }
        return null;
    }

    /** 新手机的热点: 已连上, 本机地址在网关的网段里 */
    private static void joinedNewPhoneWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + NEW_PHONE_SSID + "\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** 旧手机上的数据: 两个联系人、两条短信、一条通话记录、一张照片、一个装着的应用; 应用自己的读取程序读它们 */
    private static void oldPhoneData() throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        Robolectric.setupContentProvider(TableProvider.class, "call_log");
        Robolectric.setupContentProvider(TableProvider.class, "media");
        String[][] people = {{"张三", "13800000001"}, {"李四", "13800000002"}};
        for (int i = 0; i < people.length; i++) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", people[i][0]);
            contact.put("photo_id", 0);
            long contactId = android.content.ContentUris.parseId(resolver.insert(
                    android.provider.ContactsContract.Contacts.CONTENT_URI, contact));
            ContentValues raw = new ContentValues();
            raw.put("contact_id", contactId);
            raw.put("deleted", 0);
            raw.put("account_name", "Phone");
            raw.put("account_type", "Local Phone Account");
            raw.put("display_name", people[i][0]);
            long rawId = android.content.ContentUris.parseId(resolver.insert(
                    android.provider.ContactsContract.RawContacts.CONTENT_URI, raw));
            resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, data(rawId,
                    android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    people[i][0], people[i][0].substring(1), people[i][0].substring(0, 1)));
            resolver.insert(android.provider.ContactsContract.Data.CONTENT_URI, data(rawId,
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    people[i][1], "2", null));
        }
        for (int i = 0; i < 2; i++) {
            ContentValues sms = new ContentValues();
            sms.put("thread_id", 1);
            sms.put("address", people[i][1]);
            sms.put("date", 1700000000000L + i);
            sms.put("read", 1);
            sms.put("type", 1);
            sms.put("body", "短信 " + i);
            resolver.insert(android.provider.Telephony.Sms.CONTENT_URI, sms);
        }
        ContentValues call = new ContentValues();
        call.put("number", people[0][1]);
        call.put("date", 1700000000000L);
        call.put("duration", 30);
        call.put("type", 1);
        call.put("new", 0);
        resolver.insert(android.provider.CallLog.Calls.CONTENT_URI, call);

        File photoFile = file("IMG_0001", 2048);
        ContentValues photo = new ContentValues();
        photo.put("_data", photoFile.getPath());
        photo.put("_display_name", photoFile.getName());
        photo.put("bucket_display_name", "Camera");
        photo.put("_size", photoFile.length());
        photo.put("date_modified", 1700000000L);
        resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        File apk = file("base", 4096);
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.example.notes";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.sourceDir = apk.getPath();
        app.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static ContentValues data(long rawId, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawId);
        values.put("mimetype", mimeType);
        values.put("is_primary", 0);
        values.put("is_super_primary", 0);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        for (int i = 4; i <= 15; i++) {
            values.putNull("data" + i);
        }
        return values;
    }

    @Test
    public void scanJoinConnectPickAndSend() throws Exception {
        joinedNewPhoneWifi();
        // 设置里关掉"闪传": 应用以安装包发送
        TransferSettingCenter.getInstance().setFlashSwitch(false);

        // 新手机的二维码
        QrInfo qrInfo = new QrInfo();
        qrInfo.t = "WPA";
        qrInfo.s = NEW_PHONE_SSID;
        qrInfo.p = "d8e8fca2";
        qrInfo.c = 3100;
        qrInfo.g = 101;
        qrInfo.m = "NewPhone";
        Bitmap qr = QRCodeUtil.createQRImage(new Gson().toJson(qrInfo), 400, 400, null);
        File picture = File.createTempFile("qrcode", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // 首页: 旧手机
        ActivityController<TransferActivity> home = Robolectric.buildActivity(TransferActivity.class).setup();
        home.get().findViewById(R.id.old_phone).performClick();
        Intent scan = waitForStarted(CaptureActivity.class);
        assertNotNull(scan);

        // 扫一扫: 摄像头对着新手机的二维码
        scan.putExtra(CameraManager.EXTRA_PICTURE, picture.getPath());
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        SocketMessage join = waitForMessage("JION");
        assertNotNull("the old phone joins the new phone's group", join);
        Intent pick = waitForStarted(TransferDataActivity.class);
        assertNotNull("connected, the old phone picks its data", pick);

        // 选数据: 默认全选, 发送
        ActivityController<TransferDataActivity> data = Robolectric.buildActivity(TransferDataActivity.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 100 && DataCenter.getInstance().selectedList.size() < 5; i++) {
            idle(20);
        }
        data.get().findViewById(R.id.btn_bottom).performClick();
        Intent send = waitForStarted(DataSendActivity.class);
        assertNotNull(send);

        ActivityController<DataSendActivity> sending = Robolectric.buildActivity(DataSendActivity.class, send).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SocketMessage list = waitForMessage("FILE_LIST");
        assertNotNull("the new phone gets the file list", list);
        // 应用读到的条数: 两个联系人、两条短信、一条通话记录、一张照片、一个应用
        java.util.Map<String, String> counts = new java.util.HashMap<String, String>();
        org.json.JSONArray infos = new org.json.JSONObject(list.data).getJSONArray("fileInfos");
        for (int i = 0; i < infos.length(); i++) {
            counts.put(infos.getJSONObject(i).getString("fileType"), infos.getJSONObject(i).optString("subTotalCount"));
        }
        assertEquals("2", counts.get("CONTACT"));
        assertEquals("2", counts.get("SMS"));
        assertEquals("1", counts.get("CALLLOG"));
        assertEquals("1", counts.get("ALBUM"));
        assertTrue(list.data, counts.containsKey("APP") && list.data.contains("com.example.notes"));

        // 新手机按清单从旧手机的文件服务取走每一项
        org.json.JSONArray files = new org.json.JSONObject(list.data).getJSONArray("fileInfos");
        long bytes = 0;
        long listed = 0;
        for (int i = 0; i < files.length(); i++) {
            org.json.JSONObject f = files.getJSONObject(i);
            listed += f.getLong("fileSize");
            String url = "http://127.0.0.1:" + f.getString("ownerPort") + "/getFile?filePath="
                    + java.net.URLEncoder.encode(f.getString("sendPath"), "UTF-8")
                    + "&fileType=" + f.getString("fileType") + "&fileMd5=" + f.getString("md5");
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            java.io.InputStream in = conn.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes += n;
            }
            in.close();
        }
        assertTrue(bytes + " of " + listed, bytes >= listed);

        // 发送界面走到结束
        TextView button = (TextView) sending.get().findViewById(R.id.btn_bottom);
        for (int i = 0; i < 200 && !button.getText().toString().startsWith(sending.get().getString(R.string.complete)); i++) {
            idle(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(sending.get().getString(R.string.complete)));
        assertEquals(View.VISIBLE, sending.get().findViewById(R.id.rl_top_view_done).getVisibility());
    }
}
