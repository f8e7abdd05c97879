package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.ui.DownloadAppInfoDetailActivity;
import com.os360.dotstub.ui.DownloadAppInfoDetailScreenshotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's recommended list from the store server stand-in; the user downloads one of its two apps,
 * then opens the detail screens of both, one after the other: each shows its own app, its description
 * and a thumbnail per screenshot from the store, and a tap on the last thumbnail opens that screenshot,
 * its page's dot lit.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppDetailScreensTest extends StoreServerSetup {

    @Test
    public void twoDetailScreensInARowEachShowTheirApp() throws Exception {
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
        assertEquals(2, list.get().size());
        // the user downloads the second app from the list
        DotStub.getInstance(app).getDownloadMTBuilder().excuteByPackageName(list.get().get(1));
        waitFor(new Condition() {
            public boolean met() {
                DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
                return task != null && task.status == DataInfo.Status.DOWN_COMPLETE;
            }
        });

        String[] briefs = {"阿尔法是一个大应用", "贝塔是一个小应用"};
        for (DataInfo info : list.get()) {
            DotStub.getInstance(app).startDownloadAppDetailsActivity(app, info);
            DownloadAppInfoDetailActivity detail = Robolectric.buildActivity(DownloadAppInfoDetailActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals(info.showName, text(detail, R.id.details_app_name));
            assertFalse("size shown", text(detail, R.id.details_app_active).isEmpty());
            final DownloadAppInfoDetailActivity screen = detail;
            final String brief = briefs[list.get().indexOf(info)];
            waitFor(new Condition() {
                public boolean met() {
                    return text(screen, R.id.details_app_text_summary_content).equals(brief);
                }
            });
            ViewGroup shots = (ViewGroup) detail.findViewById(R.id.details_app_screenshot_layout);
            assertEquals(2 - list.get().indexOf(info), shots.getChildCount());
            shots.getChildAt(shots.getChildCount() - 1).performClick();
            Intent shot = shadowOf(detail).getNextStartedActivity();
            assertEquals(DownloadAppInfoDetailScreenshotActivity.class.getName(), shot.getComponent().getClassName());
            assertEquals(shots.getChildCount() - 1, shot.getIntExtra("index", -1));
            // the screenshot screen lights the dot of the page it opens at
            ViewGroup dots = (ViewGroup) Robolectric.buildActivity(DownloadAppInfoDetailScreenshotActivity.class, shot)
                    .setup().get().findViewById(R.id.detail_screenshot_main_linear);
            assertTrue(dots.getChildAt(shots.getChildCount() - 1).isEnabled());
            // the related-apps query of this screen answers before the user opens the next one
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
