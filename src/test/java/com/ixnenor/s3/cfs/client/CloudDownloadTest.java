package com.ixnenor.s3.cfs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnenor.s3.cfs.common.ReqPublicParam;
import com.ixnenor.s3.cfs.common.rsp.GetS3FileRsp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cloud-storage client's download: the hosts come from persist.cloud.host.file (the api the
 * client's file service is asked under), the first of them is down, so the client checks the next,
 * asks it for the object's address and token, and fetches the file from there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDownloadTest {

    private static final byte[] FILE = "cloud file".getBytes();

    private HttpServer host;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final CountDownLatch reported = new CountDownLatch(1);
    private volatile String object = "notes.txt";

    @Before
    public void startHost() throws Exception {
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        host.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            seen.add(path);
            byte[] body = "{\"succ\":true}".getBytes();
            if (path.equals("/check")) {
                body = "ok".getBytes();
            } else if (path.equals("/fs/fileService/getS3FileInfo")) {
                body = ("{\"succ\":true,\"requsetUrl\":\"" + base + "/bucket/" + object + "\",\"accessToken\":\"tok\"}")
                        .getBytes();
            } else if (path.equals("/bucket/notes.txt") && "tok".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                body = FILE;
            } else if (path.equals("/bucket/cut.txt")) {
                // the connection drops after half of the file
                ex.sendResponseHeaders(200, FILE.length);
                ex.getResponseBody().write(FILE, 0, FILE.length / 2);
                ex.getResponseBody().flush();
                ex.close();
                return;
            } else if (path.equals("/fs/fileService/operReport")) {
                reported.countDown();
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        host.start();
        int dead;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            dead = s.getLocalPort();
        }
        System.setProperty("persist.cloud.host.file", "127.0.0.1:" + dead + ",127.0.0.1:" + host.getAddress().getPort());
    }

    @After
    public void stopHost() {
        System.clearProperty("persist.cloud.host.file");
        host.stop(0);
    }

    @Test
    public void downloadGoesToTheSecondHostWhenTheFirstIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File local = new File(app.getCacheDir(), "notes.txt");
        FileOpClient client = new FileOpClient(app, "test", new ReqPublicParam("robolectric", "wifi", "FF", "dev1"));

        GetS3FileRsp rsp = client.downloadToFile("notes.txt", local.getPath(), "u1");

        assertTrue("requests: " + seen, rsp.isSucc());
        assertArrayEquals(FILE, Files.readAllBytes(local.toPath()));
        assertTrue("requests: " + seen, seen.contains("/check") && seen.contains("/fs/fileService/getS3FileInfo"));
        // the client reports the download on a thread of its own, to the same host
        assertTrue("requests: " + seen, reported.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void downloadGoesToTheNextHostWhenTheFirstIsNoWebServer() throws Exception {
        // another service listens on the first host's port and greets in its own protocol
        try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = other.accept()) {
                    s.getOutputStream().write("220 ready\r\n".getBytes());
                    s.getInputStream().read(new byte[4096]);
                } catch (Exception ignored) {
                }
            }).start();
            System.setProperty("persist.cloud.host.file",
                    "127.0.0.1:" + other.getLocalPort() + ",127.0.0.1:" + host.getAddress().getPort());
            Application app = RuntimeEnvironment.getApplication();
            File local = new File(app.getCacheDir(), "notes.txt");
            FileOpClient client = new FileOpClient(app, "test", new ReqPublicParam("robolectric", "wifi", "FF", "dev1"));

            GetS3FileRsp rsp = client.downloadToFile("notes.txt", local.getPath(), "u1");

            assertTrue("requests: " + seen, rsp.isSucc());
            assertArrayEquals(FILE, Files.readAllBytes(local.toPath()));
        }
    }

    @Test
    public void aDownloadCutShortLeavesNoPartFile() throws Exception {
        object = "cut.txt";
        Application app = RuntimeEnvironment.getApplication();
        File local = new File(app.getCacheDir(), "cut.txt");
        FileOpClient client = new FileOpClient(app, "test", new ReqPublicParam("robolectric", "wifi", "FF", "dev1"));

        GetS3FileRsp rsp = client.downloadToFile("cut.txt", local.getPath(), "u1");

        assertFalse(rsp.isSucc());
        assertFalse(local.exists());
    }
}
