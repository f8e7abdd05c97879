package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.util.FileCategory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 旧版发送的"选应用": 文件浏览页按 APK 类别放上应用列表, 列出装在手机上的第三方应用;
 * 点选一个再点确定, 它就作为要发送的安装包交给 SendDataCenter.
 */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserAppPickTest {

    @After
    public void tearDown() {
        SendDataCenter.getInstance().clearAll();
    }

    @Test
    public void pickedAppIsHandedToTheSendCenter() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[4096]);
        out.close();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.notes";
        pkg.versionName = "2.0";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.nonLocalizedLabel = "Notes";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra("Category", FileCategory.APK);
        ActivityController<FileBrowserActivity> controller = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup();
        FileBrowserActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.thumb_grid);

        long end = System.currentTimeMillis() + 20000;
        while ((grid.getAdapter() == null || grid.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("the installed third-party app is listed", 1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.browse_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        List picked = SendDataCenter.getInstance().getData(FileCategory.APK);
        assertEquals(1, picked.size());
        assertEquals("com.example.notes", ((AppInfo) picked.get(0)).packageName);
        assertEquals(apk.getAbsolutePath(), ((AppInfo) picked.get(0)).getPath());
    }
}
