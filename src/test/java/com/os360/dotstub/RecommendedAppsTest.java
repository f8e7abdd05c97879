package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.querry.FXRecommendQuery;
import com.qihoo360.transfer.DotStubHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import storeserver.StoreServer;

/**
 * Recommended apps for the received-apps screen, from the store server stand-in on loopback:
 * the list, a download to disk, and a download whose file the server doesn't have.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendedAppsTest {
    private static final String KEY = "test-query-key";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        File dir = folder.newFolder("store");
        writeApk(new File(dir, "alpha.apk"), 300 * 1024);
        writeApk(new File(dir, "beta.apk"), 20 * 1024);
        JSONArray apps = new JSONArray();
        apps.put(app("com.example.alpha", "阿尔法", "alpha.apk"));
        apps.put(app("com.example.beta", "贝塔", "beta.apk"));
        File data = new File(dir, "apps.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(new JSONObject().put("apps", apps).toString().getBytes("UTF-8"));
        out.close();

        server = new StoreServer(0, data, KEY);
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
        System.setProperty("dotstub.query.key", KEY);

        app = RuntimeEnvironment.getApplication();
        // the phone has room for downloads (the SDK checks free space where it downloads to)
        File downDir = new File(android.os.Environment.getExternalStorageDirectory(), FXDotStub.Config.DOWN_PATH);
        downDir.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(downDir, 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                100000, 100000, 100000);
        // The download SDK is one object per process holding the first test's application (its
        // database and download folder): start it afresh on this application, as a new process would.
        java.lang.reflect.Field stub = FXDotStub.class.getDeclaredField("stub");
        stub.setAccessible(true);
        stub.set(null, null);
        FXDotStub.subAppContext = null;
        com.os360.dotstub.download.DownloadManager.getInstance().setDownDirPath(downDir.getPath());
        // the phone is on Wi-Fi: without it (or the user allowing mobile data) the SDK only stores a
        // new download as paused (Robolectric's default network is mobile)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        FXDotStub.getInstance().init(app);
        waitFor(new Condition() {
            public boolean met() {
                return FXDotStub.getInstance().isFxLoaded();
            }
        });
        // The SDK reads those properties when it first loads, which the application's start (and any
        // earlier test in this JVM) has done before this setup ran: point the loaded SDK at this server.
        FXDotStub.Config.BULL_QUERY_HOST = server.hostAndPort();
        FXDotStub.Config.CPE_QUERY_HOST = server.hostAndPort();
        FXDotStub.Config.BULL_KEY = KEY;
        FXDotStub.Config.CPE_KEY = KEY;
        FXDotStub.Config.CPE_DOT_KEY = KEY;
        // 3 s after its start the application hands the SDK its settings and resumes the pending
        // downloads (DotStubHelper.dotStubInit): the user acts after that.
        Thread.sleep(3500);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("dotstub.query.host");
        System.clearProperty("dotstub.query.key");
    }

    private static JSONObject app(String pkg, String name, String file) throws Exception {
        return new JSONObject().put("apkid", pkg).put("name", name).put("version_name", "1.0")
                .put("version_code", "1").put("file", file);
    }

    private static void writeApk(File f, int size) throws Exception {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31);
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(b);
        out.close();
    }

    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    private static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!c.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private List<com.os360.dotstub.querry.model.DataInfo> query() {
        FXRecommendQuery.Builder builder = new FXRecommendQuery.Builder(app);
        builder.buildQueryPackageName("com.qihoo360.transfer");
        builder.buildQueryLimitCount(0);
        builder.buildAutoImpFlag(false);
        builder.buildQueryPid("1050");
        return builder.create().executeQerryBySync();
    }

    @Test
    public void receivedAppsListShowsTheServersTwoApps() throws Exception {
        DotStubHelper.get().loadAppList(app);
        waitFor(new Condition() {
            public boolean met() {
                return DotStubHelper.get().getDownInfoList().size() == 2;
            }
        });
        List<com.qihoo360.transfer.TransferApplication.DownInfo> list = DotStubHelper.get().getDownInfoList();
        assertEquals("com.example.alpha", list.get(0).pkgName);
        assertEquals("阿尔法", list.get(0).showName);
        assertEquals("com.example.beta", list.get(1).pkgName);
        assertEquals(1005, list.get(1).status);
    }

    @Test
    public void downloadOfARecommendedAppReachesDiskWithProgress() throws Exception {
        List<com.os360.dotstub.querry.model.DataInfo> apps = query();
        assertEquals(2, apps.size());
        final DataInfo alpha = apps.get(0);
        final List<Long> progress = new ArrayList<Long>();
        final AtomicReference<DataInfo> done = new AtomicReference<DataInfo>();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            @Override
            public void downloadProgress(DataInfo info) {
                progress.add(info.progressSize);
            }

            @Override
            public void downloadComplete(DataInfo info) {
                done.set(info);
            }
        });
        builder.excuteByPackageName(alpha);
        waitFor(new Condition() {
            public boolean met() {
                return done.get() != null;
            }
        });
        assertEquals("com.example.alpha", done.get().packageName);
        assertTrue("progress was reported", !progress.isEmpty());
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
        assertNotNull(task);
        File file = new File(task.downPath);
        assertTrue(file.getPath(), file.isFile());
        assertEquals(300 * 1024, file.length());
        assertEquals(DataInfo.Status.DOWN_COMPLETE, task.status);

        // the download centre lists it
        final com.os360.dotstub.ui.DownloadActivity centre =
                org.robolectric.Robolectric.buildActivity(com.os360.dotstub.ui.DownloadActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) centre.findViewById(R.id.down_listView);
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("阿尔法", ((DataInfo) list.getAdapter().getItem(0)).showName);
    }

    @Test
    public void downloadOfAFileTheServerLacksEndsFailed() throws Exception {
        DataInfo beta = query().get(1);
        beta.downUrl = beta.downUrl.replace("beta.apk", "missing.apk");
        final AtomicReference<DataInfo.Status> last = new AtomicReference<DataInfo.Status>();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            @Override
            public void updateStatus(DataInfo info) {
                if ("com.example.beta".equals(info.packageName)) {
                    last.set(info.status);
                }
            }
        });
        builder.excuteByPackageName(beta);
        // A failed download is stored paused (status 3), with one retry counted against it (the SDK
        // stores the retry just after it reports the paused status).
        final com.os360.dotstub.dao.DownloadDataHelper db = new com.os360.dotstub.dao.DownloadDataHelper(app);
        waitFor(new Condition() {
            public boolean met() {
                return last.get() == DataInfo.Status.DOWN_SUSPEND
                        && db.getRetryById(db.getIdByPackageName("com.example.beta")) == 1;
            }
        });
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
        assertEquals(DataInfo.Status.DOWN_SUSPEND, task.status);
    }
}
