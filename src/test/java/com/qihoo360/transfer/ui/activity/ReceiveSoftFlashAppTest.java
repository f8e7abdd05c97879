package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.StoreServerSetup;
import com.qihoo360.transfer.util.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The received-apps screen: an app of the flash group (known by package name only) gets its details
 * from the store server (stand-in on loopback) and is downloaded; 热门推荐 does not list it again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceiveSoftFlashAppTest extends StoreServerSetup {

    private static ReceiveSoftActivity.GroupAppInfo flashRow(ReceiveSoftActivity a, String pkg) {
        for (ReceiveSoftActivity.GroupAppInfo row : new java.util.ArrayList<ReceiveSoftActivity.GroupAppInfo>(a.appGroupList)) {
            if (row.groupIndex == 1 && pkg.equals(row.downAppInfo.packageName)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void flashAppGetsItsDetailsAndIsDownloaded() throws Exception {
        // the apps a flash transfer left to fetch: package and name only
        File flash = new File(DataUtils.getSavePath("AppFlash"), "flashApp");
        flash.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(flash);
        out.write(new JSONArray().put(new JSONObject().put("pkgName", "com.example.beta").put("showName", "贝塔"))
                .toString().getBytes("UTF-8"));
        out.close();

        final ReceiveSoftActivity a = Robolectric.buildActivity(ReceiveSoftActivity.class).setup().get();
        // the query's answer fills the row and queues its download
        waitFor(() -> flashRow(a, "com.example.beta") != null
                && flashRow(a, "com.example.beta").downAppInfo.downUrl != null);
        assertTrue(flashRow(a, "com.example.beta").downAppInfo.downUrl.endsWith("/apk/beta.apk"));
        // 热门推荐 leaves out the app the flash group lists: only alpha is recommended
        waitFor(() -> a.headerList.get(0).count > 0);
        for (ReceiveSoftActivity.GroupAppInfo row : new java.util.ArrayList<ReceiveSoftActivity.GroupAppInfo>(a.appGroupList)) {
            assertTrue(row.groupIndex != 0 || "com.example.alpha".equals(row.downAppInfo.packageName));
        }
        waitFor(() -> {
            com.os360.dotstub.DotStub.DataBuilder.DataInfo task = com.os360.dotstub.DotStub.getInstance(a)
                    .getDataBuilder().executeTaskByPkgName("com.example.beta");
            return task != null && task.status == Status.DOWN_COMPLETE;
        });
        File apk = new File(com.os360.dotstub.DotStub.getInstance(a).getDataBuilder()
                .executeTaskByPkgName("com.example.beta").downPath);
        assertTrue(apk.getPath(), apk.isFile());
        assertEquals(20 * 1024, apk.length());
        // the answered list is not asked for again
        assertTrue(!flash.exists());
    }
}
