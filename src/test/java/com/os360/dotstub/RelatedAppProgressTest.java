package com.os360.dotstub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.querry.BullQueryHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;


/**
 * On an app's detail screen the user downloads one of the related apps below it (served slowly):
 * its cell's bar shows the download's progress while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RelatedAppProgressTest extends StoreServerSetup {

    @BeforeClass
    public static void slowAlpha() throws Exception {
        serveAlphaSlowly();
    }

    @Test
    public void relatedAppsCellShowsItsDownloadProgress() throws Exception {
        final AtomicReference<List<DataInfo>> list = new AtomicReference<List<DataInfo>>();
        BullQueryHelper query = new BullQueryHelper(app);
        query.setQueryListener(new QueryCallbackListener() {
            public void noNet() {
            }

            public void response(int code, String message) {
            }

            public void responseAppInfo(List<DataInfo> appInfo) {
                list.set(appInfo);
            }

            public void responseJson(String json) {
            }
        });
        query.executeQerryByPkgNames();
        waitFor(new Condition() {
            public boolean met() {
                return list.get() != null;
            }
        });
        // the detail screen of 贝塔 lists 阿尔法 below it
        GridView grid = relatedAppsOf(list.get().get(1));
        Thread.sleep(400);
        alphaCell(grid).findViewById(R.id.task_action_btn_progress_txt).performClick();

        int shown = 0;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // the screen's clock moves on while the APK comes in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(150);
            shown = Math.max(shown, ((ProgressBar) alphaCell(grid).findViewById(R.id.task_action_btn_progress)).getProgress());
            DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
            if (task != null && task.status == DataInfo.Status.DOWN_COMPLETE) {
                break;
            }
        }
        assertTrue("progress shown: " + shown, shown > 0);
    }
}
