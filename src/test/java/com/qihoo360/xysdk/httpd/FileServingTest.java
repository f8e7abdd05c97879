package com.qihoo360.xysdk.httpd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.env.AppEnv;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.xysdk.httpd.callback.HttpClientCallback;
import com.qihoo360.xysdk.httpd.client.NanoHTTPClient;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The sending phone's file server (NanoHTTPServer) and the receiving phone's client
 * (NanoHTTPClient / HttpEngineLite) agree on a resumed download and on the packed album stream.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FileServingTest {

    private final List<String> events = new ArrayList<>();
    private File dir;

    private final HttpClientCallback callback = new HttpClientCallback() {
        @Override
        public void onDownLoadOK(String ip, String filePath, String fileMd5) {
            events.add("ok " + fileMd5);
        }

        @Override
        public void onDownLoadCountOK(String ip, String dirName, String fileMd5) {
            events.add("countok " + fileMd5);
        }

        @Override
        public void onDownLoadProgress(String ip, String fileName, String fileMd5, long fileTotalSize, long fileCurrentSize, long speed) {
            events.add("progress " + fileCurrentSize + "/" + fileTotalSize);
        }

        @Override
        public void onDownLoadError(String ip, String fileName, String fileMd5, int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onDownLoadCountProgress(String ip, String fileName, String fileMd5, int currentCount, String subFileMd5, String fileType, String subFilePath) {
            events.add("count " + currentCount + " " + subFileMd5);
        }
    };

    @Before
    public void setUp() {
        System.setProperty("transfer.local.ip", "127.0.0.1");
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "serving");
        dir.mkdirs();
        assertTrue(DataTransferCenter.getInstance().startHttpServer());
    }

    @After
    public void tearDown() {
        NanoHTTPServer.getInstance().stop();
        System.clearProperty("transfer.local.ip");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private File file(String name, int size, int seed) throws IOException {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static History_FileInfo sent(File f, String md5, String parentMd5, String type) {
        History_FileInfo info = new History_FileInfo();
        info.fileName = f.getName();
        info.filePath = f.getAbsolutePath();
        info.sendPath = f.getAbsolutePath();
        info.fileSize = f.length();
        info.fileType = type;
        info.md5 = md5;
        info.parentMd5 = parentMd5;
        info.groupMd5 = "g";
        info.type = "send";
        info.state = 0;
        return info;
    }

    @Test
    public void resumesADownloadFromThePartAlreadyReceived() throws Exception {
        File video = file("clip.mp4", 100_000, 7);
        DataCenter.getInstance().getDbOperator().saveFileInfos(new ArrayList<>(Arrays.asList(sent(video, "v1", "", "VIDEO"))));
        File target = new File(dir, "received/clip.mp4");
        target.getParentFile().mkdirs();
        byte[] all = Files.readAllBytes(video.toPath());
        try (FileOutputStream part = new FileOutputStream(target.getPath() + "_temp")) {
            part.write(all, 0, 40_000);
        }

        NanoHTTPClient.getInstance().requestGetFile("127.0.0.1", AppEnv.HTTP_PORT, "getFile",
                new String[]{"filePath=" + video.getAbsolutePath(), "fileType=VIDEO", "fileMd5=v1"},
                target.getAbsolutePath(), "VIDEO", "", "v1", 40_000, 0, callback);
        await(() -> events.contains("ok v1") || events.stream().anyMatch(e -> e.startsWith("error")));

        assertTrue(events.toString(), events.contains("ok v1"));
        assertTrue(events.toString(), events.contains("progress 100000/100000"));
        assertArrayEquals(all, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void unpacksAnAlbumIntoItsFolder() throws Exception {
        File a = file("a.jpg", 20_000, 1);
        File b = file("b.jpg", 30_000, 2);
        DataCenter.getInstance().getDbOperator().saveFileInfos(new ArrayList<>(Arrays.asList(
                sent(a, "a1", "album1", "IMAGE"), sent(b, "b1", "album1", "IMAGE"))));
        File albumDir = new File(dir, "received/Camera");

        NanoHTTPClient.getInstance().requestGetFile("127.0.0.1", AppEnv.HTTP_PORT, "getFile",
                new String[]{"filePath=Camera", "fileType=ALBUM", "fileMd5=album1"},
                albumDir.getAbsolutePath(), "ALBUM", albumDir.getAbsolutePath(), "album1", 0, 0, callback);
        await(() -> events.contains("ok album1") || events.stream().anyMatch(e -> e.startsWith("error")));

        assertTrue(events.toString(), events.contains("count 1 a1") && events.contains("count 2 b1"));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(albumDir, "a.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(albumDir, "b.jpg").toPath()));
    }

    @Test
    public void refusesAPathThatIsNotTheRecordedFile() throws Exception {
        File secret = file("secret.txt", 100, 3);
        File shared = file("shared.txt", 100, 4);
        DataCenter.getInstance().getDbOperator().saveFileInfos(new ArrayList<>(Arrays.asList(sent(shared, "s1", "", "OTHER"))));
        File target = new File(dir, "received/x.txt");
        target.getParentFile().mkdirs();

        NanoHTTPClient.getInstance().requestGetFile("127.0.0.1", AppEnv.HTTP_PORT, "getFile",
                new String[]{"filePath=" + secret.getAbsolutePath(), "fileType=OTHER", "fileMd5=s1"},
                target.getAbsolutePath(), "OTHER", "", "s1", 0, 0, callback);
        await(() -> events.stream().anyMatch(e -> e.startsWith("error") || e.startsWith("ok")));

        assertEquals(Arrays.asList("error 404"), events);
        assertTrue(!target.exists());
    }
}
