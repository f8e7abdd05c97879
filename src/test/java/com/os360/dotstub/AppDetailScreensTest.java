package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.ui.DownloadAppInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's recommended list from the store server stand-in; the user downloads one of its two apps,
 * then opens the detail screens of both, one after the other: each shows its own app.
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

        for (DataInfo info : list.get()) {
            DotStub.getInstance(app).startDownloadAppDetailsActivity(app, info);
            DownloadAppInfoDetailActivity detail = Robolectric.buildActivity(DownloadAppInfoDetailActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            assertEquals(info.showName, text(detail, R.id.details_app_name));
            assertFalse("size shown", text(detail, R.id.details_app_active).isEmpty());
            // the related-apps query of this screen answers before the user opens the next one
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
