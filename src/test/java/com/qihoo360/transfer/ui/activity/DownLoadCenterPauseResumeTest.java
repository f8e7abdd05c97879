package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.download.DownloadProxy;
import cn.dorrorex.appstore.open.utils.DownloadConsts;

import com.os360.dotstub.StoreServerSetup;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The older download centre's row downloads its app through the store SDK's download module; paused
 * part-way and resumed, it ends with the whole APK the store (stand-in on loopback) serves.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadCenterPauseResumeTest extends StoreServerSetup {

    @BeforeClass
    public static void slowAlpha() throws Exception {
        serveAlphaSlowly();
    }

    /** The centre opened on a stored, not yet started download of 阿尔法 from the address given. */
    static DownLoadCenterAcitivity centreWithAlphaFrom(String url, Application app) throws Exception {
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUrl(url);
        task.setShowName("阿尔法");
        task.setOtherName("com.example.alpha");
        task.setFileVersion("1");
        task.setDownloadState(0);
        DownloadTaskDb.getInstance(app).addOrUpdateTask(task);
        DownLoadCenterAcitivity centre = Robolectric.buildActivity(DownLoadCenterAcitivity.class).setup().get();
        waitFor(() -> centre.adapter != null && centre.downloadList.size() == 2);
        return centre;
    }

    static void tapRowButton(DownLoadCenterAcitivity centre) {
        View row = centre.listView.getAdapter().getView(1, null, centre.listView);
        ((SwipeMenuLayout) row).getContentView().findViewById(R.id.login).performClick();
    }

    @Test
    public void pausedAndResumedRowEndsWithTheWholeApk() throws Exception {
        String url = "http://" + server.hostAndPort() + "/apk/alpha.apk";
        DownLoadCenterAcitivity centre = centreWithAlphaFrom(url, app);

        tapRowButton(centre);
        waitFor(() -> centre.downloadList.get(1).state == 4 && centre.downloadList.get(1).size > 0);
        tapRowButton(centre);
        waitFor(() -> centre.downloadList.get(1).state == 6);
        tapRowButton(centre);
        waitFor(() -> centre.downloadList.size() == 2 && "Done".equals(centre.downloadList.get(1).name));

        assertArrayEquals(Files.readAllBytes(new File(storeData.getParentFile(), "alpha.apk").toPath()),
                Files.readAllBytes(new File(centre.downloadList.get(1).url).toPath()));
        // the module answers the download's status by its id, and by a url it never had as none
        DownloadProxy module = SDKManager.getInstance().downloadProxy;
        assertEquals(DownloadConsts.STATUS_SUCCESS, module.getDownloadStatus(SDKManager.getInstance().getDownloadItemByUrl(url).id));
        assertEquals(0, module.getDownloadStatus("http://" + server.hostAndPort() + "/apk/beta.apk"));
    }
}
