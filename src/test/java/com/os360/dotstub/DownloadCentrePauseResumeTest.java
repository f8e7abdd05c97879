package com.os360.dotstub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.ui.DownloadActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In the SDK's download centre the user pauses a recommended app's download (served slowly) part-way
 * and starts it again: it goes on from where it stopped, its row never reads more than the app's size,
 * and the whole APK comes in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DownloadCentrePauseResumeTest extends StoreServerSetup {
    private static final byte[] apk = new byte[300 * 1024];

    @BeforeClass
    public static void slowAlpha() throws Exception {
        server.stop();
        File dir = Files.createTempDirectory("store").toFile();
        new Random(1).nextBytes(apk);
        Files.write(new File(dir, "alpha.apk").toPath(), apk);
        JSONArray apps = new JSONArray();
        apps.put(new JSONObject().put("apkid", "com.example.alpha").put("name", "阿尔法").put("version_name", "1.0")
                .put("version_code", "1").put("file", "alpha.apk"));
        File data = new File(dir, "apps.json");
        Files.write(data.toPath(), new JSONObject().put("apps", apps).toString().getBytes("UTF-8"));
        server = slowAlphaStore(data);
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
        System.setProperty("appstore.base.url", "http://" + server.hostAndPort() + "/");
    }

    @Test
    public void pausedDownloadGoesOnFromWhereItStopped() throws Exception {
        DownloadActivity centre = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.down_listView);
        DotStub.getInstance(app).getDownloadMTBuilder().excuteByPackageName(query().get(0));
        while (alpha() == null || alpha().progressSize < 60 * 1024) {
            // the screen's clock moves on while the APK comes in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(150);
        }
        list.getChildAt(0).findViewById(R.id.task_action_btn).performClick();
        waitFor(() -> alpha().status == DataInfo.Status.DOWN_SUSPEND);
        // a moment later the user taps again
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        list.getChildAt(0).findViewById(R.id.task_action_btn).performClick();

        long end = System.currentTimeMillis() + 20000;
        while (alpha().status != DataInfo.Status.DOWN_COMPLETE && System.currentTimeMillis() < end) {
            // the screen's clock moves on while the APK comes in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(150);
            String shown = ((TextView) list.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString();
            Matcher m = Pattern.compile("([0-9.]+)KB/([0-9.]+)KB").matcher(shown);
            assertTrue("row reads " + shown, !m.matches()
                    || Double.parseDouble(m.group(1)) <= Double.parseDouble(m.group(2)));
        }
        assertEquals(DataInfo.Status.DOWN_COMPLETE, alpha().status);
        assertArrayEquals(apk, Files.readAllBytes(new File(alpha().downPath).toPath()));
    }

    private DataInfo alpha() {
        return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
    }
}
