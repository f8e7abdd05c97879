package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.FXDotStub;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import se.emilsjolander.stickylistheaders.WrapperView;
import storeserver.StoreServer;

/**
 * The received-apps screen: its top group lists the recommended apps of the store server (stand-in on
 * loopback); the user downloads one with its row's button, then the same button starts its install.
 * An app of the flash group (known by package name only) gets its details from the server and is
 * downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiveSoftRecommendTest {
    private static final String KEY = "test-query-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        File dir = folder.newFolder("store");
        write(new File(dir, "alpha.apk"), 200 * 1024);
        write(new File(dir, "beta.apk"), 10 * 1024);
        JSONArray apps = new JSONArray();
        apps.put(new JSONObject().put("apkid", "com.example.alpha").put("name", "阿尔法").put("version_name", "1.0")
                .put("version_code", "1").put("file", "alpha.apk"));
        apps.put(new JSONObject().put("apkid", "com.example.beta").put("name", "贝塔").put("version_name", "1.0")
                .put("version_code", "1").put("file", "beta.apk"));
        File data = new File(dir, "apps.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(new JSONObject().put("apps", apps).toString().getBytes("UTF-8"));
        out.close();
        server = new StoreServer(0, data, KEY);
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
        System.setProperty("dotstub.query.key", KEY);

        Application app = RuntimeEnvironment.getApplication();
        File downDir = new File(Environment.getExternalStorageDirectory(), FXDotStub.Config.DOWN_PATH);
        downDir.mkdirs();
        ShadowStatFs.registerStats(downDir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // the SDK is one object per process: start it afresh on this test's application
        java.lang.reflect.Field stub = FXDotStub.class.getDeclaredField("stub");
        stub.setAccessible(true);
        stub.set(null, null);
        FXDotStub.subAppContext = null;
        com.os360.dotstub.download.DownloadManager.getInstance().setDownDirPath(downDir.getPath());
        // the phone is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FXDotStub.getInstance().init(app);
        waitFor(() -> FXDotStub.getInstance().isFxLoaded());
        FXDotStub.Config.BULL_QUERY_HOST = server.hostAndPort();
        FXDotStub.Config.CPE_QUERY_HOST = server.hostAndPort();
        FXDotStub.Config.BULL_KEY = KEY;
        FXDotStub.Config.CPE_KEY = KEY;
        FXDotStub.Config.CPE_DOT_KEY = KEY;
        // the application hands the SDK its settings 3 s after its start; the user acts after that
        Thread.sleep(3500);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dotstub.query.host");
        System.clearProperty("dotstub.query.key");
    }

    private static void write(File f, int size) throws Exception {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 17);
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(b);
        out.close();
    }

    interface Condition {
        boolean met();
    }

    private static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!c.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int recommended(ReceiveSoftActivity a) {
        int n = 0;
        if (a.app_list_view == null || a.app_list_view.getAdapter() == null) {
            return 0;
        }
        for (int i = 0; i < a.app_list_view.getAdapter().getCount(); i++) {
            if (((ReceiveSoftActivity.GroupAppInfo) a.app_list_view.getAdapter().getItem(i)).groupIndex == 0) {
                n++;
            }
        }
        return n;
    }

    /** The row button of list position i, as laid out on screen. */
    private static Button rowButton(ReceiveSoftActivity a, int i) {
        a.app_list_view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        a.app_list_view.layout(0, 0, 480, 800);
        WrapperView row = (WrapperView) a.app_list_view.getListChildAt(i - a.app_list_view.getFirstVisiblePosition());
        return (Button) row.getItem().findViewById(R.id.btn_opt);
    }

    @Test
    public void recommendedAppIsDownloadedAndItsInstallStarted() throws Exception {
        final ReceiveSoftActivity a = Robolectric.buildActivity(ReceiveSoftActivity.class).setup().get();
        waitFor(() -> recommended(a) == 2);
        // no app was received, but the recommendations fill the list: the no-data note goes
        assertEquals(View.GONE, a.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_right).getVisibility());

        int pos = -1;
        for (int i = 0; i < a.app_list_view.getAdapter().getCount(); i++) {
            ReceiveSoftActivity.GroupAppInfo row = (ReceiveSoftActivity.GroupAppInfo) a.app_list_view.getAdapter().getItem(i);
            if ("com.example.alpha".equals(row.downAppInfo.packageName)) {
                pos = i;
                assertEquals("阿尔法", row.downAppInfo.showName);
            }
        }
        assertTrue("alpha listed", pos >= 0);

        rowButton(a, pos).performClick();
        final ReceiveSoftActivity.GroupAppInfo alpha =
                (ReceiveSoftActivity.GroupAppInfo) a.app_list_view.getAdapter().getItem(pos);
        waitFor(() -> alpha.downAppInfo.status == Status.DOWN_COMPLETE);
        File apk = new File(alpha.downAppInfo.downPath);
        assertTrue(apk.getPath(), apk.isFile());
        assertEquals(200 * 1024, apk.length());
        assertEquals(a.getString(R.string.install), rowButton(a, pos).getText().toString());

        // the same button now starts the install of the downloaded file
        rowButton(a, pos).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    private static ReceiveSoftActivity.GroupAppInfo flashRow(ReceiveSoftActivity a, String pkg) {
        for (ReceiveSoftActivity.GroupAppInfo row : new java.util.ArrayList<ReceiveSoftActivity.GroupAppInfo>(a.appGroupList)) {
            if (row.groupIndex == 1 && pkg.equals(row.downAppInfo.packageName)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void flashAppGetsItsDetailsAndIsDownloaded() throws Exception {
        // the apps a flash transfer left to fetch: package and name only
        File flash = new File(DataUtils.getSavePath("AppFlash"), "flashApp");
        flash.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(flash);
        out.write(new JSONArray().put(new JSONObject().put("pkgName", "com.example.beta").put("showName", "贝塔"))
                .toString().getBytes("UTF-8"));
        out.close();

        final ReceiveSoftActivity a = Robolectric.buildActivity(ReceiveSoftActivity.class).setup().get();
        // the query's answer fills the row and queues its download
        waitFor(() -> flashRow(a, "com.example.beta") != null
                && flashRow(a, "com.example.beta").downAppInfo.downUrl != null);
        assertTrue(flashRow(a, "com.example.beta").downAppInfo.downUrl.endsWith("/apk/beta.apk"));
        waitFor(() -> {
            com.os360.dotstub.DotStub.DataBuilder.DataInfo task = com.os360.dotstub.DotStub.getInstance(a)
                    .getDataBuilder().executeTaskByPkgName("com.example.beta");
            return task != null && task.status == Status.DOWN_COMPLETE;
        });
        File apk = new File(com.os360.dotstub.DotStub.getInstance(a).getDataBuilder()
                .executeTaskByPkgName("com.example.beta").downPath);
        assertTrue(apk.getPath(), apk.isFile());
        assertEquals(10 * 1024, apk.length());
        // the answered list is not asked for again
        assertTrue(!flash.exists());
    }
}
