package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.event.EventConstrants;

import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        return openWithStoredDownload(400L);
    }

    private static DownLoadCenterAcitivity openWithStoredDownload(long downloadSize) throws Exception {
        storeDownload("com.example.demo", downloadSize);
        return openCentre();
    }

    private static void storeDownload(String packageName, long downloadSize) {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl("http://127.0.0.1/demo.apk");
        task.setShowName("演示应用");
        task.setOtherName(packageName);
        task.setLocalPath(app.getCacheDir().getAbsolutePath());
        task.setFileName("demo.apk");
        task.setFileVersion("3");
        task.setFileSize(1000L);
        task.setDownloadSize(downloadSize);
        task.setDownloadState(0);
        assertTrue(DownloadTaskDb.getInstance(app).addOrUpdateTask(task));
    }

    private static DownLoadCenterAcitivity openCentre() throws Exception {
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

    @Test
    public void groupHeadersShowOnlyTheirTitleAndCount() throws Exception {
        storeDownload("com.example.done", 1000L);
        try {
            DownLoadCenterAcitivity activity = openWithOneStoredDownload();
            assertEquals(4, activity.downloadList.size());
            View[] rows = new View[4];
            for (int i = 0; i < 4; i++) {
                rows[i] = ((SwipeMenuLayout) activity.listView.getAdapter().getView(i, null, activity.listView)).getContentView();
            }

            // header, unfinished row, header, finished row
            assertEquals(Arrays.asList(activity.getString(R.string.download_item_status_partial_download_title) + "(1)"), texts(rows[0]));
            assertEquals(Arrays.asList(activity.getString(R.string.download_item_status_downloaded_title) + "(1)"), texts(rows[2]));
            assertFalse(shown(rows[0].findViewById(R.id.progressBar)));
            assertTrue(shown(rows[1].findViewById(R.id.progressBar)));
            assertTrue(texts(rows[1]).toString(), texts(rows[1]).containsAll(Arrays.asList("演示应用", activity.getString(R.string.resume))));
            assertTrue(texts(rows[3]).toString(), texts(rows[3]).contains("演示应用"));
        } finally {
            DownloadTaskDb.getInstance(RuntimeEnvironment.getApplication()).deleteTaskByOtherName("com.example.done");
        }
    }

    @Test
    public void rowBarFillsOnlyAsFarAsItsProgressInItsStatesColour() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();
        View row = ((SwipeMenuLayout) activity.listView.getChildAt(1)).getContentView();
        ClipDrawable paused = fill(row);
        assertEquals(4000, paused.getLevel());

        // the store SDK reports the row running (192) at 630 of 1000 bytes, then at 0
        running(630L);
        ClipDrawable fill = fill(row);
        assertEquals(6300, fill.getLevel());
        assertTrue(color(fill) != color(paused));
        running(0L);
        assertEquals(0, fill(row).getLevel());
    }

    private static void running(long done) {
        SDKManager.notifyObserversToMainLoop(EventConstrants.DOWNLOAD_STATUS_CHANGE, "1", 192, done, 1000L,
                "com.example.demo", "", "http://127.0.0.1/demo.apk", "", "");
        ShadowLooper.idleMainLooper();
    }

    private static ClipDrawable fill(View row) {
        ProgressBar bar = row.findViewById(R.id.progressBar);
        return (ClipDrawable) ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
    }

    private static int color(ClipDrawable fill) {
        return ((GradientDrawable) fill.getDrawable()).getColor().getDefaultColor();
    }

    private static boolean shown(View view) {
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void emptyCentreSaysThereAreNoDownloads() throws Exception {
        DownloadTaskDb.getInstance(RuntimeEnvironment.getApplication()).deleteTaskByOtherName("com.example.demo");
        DownLoadCenterAcitivity activity = openCentre();

        assertEquals(0, activity.downloadList.size());
        assertEquals("暂无下载任务", activity.emptyView.getText().toString());
    }

    @Test
    public void swipedDeleteAsksBeforeDeletingTheRow() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();

        SwipeMenuLayout row = (SwipeMenuLayout) activity.listView.getAdapter().getView(1, null, activity.listView);
        // The swipe menu's only button is the delete action.
        ViewGroup menu = (ViewGroup) row.getChildAt(0);
        menu.getChildAt(0).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("删除任务"));
        assertTrue(shown.toString(), shown.contains("确定删除这个下载任务吗？"));
        assertEquals("删除", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void tapOnAClosedRowsRightEndDeletesNothing() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();
        View row = activity.listView.getChildAt(1);
        float x = activity.listView.getWidth() - 20f;
        float y = row.getTop() + row.getHeight() / 2f;
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // the delete button stays hidden behind a row until it is swiped open
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void clickClear(DownLoadCenterAcitivity activity) {
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.xuinavigationbar);
        String clear = activity.getString(R.string.install_download_clear);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof TextView && clear.contentEquals(((TextView) child).getText())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no clear button in the navigation bar");
    }

    @Test
    public void clearWithNothingInstalledOnlySaysSo() throws Exception {
        DownLoadCenterAcitivity activity = openWithOneStoredDownload();

        clickClear(activity);

        assertEquals(activity.getString(R.string.delete_all_installed_apps_task_0b0276), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearWithAnInstalledDownloadAsksFirst() throws Exception {
        // The finished download's package is installed in the same version, so its row is "installed".
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.demo";
        installed.versionCode = 3;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.demo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        DownLoadCenterAcitivity activity = openWithStoredDownload(1000L);
        assertEquals(33, activity.downloadList.get(1).state);

        clickClear(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("提示"));
        assertTrue(shown.toString(), shown.contains("确定清空下载记录吗？"));
    }
}
