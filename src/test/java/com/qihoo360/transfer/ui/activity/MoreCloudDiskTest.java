package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.view.basic.dialog.AlertDialog;
import com.os360.dotstub.StoreServerSetup;
import com.qihoo360.transfer.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The more tab's cloud-disk row with the cloud app absent: accepting its download fetches the APK
 * from the store (stand-in on loopback) onto the card through the store SDK's download module; the
 * download centre ends the row, the installer opens on the APK, and a second tap finds that
 * download instead of offering it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OlderScreensOpenTest.ShadowLayoutTabActivity.class)
public class MoreCloudDiskTest extends StoreServerSetup {

    private static String apkUrl;

    /** The cloud app's address is the store's alpha APK, served slowly so the centre sees it come in. */
    @BeforeClass
    public static void cloudAppOnTheStore() throws Exception {
        serveAlphaSlowly();
        apkUrl = "http://" + server.hostAndPort() + "/apk/alpha.apk";
        System.setProperty("transfer.netdisk.url", apkUrl);
    }

    @AfterClass
    public static void cloudAppAddressUnset() {
        System.clearProperty("transfer.netdisk.url");
    }

    @Test
    public void acceptedCloudDiskDownloadEndsOnTheCardAndIsFoundByTheNextTap() throws Exception {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

        acceptedDownloadEndsOnTheCardAndIsFoundByTheNextTap(more, R.id.more_id_preinstall_yunpan, apkUrl, app);
    }

    /**
     * A row whose app is absent, tapped in the more tab: its download, accepted, ends on the card
     * with the bytes served and the installer opens on it once; a second tap installs it.
     */
    static void acceptedDownloadEndsOnTheCardAndIsFoundByTheNextTap(MoreActivity more, int row, String apkUrl,
            Application app) throws Exception {
        // not installed and never downloaded: the download is offered; accepting it opens the centre
        more.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(DownLoadCenterAcitivity.class.getName(), opened.getComponent().getClassName());
        DownLoadCenterAcitivity centre = Robolectric.buildActivity(DownLoadCenterAcitivity.class, opened).setup().get();

        // its row comes in, then ends: the APK is on the card with the bytes served
        waitFor(() -> centre.downloadList.size() == 2 && centre.downloadList.get(1).state == 4
                && centre.downloadList.get(1).size > 0);
        waitFor(() -> centre.downloadList.size() == 2 && "Done".equals(centre.downloadList.get(1).name));
        File apk = new File(centre.downloadList.get(1).url);
        assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile().getParentFile());
        byte[] served;
        try (InputStream in = new URL(apkUrl).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // the installer opens on it
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apk, new File(installer.getData().getPath()));
        assertNull("the installer opened twice", shadowOf(app).getNextStartedActivity());

        // a second tap finds the finished download and installs it, offering nothing
        ShadowDialog.reset();
        more.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the download was offered again", ShadowDialog.getLatestDialog());
        Intent again = shadowOf(more).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(apk, new File(again.getData().getPath()));
    }
}
