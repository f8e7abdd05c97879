package com.os360.dotstub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.os360.dotstub.ui.DownloadActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;


/**
 * With the SDK's download centre open, a recommended app (served slowly) downloads: its row tells
 * how much of it has come in, out of its size.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DownloadCentreProgressTextTest extends StoreServerSetup {

    @BeforeClass
    public static void slowAlpha() throws Exception {
        serveAlphaSlowly();
    }

    @Test
    public void rowShowsTheDownloadedSizeOutOfTheTotal() throws Exception {
        com.os360.dotstub.querry.model.DataInfo alpha = query().get(0);
        DownloadActivity centre = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.down_listView);
        DotStub.getInstance(app).getDownloadMTBuilder().excuteByPackageName(alpha);

        String shown = "";
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // the screen's clock moves on while the APK comes in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(150);
            if (list.getChildCount() > 0) {
                View row = list.getChildAt(0);
                shown = ((TextView) row.findViewById(R.id.task_status_tv)).getText().toString();
                long done = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha").progressSize;
                if (done >= 100 * 1024 && done < 300 * 1024 && !shown.startsWith("0")) {
                    break;
                }
            }
        }
        assertTrue("row reads " + shown, shown.matches("[1-9][0-9]*\\.[0-9]KB/300\\.0KB"));
    }
}
