package com.os360.dotstub;

import static org.junit.Assert.assertEquals;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.callback.DownloadMultiTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A download of a recommended app whose file the store server stand-in lacks ends failed: the SDK
 * stores it paused with one retry counted against it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendedAppMissingFileTest extends StoreServerSetup {

    @Test
    public void downloadOfAFileTheServerLacksEndsFailed() throws Exception {
        DataInfo beta = query().get(1);
        beta.downUrl = beta.downUrl.replace("beta.apk", "missing.apk");
        final AtomicReference<DataInfo.Status> last = new AtomicReference<DataInfo.Status>();
        DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.buildCallbackListener(new DownloadMultiTaskListener() {
            @Override
            public void updateStatus(DataInfo info) {
                if ("com.example.beta".equals(info.packageName)) {
                    last.set(info.status);
                }
            }
        });
        builder.excuteByPackageName(beta);
        // A failed download is stored paused (status 3), with one retry counted against it (the SDK
        // stores the retry just after it reports the paused status).
        final com.os360.dotstub.dao.DownloadDataHelper db = new com.os360.dotstub.dao.DownloadDataHelper(app);
        waitFor(new Condition() {
            public boolean met() {
                return last.get() == DataInfo.Status.DOWN_SUSPEND
                        && db.getRetryById(db.getIdByPackageName("com.example.beta")) == 1;
            }
        });
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta");
        assertEquals(DataInfo.Status.DOWN_SUSPEND, task.status);
    }
}
