package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.ui.InstallMarketDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The SDK's install screen opened while the phone is on mobile data asks first: its dialog names
 * the app, and choosing mobile data downloads the APK to the card.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallScreenMobileDataTest extends StoreServerSetup {

    @Test
    public void onMobileDataTheScreenAsksAndMobileDataDownloadsTheApk() throws Exception {
        askStoreFor("com.example.beta");
        onMobileData();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DotStub.getInstance(app).startDownloadActivity(host, "com.example.beta");
        Robolectric.buildActivity(InstallMarketDownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("贝塔", ((TextView) dialog.findViewById(R.id.dot_stub_down_dialog_net_tips_app_name)).getText().toString());
        dialog.findViewById(R.id.dot_stub_down_dialog_user_netdata_btn).performClick();

        waitFor(new Condition() {
            public boolean met() {
                DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
                return task != null && task.status == DataInfo.Status.DOWN_COMPLETE;
            }
        });
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
        assertNotNull(task.downPath);
        assertEquals(20 * 1024, new File(task.downPath).length());
    }
}
