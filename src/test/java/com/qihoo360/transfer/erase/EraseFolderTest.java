package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SD-card erase that EraseActivity runs: every file on the card goes, and the progress it
 * reports climbs to 100 before the task ends.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseFolderTest {

    @Test
    public void erasingAFolderOfTwoFilesLeavesItEmptyAndProgressReachesTheEnd() throws Exception {
        // A mounted card that reports its size, as a phone's does (the erase skips an unmounted
        // card or one of size 0).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        File folder = new File(Environment.getExternalStorageDirectory(), "erase_me");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        for (String name : new String[]{"a.txt", "b.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
        assertEquals(2, folder.listFiles().length);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> progress = new ArrayList<Integer>();
        final boolean[] done = new boolean[1];
        DeleteSdcardTask task = new DeleteSdcardTask(host);
        task.addCallback(new TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(boolean result) {
                done[0] = true;
            }

            @Override
            public void onProgressUpdate(int p) {
                progress.add(p);
            }

            @Override
            public void onCancelled() {
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("task finished", done[0]);
        File[] left = folder.exists() ? folder.listFiles() : new File[0];
        assertEquals(0, left == null ? 0 : left.length);
        int max = 0;
        for (int p : progress) {
            max = Math.max(max, p);
        }
        assertEquals(100, max);
    }
}
