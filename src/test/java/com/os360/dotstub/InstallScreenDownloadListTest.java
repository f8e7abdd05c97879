package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.ui.DownloadActivity;
import com.os360.dotstub.ui.InstallMarketDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;


/**
 * On the SDK's install screen the user taps the download-list icon at its top: the SDK's own
 * download centre opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallScreenDownloadListTest extends StoreServerSetup {

    @Test
    public void downloadListIconOpensTheDownloadCentre() throws Exception {
        askStoreFor("com.example.beta");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DotStub.getInstance(app).startDownloadActivity(host, "com.example.beta");
        InstallMarketDownloadActivity screen = Robolectric.buildActivity(InstallMarketDownloadActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.install_down_ui_top_downlist_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
    }
}
