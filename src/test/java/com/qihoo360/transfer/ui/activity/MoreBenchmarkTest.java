package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.os360.dotstub.StoreServerSetup;
import com.qihoo360.transfer.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

        MoreCloudDiskTest.acceptedDownloadEndsOnTheCardAndIsFoundByTheNextTap(more, R.id.btn_evaluation, apkUrl, app);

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
