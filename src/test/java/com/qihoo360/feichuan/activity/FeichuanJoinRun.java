package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.feichuan.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The second run of {@link FeichuanJoinTest} (a child JVM): from its MainTabActivity the user
 * opens JionGroupActivity, scans the group's QR code, joins, and the photo the group owner sends
 * arrives and shows in ReceivedImageActivity. Not a test of its own (its name keeps it out of
 * the test run).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeichuanJoinRun {

    private interface Check {
        boolean done();
    }

    static void say(String line) {
        System.out.println("FCJOIN " + line);
        System.out.flush();
    }

    static void waitFor(Check check, String what, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!check.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, check.done());
    }

    /** 手机连上群组的网络后的状态 (Wi-Fi 替身): 网络名, 本机地址 127.0.0.1 */
    private static void wifiJoined(String ssid) throws Exception {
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

    @Test
    public void joinAndReceivePhoto() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("xysdk.udp.host", "127.0.0.1");
        System.setProperty("transfer.local.ip", "127.0.0.1");
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        System.setProperty("xysdk.direct.gateway", "127.0.0.1");
        // The group owner's file server has the app's port on this machine: this phone's own one takes another.
        AppEnv.HTTP_PORT = 18090;
        String picture = System.getProperty(CameraManager.PROPERTY_PICTURE);
        QrInfo group = CaptureActivity.parseQrInfo(CaptureActivity.decode(BitmapFactory.decodeFile(picture)));
        assertNotNull(group);
        say("group " + group.t + " " + group.s + " g=" + group.g);
        wifiJoined(group.s);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        say("main open");
        main.findViewById(R.id.main_received).performClick();
        Intent jionIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(JionGroupActivity.class.getName(), jionIntent.getComponent().getClassName());
        ActivityController<JionGroupActivity> jionController = Robolectric.buildActivity(JionGroupActivity.class, jionIntent).setup();
        JionGroupActivity jion = jionController.get();
        say("join screen open");

        // Scan the QR code.
        jion.findViewById(R.id.sacn_qr_connect).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(jion).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        ActivityController<CaptureActivity> captureController = Robolectric.buildActivity(CaptureActivity.class, scan.intent);
        shadowOf(captureController.get()).setCallingActivity(new ComponentName(jion, JionGroupActivity.class));
        captureController.setup();
        final CaptureActivity capture = captureController.get();
        waitFor(new Check() {
            public boolean done() {
                return capture.isFinishing();
            }
        }, "the QR code is read", 20000);
        shadowOf(jion).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent connecting = shadowOf(jion).getNextStartedActivity();
        assertNotNull(connecting);
        assertEquals(ConnectingActivity.class.getName(), connecting.getComponent().getClassName());
        say("connecting to " + DataCenter.getInstance().apShareCircleInfo.SSID);
        // An app thread that first read the connection info while wifiJoined set it may have put an empty one
        // back (Robolectric's Wi-Fi manager makes one on the first read): the phone is still on the group's network.
        if (((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress() == 0) {
            wifiJoined(group.s);
        }
        final ConnectingActivity connect = Robolectric.buildActivity(ConnectingActivity.class, connecting).setup().get();
        waitFor(new Check() {
            public boolean done() {
                return DataCenter.getInstance().curIsConnected;
            }
        }, "joined the group", 60000);
        say("JOINED");

        // The owner sends the photo it picked as soon as this phone joins.
        final File[] got = new File[1];
        waitFor(new Check() {
            public boolean done() {
                java.util.List<History_FileInfo> images = DataCenter.getInstance().getDbOperator()
                        .getFileInfosByFileTypeWithoutParent("IMAGE", "recv");
                if (images != null) {
                    for (History_FileInfo info : images) {
                        // saved in this phone's own storage, not the sender's path
                        File f = info.savePath == null ? null : new File(info.savePath);
                        if (f != null && f.isFile() && f.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())
                                && f.length() == FeichuanJoinTest.photoBytes().length && f.getName().equals(FeichuanJoinTest.PHOTO)) {
                            got[0] = f;
                        }
                    }
                    if (got[0] == null && System.currentTimeMillis() % 5000 < 200) {
                        for (History_FileInfo info : images) {
                            say("recv " + info.fileName + " " + info.filePath + " " + info.savePath + " " + info.state + " " + info.downloadSize + "/" + info.fileSize);
                        }
                    }
                }
                return got[0] != null;
            }
        }, "the photo is received", 90000);
        byte[] bytes = new byte[(int) got[0].length()];
        FileInputStream in = new FileInputStream(got[0]);
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        assertTrue(Arrays.equals(FeichuanJoinTest.photoBytes(), bytes));
        say("RECEIVED " + got[0]);

        ReceivedImageActivity received = Robolectric.buildActivity(ReceivedImageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) received.findViewById(R.id.recv_image_list);
        assertEquals(1, list.getAdapter().getCount());
        History_FileInfo shown = (History_FileInfo) list.getAdapter().getItem(0);
        say("SHOWN " + shown.fileName + " " + shown.savePath);
        assertEquals(got[0].getPath(), shown.savePath);
    }
}
