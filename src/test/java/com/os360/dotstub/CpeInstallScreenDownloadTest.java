package com.os360.dotstub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.ui.InstallMarketDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * An app that embeds the SDK runs its CPE query for a package and then opens the SDK's install
 * screen for it: the screen downloads the APK the store server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CpeInstallScreenDownloadTest extends StoreServerSetup {

    @Test
    public void installScreenAfterTheCpeQueryDownloadsTheApk() throws Exception {
        askStoreFor("com.example.beta");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DotStub.getInstance(app).startDownloadActivity(host, "com.example.beta");
        Intent started = shadowOf(host).getNextStartedActivity();
        Robolectric.buildActivity(InstallMarketDownloadActivity.class, started).setup();

        waitFor(new Condition() {
            public boolean met() {
                DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
                return task != null && task.status == DataInfo.Status.DOWN_COMPLETE;
            }
        });
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
        assertNotNull(task.downPath);
        assertArrayEquals(read(new URL("http://" + server.hostAndPort() + "/apk/beta.apk").openStream()),
                read(new FileInputStream(new File(task.downPath))));
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
