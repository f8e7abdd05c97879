package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;
import cn.dorrorex.appstore.open.utils.DownloadConsts;

import com.os360.dotstub.StoreServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The older download centre's row downloads an APK whose server closes the connection after a third
 * of the length it announced: the download fails, the cut-off APK is not installed and the row does
 * not end as done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterCutOffTest extends StoreServerSetup {

    @Test
    public void downloadCutOffByTheServerIsNotInstalled() throws Exception {
        ServerSocket cutting = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket s = cutting.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 307200\r\n\r\n".getBytes("ISO-8859-1"));
                    out.write(new byte[102400]);
                } catch (Exception e) {
                    return;
                }
            }
        }).start();
        String url = "http://127.0.0.1:" + cutting.getLocalPort() + "/apk/alpha.apk";
        DownLoadCenterAcitivity centre = DownLoadCenterPauseResumeTest.centreWithAlphaFrom(url, app);

        DownLoadCenterPauseResumeTest.tapRowButton(centre);
        waitFor(() -> {
            DownloadItem item = SDKManager.getInstance().getDownloadItemByUrl(url);
            return item != null && DownloadConsts.isStatusCompleted(item.status);
        });
        shadowOf(Looper.getMainLooper()).idle();
        cutting.close();

        assertNull("the cut-off APK was installed", shadowOf(app).getNextStartedActivity());
        assertEquals("unDone", centre.downloadList.get(1).name);
    }
}
