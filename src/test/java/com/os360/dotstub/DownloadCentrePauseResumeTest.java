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
    @BeforeClass
    public static void slowAlpha() throws Exception {
        serveAlphaSlowly();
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
        assertArrayEquals(Files.readAllBytes(new File(storeData.getParentFile(), "alpha.apk").toPath()),
                Files.readAllBytes(new File(alpha().downPath).toPath()));
    }

    private DataInfo alpha() {
        return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
    }
}
