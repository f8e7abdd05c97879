package com.os360.dotstub;

import static org.junit.Assert.assertTrue;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;

/**
 * Two downloaded apps, one's package name the start of the other's (as an app and its ".lite"
 * edition): deleting the first one's task leaves the second one's APK on the card.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeleteTaskKeepsOtherApkTest extends StoreServerSetup {

    @Test
    public void deletingATaskKeepsTheApkOfAnotherApp() throws Exception {
        List<com.os360.dotstub.querry.model.DataInfo> apps = query();
        DataInfo lite = apps.get(1);
        lite.packageName = "com.example.alpha.lite";
        final DotStub.DownloadMultiTaskBuiler builder = DotStub.getInstance(app).getDownloadMTBuilder();
        builder.excuteByPackageName(apps.get(0));
        waitFor(new Condition() {
            public boolean met() {
                return done("com.example.alpha");
            }
        });
        builder.excuteByPackageName(lite);
        waitFor(new Condition() {
            public boolean met() {
                return done("com.example.alpha.lite");
            }
        });
        File liteApk = new File(DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha.lite").downPath);

        builder.delTaskByPkgName("com.example.alpha", null);
        waitFor(new Condition() {
            public boolean met() {
                return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.alpha") == null;
            }
        });
        assertTrue(liteApk.getPath(), liteApk.isFile());
    }

    private boolean done(String pkg) {
        DataInfo task = DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(pkg);
        return task != null && task.status == DataInfo.Status.DOWN_COMPLETE;
    }
}
