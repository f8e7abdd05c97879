package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.ServerSocket;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.stubserver.PreDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/**
 * The pre-download screen lists the apps the (loopback) CMS server names; "download" on a row
 * downloads its APK through the download SDK and the row then offers the install.
 */
@RunWith(RobolectricTestRunner.class)
public class PreDownLoadTest {

    private PreDownloadServer server;
    private File apk;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        File dir = new File(app.getCacheDir(), "cms-server");
        dir.mkdirs();
        apk = new File(dir, "notes.apk");
        Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 1, 2, 3, 4, 5, 6 });
        Files.write(new File(dir, "music.apk").toPath(), new byte[] { 'P', 'K', 3, 4, 7 });
        String list = "{\"data\":["
                + "{\"fileId\":\"11\",\"fileName\":\"便签\",\"fileS3Path\":\"${base}/apk/notes.apk\","
                + "\"fileImageS3Path\":\"\",\"fileIntroduction\":\"记事\",\"fileSize\":" + apk.length() + ","
                + "\"filePackageName\":\"com.example.notes\",\"fileRemark\":\"v#3\"},"
                + "{\"fileId\":\"12\",\"fileName\":\"音乐\",\"fileS3Path\":\"${base}/apk/music.apk\","
                + "\"fileImageS3Path\":\"\",\"fileIntroduction\":\"听歌\",\"fileSize\":5,"
                + "\"filePackageName\":\"com.example.music\",\"fileRemark\":\"v#8\"}]}";
        File data = new File(dir, "list.json");
        Files.write(data.toPath(), list.getBytes("UTF-8"));

        // the phone has room for the download (the SDK checks free space where it downloads to)
        File downDir = new File(android.os.Environment.getExternalStorageDirectory(), FXDotStub.Config.DOWN_PATH);
        downDir.mkdirs();
        ShadowStatFs.registerStats(downDir, 100000, 100000, 100000);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The download SDK is one object per process: start it afresh on this test's application.
        java.lang.reflect.Field stub = FXDotStub.class.getDeclaredField("stub");
        stub.setAccessible(true);
        stub.set(null, null);
        FXDotStub.subAppContext = null;
        FXDotStub.getInstance().init(app);
        com.os360.dotstub.download.DownloadManager.getInstance().setDownDirPath(downDir.getPath());
        long loaded = System.currentTimeMillis() + 20000;
        while (!FXDotStub.getInstance().isFxLoaded() && System.currentTimeMillis() < loaded) {
            Thread.sleep(20);
        }
        Thread.sleep(3500);

        server = new PreDownloadServer(data);
        server.start();
        System.setProperty("transfer.predownload.host", server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("transfer.predownload.host");
    }

    @Test
    public void listsTheServersAppsAndDownloadsOne() throws Exception {
        PreDownLoadActiviry screen = Robolectric.buildActivity(PreDownLoadActiviry.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (screen.myAdapter == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the list did not arrive", screen.myAdapter);
        assertEquals(2, screen.downListView.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_loading).getVisibility());

        View row = screen.downListView.getChildAt(0);
        assertNotNull(row);
        assertEquals("便签", ((TextView) row.findViewById(R.id.task_title_name)).getText().toString());
        Button action = (Button) row.findViewById(R.id.task_action_btn);
        assertEquals(screen.getString(R.string.s_download), action.getText().toString());

        // on Wi-Fi "download" starts the download at once
        action.performClick();
        DotStub.DataBuilder.DataInfo task = null;
        end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            task = DotStub.getInstance(screen).getDataBuilder().executeTaskByPkgName("com.example.notes");
            if (task != null && task.status == DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE
                    && screen.downInfoList.get(0).status == 1004) {
                break;
            }
        }
        assertNotNull("no download task", task);
        assertEquals(DotStub.DataBuilder.DataInfo.Status.DOWN_COMPLETE, task.status);
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(task.downPath).toPath()));

        // the row now offers the install; the other row is untouched
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1004, screen.downInfoList.get(0).status);
        assertEquals(screen.getString(R.string.s_install), action.getText().toString());
        assertEquals(1005, screen.downInfoList.get(1).status);
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        // nothing listens on a port just freed
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("transfer.predownload.host", "http://127.0.0.1:" + port + "/");

        PreDownLoadActiviry screen = Robolectric.buildActivity(PreDownLoadActiviry.class).setup().get();
        TextView loading = (TextView) screen.findViewById(R.id.tv_loading);
        long end = System.currentTimeMillis() + 15000;
        while (screen.findViewById(R.id.no_data_img).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_img).getVisibility());
        assertEquals(screen.getString(R.string.네트워크오류), loading.getText().toString());
        assertEquals(null, screen.myAdapter);
    }
}
