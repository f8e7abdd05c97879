package com.os360.dotstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A recommended app from the store server stand-in is downloaded to disk with progress reported,
 * and the SDK's download list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendedAppDownloadTest extends StoreServerSetup {

    @Test
    public void downloadOfARecommendedAppReachesDiskWithProgress() throws Exception {
        List<com.os360.dotstub.querry.model.DataInfo> apps = query();
        assertEquals(2, apps.size());
        final DataInfo alpha = apps.get(0);
        final List<Long> progress = new ArrayList<Long>();
        final AtomicReference<DataInfo> done = new AtomicReference<DataInfo>();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            @Override
            public void downloadProgress(DataInfo info) {
                progress.add(info.progressSize);
            }

            @Override
            public void downloadComplete(DataInfo info) {
                done.set(info);
            }
        });
        builder.excuteByPackageName(alpha);
        waitFor(new Condition() {
            public boolean met() {
                return done.get() != null;
            }
        });
        assertEquals("com.example.alpha", done.get().packageName);
        assertTrue("progress was reported", !progress.isEmpty());
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha");
        assertNotNull(task);
        File file = new File(task.downPath);
        assertTrue(file.getPath(), file.isFile());
        assertEquals(300 * 1024, file.length());
        assertEquals(DataInfo.Status.DOWN_COMPLETE, task.status);

        // the SDK's download list shows it
        final com.os360.dotstub.ui.DownloadActivity centre =
                org.robolectric.Robolectric.buildActivity(com.os360.dotstub.ui.DownloadActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) centre.findViewById(R.id.down_listView);
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("阿尔法", ((DataInfo) list.getAdapter().getItem(0)).showName);
    }
}
