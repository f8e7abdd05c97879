package cn.dorrorex.appstore.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.dorrorex.appstore.open.strongdownload.StrongDownloadStatusMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The download module reports a finished download to the store SDK's monitor: the SDK hands the
 * downloaded APK to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedDownloadInstallTest {

    /** A download record as the module keeps it. */
    public static class Record {
        public String id = "1";
        public int mStatus = 200;
        public long mCurrentBytes = 4;
        public long mTotalBytes = 4;
        public String resPackageName = "com.example.alpha";
        public String resName = "阿尔法";
        public String downloadUrl = "http://127.0.0.1/alpha.apk";
        public String savePath;
        public String mSpeedText = "";
    }

    @Test
    public void finishedDownloadGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKManager.init(app);
        File apk = new File(app.getCacheDir(), "alpha.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] {'P', 'K', 3, 4});
        out.close();
        Record record = new Record();
        record.savePath = apk.getAbsolutePath();

        StrongDownloadStatusMonitor.getInstance().onNotifyDownloadInfo(record);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertNotNull(installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), installer.getData().toString());
    }
}
