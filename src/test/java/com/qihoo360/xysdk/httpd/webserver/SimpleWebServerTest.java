package com.qihoo360.xysdk.httpd.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo360.feichuan.FastTransferApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

/**
 * When the app itself is not being shared, the web server serves the files under its root and
 * nothing outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebServerTest {

    private SimpleWebServer server;
    private int port;
    private File root;

    @Before
    public void start() throws Exception {
        FastTransferApplication.getInstance().setShareSelfApp(false);
        root = new File(FastTransferApplication.getInstance().getFilesDir(), "www");
        new File(root, "docs").mkdirs();
        Files.write(new File(root, "docs/a.txt").toPath(), "hello".getBytes("UTF-8"));
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        server = new SimpleWebServer("127.0.0.1", port, Collections.singletonList(root), true, null);
        server.start(5000);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String get(String path, int expectedStatus) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(expectedStatus, conn.getResponseCode());
        InputStream in = expectedStatus < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while (in != null && (n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void servesFilesAndListsFoldersUnderTheRootOnly() throws Exception {
        assertEquals("hello", get("/docs/a.txt", 200));
        assertTrue(get("/docs/", 200).contains("/docs/a.txt"));
        get("/docs/missing.txt", 404);
        get("/docs/../../secret", 403);
    }
}
