package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.xysdk.httpd.webserver.SimpleWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/**
 * The web share of the app itself answers an HTTP GET with the app's own APK.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareApkTest {

    private SimpleWebServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        assertEquals("application/vnd.android.package-archive", conn.getContentType());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void getOnTheSharedAddressReturnsTheApk() throws Exception {
        Intent intent = new Intent().putExtra("type", "self");
        FastTransferApplication.getInstance().setShareSelfApp(true);
        WebShareFileActivity share = Robolectric.buildActivity(WebShareFileActivity.class, intent).create().get();

        // the app's own package file: make sure there is one to serve
        File apk = new File(share.getApplicationInfo().sourceDir);
        if (!apk.isFile()) {
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4, 1, 2, 3 });
        }
        byte[] expected = Files.readAllBytes(apk.toPath());

        int port = freePort();
        server = share.createServer("127.0.0.1", port, share.getFilesDir().getAbsolutePath(), true, null);
        server.start(5 * 1000);

        assertArrayEquals(expected, get("http://127.0.0.1:" + port + "/"));
        assertArrayEquals(expected, get("http://127.0.0.1:" + port + "/360hj.apk"));
    }
}
