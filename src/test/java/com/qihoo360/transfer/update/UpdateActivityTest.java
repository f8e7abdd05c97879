package com.qihoo360.transfer.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.stubserver.UpdateServer;
import com.qihoo360.transfer.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The older update screen asks the (loopback) update server, finds the newer version, offers it
 * and on "upgrade now" downloads the APK; an APK not signed like the running app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private UpdateServer server;
    private File apk;
    private File version;
    private int installed;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installed = Utils.getAppVersionInfor(app).versionCode;
        File dir = new File(app.getCacheDir(), "update-server");
        dir.mkdirs();
        apk = new File(dir, "transfer.apk");
        Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 5, 5, 5 });
        version = new File(dir, "getIsUpdate.json");
        String json = "{\"errno\":0,\"data\":[{\"url\":\"${base}" + UpdateServer.APK_PATH + "\","
                + "\"versioncode\":\"" + (installed + 1) + "\",\"versionname\":\"9.9.9\",\"message\":\"修复问题\"}]}";
        Files.write(version.toPath(), json.getBytes("UTF-8"));
        server = new UpdateServer(version, apk);
        server.start();
        System.setProperty(UpdateChecker.CHECK_URL_PROPERTY, server.getVersionUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(UpdateChecker.CHECK_URL_PROPERTY);
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findsTheNewerVersionAndDownloadsIt() throws Exception {
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        String upgrade = screen.getString(R.string.home_update_now);
        Button button = null;
        long end = System.currentTimeMillis() + 15000;
        while (button == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.progressDialog != null) {
                button = findButton(screen.progressDialog.getWindow().getDecorView(), upgrade);
                if (button != null && button.getVisibility() != View.VISIBLE) {
                    button = null;
                }
            }
        }
        assertNotNull("no new version offered", button);
        assertEquals("9.9.9", screen.versionName);
        assertEquals("修复问题", screen.updateMessage);
        assertEquals(server.getApkUrl(), screen.downloadUrl);

        button.performClick();
        end = System.currentTimeMillis() + 15000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        File downloaded = new File(Environment.getExternalStorageDirectory(), "transfer.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(downloaded.toPath()));
        // the test APK is not signed like the app: no install, the failure toast instead
        assertEquals(screen.getString(R.string.apk_download_listener_0a00ef), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sameVersionOnTheServerIsNoUpdate() throws Exception {
        String json = "{\"errno\":0,\"data\":[{\"url\":\"${base}" + UpdateServer.APK_PATH + "\","
                + "\"versioncode\":\"" + installed + "\",\"versionname\":\"1.0\",\"message\":\"\"}]}";
        Files.write(version.toPath(), json.getBytes("UTF-8"));

        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.soft_already_latest_version), ShadowToast.getTextOfLatestToast());
        assertEquals(null, findButton(screen.progressDialog.getWindow().getDecorView(),
                screen.getString(R.string.home_update_now)));
    }
}
