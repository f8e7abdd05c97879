package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.event.EventConstrants;

import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older UI's download centre lists the downloads stored in the download table: an unfinished
 * one comes under the "unDone" header, as a paused row showing its app name.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterTest {

    @BeforeClass
    public static void storeServerOnLoopback() {
        // The app's start checks the store SDK's module for updates; keep that off the network.
        System.setProperty("appstore.base.url", "http://127.0.0.1:9/");
    }

    private static DownLoadCenterAcitivity openWithOneStoredDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl("http://127.0.0.1/demo.apk");
        task.setShowName("演示应用");
        task.setOtherName("com.example.demo");
        task.setLocalPath(app.getCacheDir().getAbsolutePath());
        task.setFileName("demo.apk");
        task.setFileVersion("3");
        task.setFileSize(1000L);
        task.setDownloadSize(400L);
        task.setDownloadState(0);
        assertTrue(DownloadTaskDb.getInstance(app).addOrUpdateTask(task));

        DownLoadCenterAcitivity activity = Robolectric.buildActivity(DownLoadCenterAcitivity.class).setup().get();
        // The table is read on a worker thread, which then hands the list to the main looper.
        long deadline = System.currentTimeMillis() + 10000L;
        while (activity.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20L);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(activity.adapter);
        return activity;
    }

    @Test
    public void downloadCentreListsAStoredDownload() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();

        assertEquals(2, activity.downloadList.size());
        DownloadEntry header = activity.downloadList.get(0);
        assertEquals(-1, header.errorCode);
        assertEquals("unDone", header.name);
        assertEquals(1L, header.downloaded);
        DownloadEntry row = activity.downloadList.get(1);
        assertEquals("com.example.demo", row.packageName);
        // 400 of 1000 bytes and not running: paused
        assertEquals(6, row.state);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        View shown = activity.listView.getAdapter().getView(1, null, activity.listView);
        View content = ((SwipeMenuLayout) shown).getContentView();
        assertEquals("演示应用", ((TextView) content.findViewById(R.id.app_name)).getText().toString());
        assertEquals(activity.getString(R.string.resume),
                ((TextView) content.findViewById(R.id.login)).getText().toString());
    }

    @Test
    public void finishedDownloadMovesUnderTheDoneHeader() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();

        // What the store SDK sends when the file is complete: id, status, bytes done, total,
        // package, app name, download address, local path, speed text.
        SDKManager.notifyObserversToMainLoop(EventConstrants.DOWNLOAD_COMPLETE, "1", 200, 1000L, 1000L,
                "com.example.demo", "演示应用", "http://127.0.0.1/demo.apk",
                activity.getCacheDir().getAbsolutePath() + "/demo.apk", "");
        ShadowLooper.idleMainLooper();

        // The emptied unDone group loses its header; a Done header counting one row takes its place.
        assertEquals(2, activity.downloadList.size());
        DownloadEntry header = activity.downloadList.get(0);
        assertEquals(-1, header.errorCode);
        assertEquals("Done", header.name);
        assertEquals(1L, header.downloaded);
        DownloadEntry row = activity.downloadList.get(1);
        assertEquals("Done", row.name);
        assertEquals(5, row.state);
    }
}
