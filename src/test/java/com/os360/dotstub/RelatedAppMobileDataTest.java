package com.os360.dotstub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.ui.DownloadAppInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * On mobile data, a related app's cell on 贝塔's detail screen (opened from a list holding 贝塔 only)
 * asks first: 等待WLAN leaves 阿尔法 waiting, then 继续下载 downloads 阿尔法's APK.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RelatedAppMobileDataTest extends StoreServerSetup {

    @Test
    public void relatedCellOnMobileDataWaitsThenDownloadsItsApp() throws Exception {
        List<DataInfo> list = askStoreFor("com.example.beta");
        onMobileData();
        DotStub.getInstance(app).startDownloadAppDetailsActivity(app, list.get(0));
        DownloadAppInfoDetailActivity detail = Robolectric.buildActivity(DownloadAppInfoDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) detail.findViewById(R.id.app_gridview);
        waitFor(new Condition() {
            public boolean met() {
                return grid.getAdapter() != null && cell(grid) != null;
            }
        });

        Thread.sleep(400);
        cell(grid).findViewById(R.id.task_action_btn_progress_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return task() != null;
            }
        });
        Thread.sleep(1000);
        assertEquals(DataInfo.Status.DOWN_SUSPEND, task().status);

        Thread.sleep(400);
        cell(grid).findViewById(R.id.task_action_btn_progress_txt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阿尔法", ((TextView) dialog.findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).getText().toString());
        dialog.findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).performClick();
        waitFor(new Condition() {
            public boolean met() {
                return task().status == DataInfo.Status.DOWN_COMPLETE;
            }
        });
        assertArrayEquals(Files.readAllBytes(new File(storeData.getParentFile(), "alpha.apk").toPath()),
                Files.readAllBytes(new File(task().downPath).toPath()));
    }

    private DataInfo task() {
        return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
    }

    private static View cell(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if ("阿尔法".equals(((TextView) v.findViewById(R.id.app_title)).getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
