package com.os360.dotstub;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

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
        GridView grid = relatedAppsOf(list.get(0));

        Thread.sleep(400);
        alphaCell(grid).findViewById(R.id.task_action_btn_progress_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dot_stub_down_dialog_wait_wifi_btn).performClick();
        parkedForWifi("com.example.alpha");

        Thread.sleep(400);
        alphaCell(grid).findViewById(R.id.task_action_btn_progress_txt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阿尔法", ((TextView) dialog.findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).getText().toString());
        dialog.findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).performClick();
        downloadEndsWith("com.example.alpha", "alpha.apk");
    }
}
