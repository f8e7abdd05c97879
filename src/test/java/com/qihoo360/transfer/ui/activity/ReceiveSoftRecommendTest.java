package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.StoreServerSetup;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * The received-apps screen: its top group lists the recommended apps of the store server (stand-in on
 * loopback); the user downloads one with its row's button, then the same button starts its install,
 * and the download centre lists the download as done. (An app of the flash group is in
 * ReceiveSoftFlashAppTest: one test a class, as the download SDK loads once a process.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiveSoftRecommendTest extends StoreServerSetup {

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
        // the 热门推荐 header shows 更多, not the edit bar (全选/全部删除/取消) of a group being edited
        View header = a.app_list_view.getAdapter().getHeaderView(0, null, a.app_list_view);
        assertEquals(View.GONE, header.findViewById(R.id.rl_group_edit).getVisibility());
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
        assertEquals(300 * 1024, apk.length());
        assertEquals(a.getString(R.string.install), rowButton(a, pos).getText().toString());

        // the same button now starts the install of the downloaded file
        rowButton(a, pos).performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // the download centre lists the download as done (the SDK's status reaches its table on the
        // SDK's thread: wait for it there before opening the screen)
        waitFor(() -> {
            DownloadTaskInfo task = DownloadTaskDb.getInstance(a).findTaskByOtherName("com.example.alpha");
            return task != null && task.getDownloadState() == 5;
        });
        final DownLoadCenterAcitivity centre = Robolectric.buildActivity(DownLoadCenterAcitivity.class).setup().get();
        waitFor(() -> centre.adapter != null);
        assertEquals(2, centre.downloadList.size());
        assertEquals("Done", centre.downloadList.get(0).name);
        DownloadEntry row = centre.downloadList.get(1);
        assertEquals("com.example.alpha", row.packageName);
        assertEquals(5, row.state);
        assertEquals(apk.getPath(), new File(row.url).getPath());
        View shown = ((SwipeMenuLayout) centre.listView.getAdapter().getView(1, null, centre.listView)).getContentView();
        assertEquals("阿尔法", ((TextView) shown.findViewById(R.id.app_name)).getText().toString());
        assertEquals(a.getString(R.string.install), ((TextView) shown.findViewById(R.id.login)).getText().toString());
    }
}
