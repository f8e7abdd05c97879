package com.os360.dotstub.appoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

/**
 * The installed apps, read again while the last reading is still going on, are each listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActiveStateHelperTest {

    @Test
    public void refreshingTwiceListsEachInstalledAppOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 50; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        AppActiveStateHelper helper = new AppActiveStateHelper(app);
        helper.refresh();
        helper.refresh();

        List<String> apps = helper.getInstalledAllAppList();
        long end = System.currentTimeMillis() + 10000;
        while (apps.size() < 50 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(1000);
        assertTrue("listed: " + apps.size(), apps.size() >= 50);
        assertEquals(new HashSet<String>(apps).size(), apps.size());
    }
}
