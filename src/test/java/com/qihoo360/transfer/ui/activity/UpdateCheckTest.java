package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub;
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
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/**
 * The update check of the help screen finds a newer version on the (loopback) update server, opens
 * the update screen with it, downloads the APK and then starts its install; the home drawer's row
 * runs the same check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private UpdateServer server;
    private File apk;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = Utils.getAppVersionInfor(app).versionCode;
        File dir = new File(app.getCacheDir(), "update-server");
        dir.mkdirs();
        apk = new File(dir, "transfer.apk");
        Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 9, 9, 9, 9 });
        File version = new File(dir, "transferup.xml");
        String json = "{\"update\":true,\"versionCode\":" + (installed + 1) + ",\"versionName\":\"9.9.9\","
                + "\"appSize\":" + apk.length() + ",\"apkUrl\":\"${base}" + UpdateServer.APK_PATH + "\","
                + "\"updateLog\":\"修复问题\",\"updateLogEng\":\"fixes\",\"updateLogTW\":\"修復問題\","
                + "\"silenceUpdate\":false,\"appName\":\"换机助手\",\"apkIconUrl\":\"\",\"md5\":\"\"}";
        Files.write(version.toPath(), json.getBytes("UTF-8"));
        // the phone has room for the download (the SDK checks free space where it downloads to)
        File downDir = new File(android.os.Environment.getExternalStorageDirectory(), FXDotStub.Config.DOWN_PATH);
        downDir.mkdirs();
        ShadowStatFs.registerStats(downDir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The download SDK is one object per process holding the first test's application (its
        // database and download folder): start it afresh on this application, as a new process would.
        java.lang.reflect.Field stub = FXDotStub.class.getDeclaredField("stub");
        stub.setAccessible(true);
        stub.set(null, null);
        FXDotStub.subAppContext = null;
        FXDotStub.getInstance().init(app);
        com.os360.dotstub.download.DownloadManager.getInstance().setDownDirPath(downDir.getPath());
        // The application's start loads the download SDK and, 3 s later, hands it its settings and
        // resumes the pending downloads (DotStubHelper.dotStubInit): the user acts after that.
        long loaded = System.currentTimeMillis() + 20000;
        while (!FXDotStub.getInstance().isFxLoaded() && System.currentTimeMillis() < loaded) {
            Thread.sleep(20);
        }
        Thread.sleep(3500);
        server = new UpdateServer(version, apk);
        server.start();
        System.setProperty("transfer.update.url", server.getVersionUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("transfer.update.url");
    }

    /** The screen the check opens from the given screen's row. */
    private static Intent checkFrom(android.app.Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        Intent update = null;
        long end = System.currentTimeMillis() + 15000;
        while (update == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            update = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull("the update screen was not opened", update);
        return update;
    }

    @Test
    public void homeDrawerRowChecksAndOpensTheUpdateScreenWithTheNewerVersion() throws Exception {
        TransferActivity home = Robolectric.buildActivity(TransferActivity.class).create().get();
        Intent update = checkFrom(home, R.id.fill_like);
        assertEquals(UpdateSelfActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("9.9.9", update.getStringExtra("versionName"));
        assertEquals(apk.length(), update.getLongExtra("fileSize", 0));

        // "update now" downloads from the version's URL
        Robolectric.buildActivity(UpdateSelfActivity.class, update).setup().get().findViewById(R.id.RLUpdate).performClick();
        DotStub.DataBuilder.DataInfo task = null;
        long end = System.currentTimeMillis() + 15000;
        while (task == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            task = DotStub.getInstance(home).getDataBuilder().executeTaskByPkgName(home.getPackageName());
        }
        assertNotNull("no download task", task);
        assertEquals(server.getApkUrl(), task.downUrl);
    }

    @Test
    public void checkFindsTheNewerVersionAndOpensTheUpdateScreen() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Intent update = checkFrom(help, R.id.rlUpdate);
        assertEquals(UpdateSelfActivity.class.getName(), update.getComponent().getClassName());
        int installed = Utils.getAppVersionInfor(help).versionCode;
        assertEquals(String.valueOf(installed + 1), update.getStringExtra("versionCode"));
        assertEquals("9.9.9", update.getStringExtra("versionName"));
        assertEquals(server.getApkUrl(), update.getStringExtra("downUrl"));
        assertEquals(apk.length(), update.getLongExtra("fileSize", 0));

        // "update now" downloads the new APK from the server
        UpdateSelfActivity screen = Robolectric.buildActivity(UpdateSelfActivity.class, update).setup().get();
        screen.findViewById(R.id.RLUpdate).performClick();
        assertTrue(screen.isFinishing());

        String pkg = help.getPackageName();
        DotStub.DataBuilder.DataInfo task = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            task = DotStub.getInstance(help).getDataBuilder().executeTaskByPkgName(pkg);
            if (task != null && task.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE) {
                break;
            }
        }
        assertNotNull("no download task", task);
        assertEquals(DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE, task.status);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(task.downPath).toPath()));

        // with the APK on disk, "update now" starts its install, also where (as on a phone, for an
        // app targeting Android 7+) a file:// link handed out throws
        java.lang.reflect.Method fileUriDeath = android.os.StrictMode.class.getDeclaredMethod("enableDeathOnFileUriExposure");
        fileUriDeath.setAccessible(true);
        fileUriDeath.invoke(null);
        UpdateSelfActivity again = Robolectric.buildActivity(UpdateSelfActivity.class, update).setup().get();
        again.findViewById(R.id.RLUpdate).performClick();
        Intent install = shadowOf(again).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(task.downPath, install.getData().getPath());
    }
}
