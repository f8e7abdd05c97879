package com.qihoo360.transfer.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.download.ChangeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The change screens' app list: ChangeController syncs it from the download host (the stand-in
 * server on loopback), keeps it per screen, and downloads a chosen app into its local path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeAppsTest {
    private ChangeServer server;
    private final List<Message> messages = new ArrayList<Message>();

    @Before
    public void startServer() throws Exception {
        server = new ChangeServer(new File("stubs/data/change"));
        server.start();
        System.setProperty("transfer.change.host", server.host());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("transfer.change.host");
    }

    private Message waitFor(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void listsTheAppsOfEachScreenAndDownloadsOne() throws Exception {
        ChangeController controller = ChangeController.getInstance(RuntimeEnvironment.getApplication());
        controller.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        });
        controller.loadAppList();
        Message synced = waitFor(10);
        assertNotNull("list sync answered", synced);
        assertEquals(1, synced.arg1);

        ArrayList apps = controller.queryApps("ChangeRecommendActivity");
        assertEquals(2, apps.size());
        ChangeItem first = (ChangeItem) apps.get(0);
        assertEquals("微信", first.title);
        assertEquals("地图", ((ChangeItem) apps.get(1)).title);
        assertEquals(2, controller.queryApps("ChangePrerequisitesDownLoadActivity").size());
        assertTrue(first.needsDownload());

        first.downState = 0;
        ArrayList chosen = new ArrayList();
        chosen.add(first);
        controller.setWillDownloadList(chosen);
        controller.startDownload(first);
        long end = System.currentTimeMillis() + 10000;
        Message done = null;
        while (done == null && System.currentTimeMillis() < end) {
            Message m = waitFor(20);
            if (m != null && (Long) m.obj == first.totalSize) {
                done = m;
            } else {
                messages.remove(m);
            }
        }
        assertNotNull("download reached its size", done);
        assertEquals(first.appId, done.arg1);
        assertEquals(2048, new File(first.localPath).length());
        assertFalse(first.needsDownload());
    }
}
