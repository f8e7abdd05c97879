package com.qihoo360.transfer.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.download.ChangeServer;
import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The change screens against the download host's stand-in: the recommended grid lists its apps,
 * a picked app goes to the download screen, which downloads it; the prerequisites screen lists its
 * own group and downloads its two apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeScreensTest {
    private ChangeServer server;

    @Before
    public void startServer() throws Exception {
        server = new ChangeServer(new File("stubs/data/change"));
        server.start();
        System.setProperty("transfer.change.host", server.host());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("transfer.change.host");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    @Test
    public void recommendedAppPickedAndDownloaded() throws Exception {
        final ChangeRecommendActivity recommend = Robolectric.buildActivity(ChangeRecommendActivity.class).setup().get();
        final GridView grid = (GridView) recommend.findViewById(R.id.recommend_gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // a tap flips the pick (the controller may keep an earlier pick of this app)
        ChangeItem picked = (ChangeItem) recommend.items.get(0);
        boolean before = picked.selected;
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(!before, picked.selected);
        if (!picked.selected) {
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        }
        assertTrue(picked.selected);
        recommend.findViewById(R.id.enter_button).performClick();

        Intent next = shadowOf(recommend).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ChangeRecommendDownLoadActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChangeRecommendDownLoadActivity> screen = Robolectric.buildActivity(ChangeRecommendDownLoadActivity.class, next).setup();
        ChangeRecommendDownLoadActivity download = screen.get();
        LinearLayout rows = (LinearLayout) download.findViewById(R.id.download_container);
        assertEquals(1, rows.getChildCount());

        final ChangeItem item = (ChangeItem) recommend.items.get(0);
        waitFor(() -> !item.needsDownload());
        assertEquals(2048, new File(item.localPath).length());

        // leaving the screen reports its counts: the one download completed once
        waitFor(() -> server.reports().toString().contains("downloadComplete"));
        screen.pause().stop().destroy();
        waitFor(() -> server.reports().toString().contains("appInfo"));
        assertTrue(server.reports().toString(), server.reports().toString().contains("\"complete\":1"));
    }

    @Test
    public void prerequisitesScreenListsItsGroupAndDownloadsTwoApps() throws Exception {
        final ChangePrerequisitesDownLoadActivity screen = Robolectric.buildActivity(ChangePrerequisitesDownLoadActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.apps_list_item_container);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(3, rows.getChildCount()); // the group's header and its two rows

        for (Object o : screen.items) {
            final ChangeItem item = (ChangeItem) o;
            final ChangeDownLoadView2 row = (ChangeDownLoadView2) screen.itemViews.get(item.appId);
            // the row's icon arrives from the host
            waitFor(() -> ((ImageView) row.findViewById(R.id.prerequisites_item_icon)).getDrawable() != null);
            row.findViewById(R.id.action_button).performClick();
            // on the mobile network the screen asks first
            screen.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> item.downState == 2);
            assertEquals(item.totalSize, new File(item.localPath).length());
        }
    }

    @Test
    public void settingsChoiceAsksAgainAfterTwoSeconds() throws Exception {
        // without the host no icon is fetched and kept here, as the prerequisites case needs
        server.stop();
        ChangePrerequisitesDownLoadActivity screen = Robolectric.buildActivity(ChangePrerequisitesDownLoadActivity.class).setup().get();
        ChangePrerequisitesDownLoadActivity.showNetworkDialog(screen);
        AlertDialog asked = screen.confirmDialog;
        // "settings" opens the network settings and asks again two seconds later
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.confirmDialog != asked && screen.confirmDialog.isShowing());
    }
}
