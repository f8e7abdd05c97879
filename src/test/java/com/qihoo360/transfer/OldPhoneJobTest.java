package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.feichuan.zxing.camera.CameraManager;
import com.qihoo360.transfer.ui.activity.DataSendActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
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

    /** 旧手机上读到的数据: 两个联系人、两条短信、一条通话记录(各打成一个文件)、一张照片、一个应用 */
    private static void oldPhoneData() throws Exception {
        DataCenter dc = DataCenter.getInstance();
        dc.sContactInfo = bundle("CONTACT", 2, file("contactexport", 400));
        dc.sSMSInfo = bundle("SMS", 2, file("mmssmsexport", 300));
        dc.sCallLogInfo = bundle("CALLLOG", 1, file("calllogexport", 100));
        dc.sAlbumList.clear();
        dc.allImageListMap.clear();
        dc.sAlbumList.add(new AlbumInfo("Camera", 1, ""));
        ImageInfo photo = new ImageInfo();
        File photoFile = file("IMG_0001", 2048);
        photo.filePath = photoFile.getPath();
        photo.fileName = photoFile.getName();
        photo.fileSize = photoFile.length();
        photo.albumName = "Camera";
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        images.add(photo);
        dc.allImageListMap.put("Camera", images);
        AppInfo app = new AppInfo();
        File apk = file("base", 4096);
        app.filePath = apk.getPath();
        app.fileName = "com.example.notes";
        app.pkgName = "com.example.notes";
        app.fileDisplayName = "Notes";
        app.fileSize = apk.length();
        dc.sAppInfoList = new ArrayList<AppInfo>();
        dc.sAppInfoList.add(app);
    }

    private static BaseDataInfo bundle(String type, int count, File file) {
        BaseDataInfo info = new BaseDataInfo();
        info.fileType = type;
        info.filePath = file.getPath();
        info.fileSize = file.length();
        info.dataCount = count;
        info.detailCount = count;
        return info;
    }

    @Test
    public void scanJoinConnectPickAndSend() throws Exception {
        // 应用启动时在后台读一遍本机数据, 等它读完再放入旧手机的数据
        for (int i = 0; i < 40; i++) {
            idle(50);
        }
        joinedNewPhoneWifi();
        oldPhoneData();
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
        for (String type : new String[] {"CONTACT", "SMS", "CALLLOG", "ALBUM", "APP"}) {
            assertTrue(type + " in " + list.data, list.data.contains("\"" + type + "\""));
        }

        // 新手机按清单从旧手机的文件服务取走每一项
        org.json.JSONArray files = new org.json.JSONObject(list.data).getJSONArray("fileInfos");
        long bytes = 0;
        for (int i = 0; i < files.length(); i++) {
            org.json.JSONObject f = files.getJSONObject(i);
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
        assertTrue(bytes >= 400 + 300 + 100 + 2048 + 4096);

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
