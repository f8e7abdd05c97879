package com.norrinix.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.norrinix.activities.ReaperDialogActivity;
import com.norrinix.activities.ReaperWebViewActivity;
import com.norrinix.ad.AdInfo2;
import com.norrinix.loader.R;
import com.norrinix.service.InstallApkService;
import com.qihoo360.transfer.stubserver.LoopbackHttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An ad's landing page asks for its APK: on mobile data the ad loader asks first, then downloads it
 * and hands it to its install service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdApkDownloadTest {

    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    private LoopbackHttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void landingPageDownloadEndsInTheInstallService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LoopbackHttpServer() {
            @Override
            protected Response handle(Request request) throws IOException {
                if ("/app.apk".equals(request.path())) {
                    return new Response(200, "application/vnd.android.package-archive", APK);
                }
                return new Response(404, "text/plain", new byte[0]);
            }
        };
        server.start();

        // the phone lets the app write to shared storage, where the loader keeps ad APKs
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone is on mobile data
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AdCacheManager manager = AdCacheManager.getInstance();
        manager.init(app, false);
        AdInfo2 ad = AdInfo2.fromJson("{\"uuid\":\"" + java.util.UUID.randomUUID()
                + "\",\"posId\":\"1294\",\"sdkName\":\"jx\",\"packageName\":\"com.example.adapp\"}");

        // the ad's click URL opens the SDK's web page, carrying the way back for downloads
        new AdUrlCallback(manager, ad).onUrl(server.getBaseUrl() + "/landing");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ReaperWebViewActivity.class.getName(), page.getComponent().getClassName());
        ReaperWebViewActivity activity = Robolectric.buildActivity(ReaperWebViewActivity.class, page).setup().get();

        // the page starts a download
        WebView webView = activity.findViewById(R.id.web_view);
        shadowOf(webView).getDownloadListener().onDownloadStart(server.getBaseUrl() + "/app.apk", "ua", null,
                "application/vnd.android.package-archive", APK.length);

        // on mobile data the loader asks first; OK downloads the page's APK
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ReaperDialogActivity.class.getName(), alert.getComponent().getClassName());
        Robolectric.buildActivity(ReaperDialogActivity.class, alert).setup().get().findViewById(R.id.ok_text).performClick();

        Intent install = null;
        long end = System.currentTimeMillis() + 10000;
        while (install == null) {
            assertTrue("install requested", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && InstallApkService.class.getName().equals(started.getComponent().getClassName())) {
                install = started;
            }
        }
        assertEquals(InstallApkService.EVENT_NORMAL_INSTALL_APK, install.getIntExtra(InstallApkService.EVENT_ACTION, 0));
        File apk = new File(install.getStringExtra(InstallApkService.FILE_PATH));
        assertTrue(apk.getName().endsWith(".apk"));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertNotNull(manager.pendingDownloads.get(ad.getUuid()));
        assertTrue(activity.isFinishing());

        // the install service hands the APK to the system installer through the loader's file provider
        Robolectric.buildService(InstallApkService.class, install).create().startCommand(0, 1);
        Intent installer = null;
        end = System.currentTimeMillis() + 10000;
        while (installer == null) {
            assertTrue("installer started", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(app.getPackageName() + ".reaper.provider.fileprovider", installer.getData().getAuthority());
    }
}
