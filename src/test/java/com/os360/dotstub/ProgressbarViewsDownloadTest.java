package com.os360.dotstub;

import android.app.Activity;

import com.os360.dotstub.views.DownloadProgressbarItemTextView;
import com.os360.dotstub.views.DownloadProgressbarTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * An app's download bar, bound to a recommended app, downloads it: the list item's bar on a click,
 * the other bar when told to start; the item's bar then shows it full.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProgressbarViewsDownloadTest extends StoreServerSetup {

    @Test
    public void boundBarsDownloadTheirApps() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadProgressbarItemTextView item = new DownloadProgressbarItemTextView(screen)
                .buildDownPackageName(askStoreFor("com.example.beta").get(0));
        item.performClick();
        started("com.example.beta");
        downloadEndsWith("com.example.beta", "beta.apk");
        waitFor(new Condition() {
            public boolean met() {
                return item.getProgress() == 100;
            }
        });

        new DownloadProgressbarTextView(screen).buildDownPackageName(askStoreFor("com.example.alpha").get(0)).downStart();
        started("com.example.alpha");
        downloadEndsWith("com.example.alpha", "alpha.apk");
    }

    private void started(final String packageName) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName(packageName) != null;
            }
        });
    }
}
