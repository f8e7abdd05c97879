package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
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
 * The more tab's 手机跑分 row with the benchmark app absent: accepting its download fetches the APK
 * from the store (stand-in on loopback) onto the card; the download centre ends the row, the
 * installer opens on the APK, a second tap finds that download instead of offering it again, and
 * once the app is added its benchmark screen is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OlderScreensOpenTest.ShadowLayoutTabActivity.class)
public class MoreBenchmarkTest extends StoreServerSetup {

    private static String apkUrl;

    /** The benchmark app's address is the store's alpha APK, served slowly so the centre sees it come in. */
    @BeforeClass
    public static void benchmarkOnTheStore() throws Exception {
        serveAlphaSlowly();
        apkUrl = "http://" + server.hostAndPort() + "/apk/alpha.apk";
        System.setProperty("transfer.benchmark.url", apkUrl);
    }

    @AfterClass
    public static void benchmarkAddressUnset() {
        System.clearProperty("transfer.benchmark.url");
    }

    @Test
    public void acceptedBenchmarkDownloadEndsOnTheCardAndOpensTheRowsScreenWhenAdded() throws Exception {
        Robolectric.buildActivity(MainTabActivity.class).setup();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

        // not installed and never downloaded: the download is offered; accepting it opens the centre
        more.findViewById(R.id.btn_evaluation).performClick();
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
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apk, new File(installer.getData().getPath()));
        assertNull("the installer opened twice", shadowOf(app).getNextStartedActivity());

        // a second tap finds the finished download and installs it, offering nothing
        ShadowDialog.reset();
        more.findViewById(R.id.btn_evaluation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the download was offered again", ShadowDialog.getLatestDialog());
        Intent again = shadowOf(more).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(apk, new File(again.getData().getPath()));

        // the app is added: the row's own screen of it is asked for
        PackageInfo added = new PackageInfo();
        added.packageName = "com.talrobex.benchmark";
        shadowOf(app.getPackageManager()).installPackage(added);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.talrobex.benchmark")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(more).getNextStartedActivity();
        assertNotNull("nothing was opened when the app was added", screen);
        assertEquals("com.talrobex.benchmark.SplashActivity", screen.getComponent().getClassName());
        assertEquals("com.talrobex.benchmark.BenchActivity",
                screen.getStringExtra("jumpto"));
    }
}
