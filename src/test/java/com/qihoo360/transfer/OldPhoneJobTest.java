package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.feichuan.zxing.camera.CameraManager;
import com.qihoo360.transfer.ui.activity.DataSendActivity;
import com.qihoo360.transfer.ui.activity.SplashActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.newphone.NewPhoneReceiverRun;
import com.qihoo360.transfer.newphone.TableProvider;
import com.qihoo360.transfer.ui.activity.TransferDataActivity;
import com.qihoo360.transfer.util.PermissionUtils;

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
import java.util.List;

/**
 * 旧手机的任务: 启动应用, 首页点"旧手机" → 扫新手机二维码的图片 → 加入它的组并连上它 → 选数据 → 发送.
 * 新手机是本应用的另一次运行 ({@link NewPhoneReceiverRun}, 在第二个 JVM 里): 它建群, 把界面上的
 * 二维码存成本机摄像头替身读的图片, 经回环地址收下数据并导入, 再把导入的结果打印出来.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneJobTest {

    private Process newPhone;
    private final List<String> newPhoneSays = new ArrayList<String>();
    private File picture;

    @Before
    public void setUp() throws Exception {
        // 新手机的端口是代码里定的; 本机别的进程正占着时等它放开
        for (int port : new int[]{22360, 22361}) {
            for (int i = 0; i < 120; i++) {
                try {
                    new java.net.ServerSocket(port).close();
                    break;
                } catch (java.io.IOException busy) {
                    Thread.sleep(500);
                }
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
        // 两部手机在同一台机器上: 新手机的网关地址都指向回环地址
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        System.setProperty("xysdk.direct.gateway", "127.0.0.1");
        System.setProperty("transfer.local.ip", "127.0.0.1");
        // 应用启动时在后台读本机数据: 数据要在它读之前放好
        oldPhoneData();
        picture = new File(File.createTempFile("qrcode", ".dir").getPath() + ".png");
        System.setProperty(CameraManager.PROPERTY_PICTURE, picture.getPath());
        startNewPhone();
    }

    @After
    public void tearDown() throws Exception {
        if (newPhone != null) {
            newPhone.destroy();
            newPhone.waitFor();
        }
        System.clearProperty("xysdk.ap.gateway");
        System.clearProperty("xysdk.direct.gateway");
        System.clearProperty("transfer.local.ip");
        System.clearProperty(CameraManager.PROPERTY_PICTURE);
    }

    /** 新手机: 本应用的第二次运行 */
    private void startNewPhone() throws Exception {
        newPhone = SecondRun.start(NewPhoneReceiverRun.class, new File("target/newphone-receiver.log"), newPhoneSays,
                "newphone.qr.picture=" + picture.getPath());
    }

    /** 新手机打印的以 what 开头的那行(去掉开头), 没有时为 null */
    private String newPhoneSaid(String what) {
        synchronized (newPhoneSays) {
            for (String s : newPhoneSays) {
                if (s.startsWith(what)) {
                    return s.substring(what.length());
                }
            }
        }
        return null;
    }

    private String waitForNewPhone(String what, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (newPhoneSaid(what) == null && newPhoneSaid("FAILURES") == null && newPhoneSaid("OK (") == null
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        String said = newPhoneSaid(what);
        String log;
        synchronized (newPhoneSays) {
            log = newPhoneSays.toString();
        }
        assertNotNull(what + " " + log, said);
        return said;
    }

    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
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

    /** 新手机的组(ssid): 已连上, 本机地址在网关的网段里 */
    private static void joinedNewPhoneWifi(String ssid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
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

        File dir = File.createTempFile("oldphone", ".dir");
        dir.delete();
        dir.mkdirs();
        File photoFile = file(dir, "IMG_0001.jpg", 2048);
        ContentValues photo = new ContentValues();
        photo.put("_data", photoFile.getPath());
        photo.put("_display_name", photoFile.getName());
        photo.put("bucket_display_name", "Camera");
        photo.put("_size", photoFile.length());
        photo.put("date_modified", 1700000000L);
        resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        File apk = file(dir, "base.apk", 4096);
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
        // 设置里关掉"闪传": 应用以安装包发送
        TransferSettingCenter.getInstance().setFlashSwitch(false);

        // 新手机建好组, 显示出二维码
        QrInfo qrInfo = new Gson().fromJson(waitForNewPhone("NEWPHONE QR ", 240000), QrInfo.class);
        assertTrue(picture.isFile());
        joinedNewPhoneWifi(qrInfo.s);

        // 应用从启动界面开始: 没有广告, 进入首页; 首页点"旧手机"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent start = waitForStarted(TransferActivity.class);
        assertNotNull("the splash opens the home screen", start);
        ActivityController<TransferActivity> home = Robolectric.buildActivity(TransferActivity.class, start).setup();
        home.get().findViewById(R.id.old_phone).performClick();
        Intent scan = waitForStarted(CaptureActivity.class);
        assertNotNull(scan);

        // 扫一扫: 摄像头对着新手机的二维码, 连上后选数据
        Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        Intent pick = waitForStarted(TransferDataActivity.class);
        assertNotNull("connected, the old phone picks its data", pick);
        waitForNewPhone("NEWPHONE JOINED", 30000);

        // 选数据: 默认全选, 发送
        ActivityController<TransferDataActivity> data = Robolectric.buildActivity(TransferDataActivity.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 100 && DataCenter.getInstance().selectedList.size() < 5; i++) {
            idle(20);
        }
        data.get().findViewById(R.id.btn_bottom).performClick();
        Intent send = waitForStarted(DataSendActivity.class);
        assertNotNull(send);

        // 发送界面走到结束
        ActivityController<DataSendActivity> sending = Robolectric.buildActivity(DataSendActivity.class, send).setup();
        TextView button = (TextView) sending.get().findViewById(R.id.btn_bottom);
        String complete = sending.get().getString(R.string.complete);
        for (int i = 0; i < 1200 && !button.getText().toString().startsWith(complete); i++) {
            idle(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(complete));
        assertEquals(View.VISIBLE, sending.get().findViewById(R.id.rl_top_view_done).getVisibility());

        // 新手机导入了: 两个联系人、两条短信、一条通话记录, 存下照片和安装包
        String contacts = waitForNewPhone("NEWPHONE CONTACTS ", 120000);
        assertTrue(contacts, contacts.contains("张三") && contacts.contains("李四"));
        String sms = waitForNewPhone("NEWPHONE SMS ", 10000);
        assertTrue(sms, sms.contains("短信 0") && sms.contains("短信 1"));
        assertEquals("[13800000001]", waitForNewPhone("NEWPHONE CALLS ", 10000));
        String files = waitForNewPhone("NEWPHONE FILES ", 10000);
        assertTrue(files, files.contains("Pictures/Camera/IMG_0001.jpg:2048"));
        assertTrue(files, files.contains("APP/Notes.APK:4096"));
        waitForNewPhone("OK (", 30000);
    }
}
