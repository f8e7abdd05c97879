package com.os360.dotstub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import storeserver.StoreServer;

/**
 * Where the recommended-app tests start: the store server stand-in on loopback serves two apps
 * (com.example.alpha, 300 KB, and com.example.beta, 20 KB) and the README's settings point the app
 * at it before the app starts; the phone is on Wi-Fi with room for downloads, and the download SDK
 * is loaded. The SDK is one object per
 * process and loads once: each test class holds one test (every class runs in a JVM of its own), so
 * the SDK is loaded on that test's application only, as in the app.
 */
public abstract class StoreServerSetup {
    protected static final String KEY = "test-query-key";

    protected static StoreServer server;

    /** The store's data file: the apps it serves, their APKs beside it. */
    protected static File storeData;

    /**
     * Serves the same apps from a store that serves alpha's APK slowly (about 60 KB a second), so
     * its download is seen part-way.
     */
    protected static void serveAlphaSlowly() throws Exception {
        server.stop();
        server = new StoreServer(0, storeData, KEY) {
            @Override
            public Response serve(IHTTPSession session) {
                Response answer = super.serve(session);
                if (session.getUri().endsWith("alpha.apk")) {
                    answer.setData(new FilterInputStream(answer.getData()) {
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                throw new IOException(e);
                            }
                            return super.read(b, off, Math.min(len, 6 * 1024));
                        }
                    });
                }
                return answer;
            }
        };
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
        System.setProperty("appstore.base.url", "http://" + server.hostAndPort() + "/");
        System.setProperty("dotstub.detail.url", "http://" + server.hostAndPort() + "/Iservice/GetAppDetail");
    }
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("store").toFile();
        writeApk(new File(dir, "alpha.apk"), 300 * 1024);
        writeApk(new File(dir, "beta.apk"), 20 * 1024);
        JSONArray apps = new JSONArray();
        // the detail screen's description and screenshots (thumbnail and full-size URLs)
        apps.put(app("com.example.alpha", "阿尔法", "alpha.apk").put("brief", "阿尔法是一个大应用")
                .put("thrumb_small", "http://127.0.0.1/a1s.png|http://127.0.0.1/a2s.png")
                .put("trumb", "http://127.0.0.1/a1.png|http://127.0.0.1/a2.png"));
        apps.put(app("com.example.beta", "贝塔", "beta.apk").put("brief", "贝塔是一个小应用")
                .put("thrumb_small", "http://127.0.0.1/b1s.png").put("trumb", "http://127.0.0.1/b1.png"));
        storeData = new File(dir, "apps.json");
        FileOutputStream out = new FileOutputStream(storeData);
        out.write(new JSONObject().put("apps", apps).toString().getBytes("UTF-8"));
        out.close();

        server = new StoreServer(0, storeData, KEY);
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
        System.setProperty("dotstub.query.key", KEY);
        System.setProperty("appstore.base.url", "http://" + server.hostAndPort() + "/");
        System.setProperty("dotstub.detail.url", "http://" + server.hostAndPort() + "/Iservice/GetAppDetail");
    }

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the phone has room for downloads (the SDK checks free space where it downloads to)
        File downDir = new File(Environment.getExternalStorageDirectory(), FXDotStub.Config.DOWN_PATH);
        downDir.mkdirs();
        ShadowStatFs.registerStats(downDir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        com.os360.dotstub.download.DownloadManager.getInstance().setDownDirPath(downDir.getPath());
        // the phone is on Wi-Fi: without it (or the user allowing mobile data) the SDK only stores a
        // new download as paused (Robolectric's default network is mobile)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FXDotStub.getInstance().init(app);
        waitFor(new Condition() {
            public boolean met() {
                return FXDotStub.getInstance().isFxLoaded();
            }
        });
        // 3 s after its start the application hands the SDK its settings and resumes the pending
        // downloads (DotStubHelper.dotStubInit): the user acts after that.
        Thread.sleep(3500);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("dotstub.query.host");
        System.clearProperty("dotstub.query.key");
        System.clearProperty("appstore.base.url");
        System.clearProperty("dotstub.detail.url");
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

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!c.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The store's answer to the SDK's query for a package, asked as an app that embeds the SDK does. */
    protected java.util.List<DotStub.DataBuilder.DataInfo> askStoreFor(String packageName) throws InterruptedException {
        final java.util.concurrent.atomic.AtomicReference<java.util.List<DotStub.DataBuilder.DataInfo>> answer =
                new java.util.concurrent.atomic.AtomicReference<java.util.List<DotStub.DataBuilder.DataInfo>>();
        new DotStub.QueryBuilder(app).buildCallbackListener(new com.os360.dotstub.callback.QueryCallbackListener() {
            public void noNet() {
            }

            public void response(int code, String message) {
            }

            public void responseAppInfo(java.util.List<DotStub.DataBuilder.DataInfo> appInfo) {
                answer.set(appInfo);
            }

            public void responseJson(String json) {
            }
        }).buildByPakgeName(new String[]{packageName}).execute();
        waitFor(new Condition() {
            public boolean met() {
                return answer.get() != null;
            }
        });
        return answer.get();
    }

    /** The phone turns to mobile data. */
    protected ConnectivityManager onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        return cm;
    }

    /** The related apps on the detail screen of the app shown, once 阿尔法's cell is among them. */
    protected android.widget.GridView relatedAppsOf(DotStub.DataBuilder.DataInfo shown) throws InterruptedException {
        DotStub.getInstance(app).startDownloadAppDetailsActivity(app, shown);
        com.os360.dotstub.ui.DownloadAppInfoDetailActivity detail = org.robolectric.Robolectric.buildActivity(
                com.os360.dotstub.ui.DownloadAppInfoDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) detail.findViewById(R.id.app_gridview);
        waitFor(new Condition() {
            public boolean met() {
                return grid.getAdapter() != null && alphaCell(grid) != null;
            }
        });
        return grid;
    }

    protected static android.view.View alphaCell(android.widget.GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View v = grid.getChildAt(i);
            if ("阿尔法".equals(((android.widget.TextView) v.findViewById(R.id.app_title)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** 等待WLAN was chosen for the package: its download task is there, parked. */
    protected void parkedForWifi(final String packageName) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return task(packageName) != null;
            }
        });
        Thread.sleep(1000);
        org.junit.Assert.assertEquals(DotStub.DataBuilder.DataInfo.Status.DOWN_SUSPEND, task(packageName).status);
    }

    /** The package's download ends with the bytes of the store's APK file of that name. */
    protected void downloadEndsWith(final String packageName, String apkFile) throws Exception {
        waitFor(new Condition() {
            public boolean met() {
                return task(packageName).status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE;
            }
        });
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File(storeData.getParentFile(), apkFile).toPath()),
                java.nio.file.Files.readAllBytes(new File(task(packageName).downPath).toPath()));
    }

    private DotStub.DataBuilder.DataInfo task(String packageName) {
        return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(packageName);
    }

    /** The recommended apps, as the received-apps screens ask for them. */
    protected java.util.List<com.os360.dotstub.querry.model.DataInfo> query() {
        com.os360.dotstub.querry.FXRecommendQuery.Builder builder =
                new com.os360.dotstub.querry.FXRecommendQuery.Builder(app);
        builder.buildQueryPackageName("com.qihoo360.transfer");
        builder.buildQueryLimitCount(0);
        builder.buildAutoImpFlag(false);
        builder.buildQueryPid("1050");
        return builder.create().executeQerryBySync();
    }
}
