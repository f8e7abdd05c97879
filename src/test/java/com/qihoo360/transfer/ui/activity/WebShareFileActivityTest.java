package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web share of a file handed in by another app: once the hotspot is up, the screen shows its
 * address and a browser on the other phone downloads the file from the app's web server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareFileActivityTest {

    private ActivityController<WebShareFileActivity> controller;

    @Before
    public void setUp() {
        System.setProperty("transfer.local.ip", "127.0.0.1");
    }

    @After
    public void tearDown() {
        System.clearProperty("transfer.local.ip");
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static Intent sendIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return intent;
    }

    private static File writeFile(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    private static String get(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return out.toString("UTF-8");
    }

    @Test
    public void sharedFileIsServedOverHttpOnceTheHotspotIsUp() throws Exception {
        File file = writeFile(Environment.getExternalStorageDirectory(), "notes.txt", "hello web share");
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "AcmeShare_test";
        WifiManager.class.getMethod("setWifiApConfiguration", WifiConfiguration.class).invoke(wifiManager, config);

        controller = Robolectric.buildActivity(WebShareFileActivity.class, sendIntent(file)).setup();
        WebShareFileActivity activity = controller.get();
        activity.onWindowFocusChanged(true);

        // The hotspot is opened on a worker thread; its result callback is set before the open.
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.hotspotListener == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        activity.hotspotListener.onResult(ResultCode.ResultCodeOK.getCode());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.qrImageView).getVisibility());
        assertEquals("127.0.0.1:1160", ((TextView) activity.findViewById(R.id.hostTextView)).getText().toString());
        assertEquals("AcmeShare_test", ((TextView) activity.findViewById(R.id.ssidTextView)).getText().toString());

        assertTrue(get("http://127.0.0.1:1160/").contains("notes.txt"));
        assertEquals("hello web share", get("http://127.0.0.1:1160/download/0"));
        // only the files handed in are offered by id
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:1160/download/9").openConnection();
        assertEquals(404, other.getResponseCode());
        other.disconnect();
    }

    @Test
    public void fileOutsideTheStorageVolumesIsNotShared() throws Exception {
        File file = writeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "private"),
                "secret.txt", "private data");

        controller = Robolectric.buildActivity(WebShareFileActivity.class, sendIntent(file)).setup();
        WebShareFileActivity activity = controller.get();
        activity.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.hotspotListener);
        assertEquals(View.GONE, activity.findViewById(R.id.qrImageView).getVisibility());
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), activity.getString(R.string.dlg_file_not_allowed)));
    }

    @Test
    public void okOnTheRefusalClosesTheScreen() throws Exception {
        File file = writeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "private"),
                "secret.txt", "private data");
        controller = Robolectric.buildActivity(WebShareFileActivity.class, sendIntent(file)).setup();
        WebShareFileActivity activity = controller.get();
        activity.onWindowFocusChanged(true);

        ((QKAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
