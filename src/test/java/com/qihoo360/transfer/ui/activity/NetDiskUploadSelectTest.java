package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.qihoo360.transfer.R;
import com.zalrelor.android.netdisk.model.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The local-file picker for uploads: it lists a folder (folders first, then files with an
 * extension, hidden ones left out), a checked file counts on the upload button, and entering a
 * sub-folder lists that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskUploadSelectTest {

    private static void write(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
    }

    private static void waitForList(NetDiskUploadSelectListActivity activity, String path) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.loadingView.getVisibility() == View.GONE && !activity.fileItems.isEmpty()
                    && path.equals(((FileItem) activity.fileItems.get(0)).getParentPath())) {
                return;
            }
            SystemClock.sleep(20);
        }
        throw new AssertionError("folder not listed: " + path);
    }

    @Test
    public void listsFolderChecksFileAndEntersSubFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "uploadpick");
        File sub = new File(dir, "photos");
        assertTrue(sub.mkdirs());
        write(new File(dir, "b.txt"));
        write(new File(dir, "a.jpg"));
        write(new File(dir, "noext"));
        write(new File(dir, ".hidden.txt"));
        write(new File(sub, "c.png"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", dir.getAbsolutePath());
        intent.putExtra("ROOTPATH", dir.getAbsolutePath());
        intent.putExtra("SELECTPATH", dir.getAbsolutePath());
        ActivityController<NetDiskUploadSelectListActivity> controller =
                Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup();
        NetDiskUploadSelectListActivity activity = controller.get();
        waitForList(activity, dir.getAbsolutePath());

        assertEquals(3, activity.fileItems.size());
        assertEquals("photos", ((FileItem) activity.fileItems.get(0)).getName());
        assertEquals("a.jpg", ((FileItem) activity.fileItems.get(1)).getName());
        assertEquals("b.txt", ((FileItem) activity.fileItems.get(2)).getName());
        assertEquals(1, ((FileItem) activity.fileItems.get(1)).getFileType());

        // the user taps a.jpg's check box
        ListView list = activity.findViewById(R.id.netdisk_upload_select_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(1, null, list);
        CompoundButton box = ((com.zalrelor.android.netdisk.view.ListViewItem) row).getCheckBox();
        box.performClick();
        Button upload = activity.findViewById(R.id.netdisk_upload_select_btn);
        assertEquals(activity.getString(R.string.net_disk_upload_select_list_activity_0b01be, 1),
                upload.getText().toString());
        assertTrue(activity.selectedNames.contains(new File(dir, "a.jpg").getAbsolutePath()));

        // open the folder
        list.performItemClick(row, 0, 0);
        waitForList(activity, sub.getAbsolutePath());
        assertEquals(1, activity.fileItems.size());
        assertEquals("c.png", ((FileItem) activity.fileItems.get(0)).getName());
        assertTrue(activity.selectedNames.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fileCheckedInTheOldFolderIsNotUploadedFromTheNewOne() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "uploadstale");
        File sub = new File(dir, "photos");
        assertTrue(sub.mkdirs());
        write(new File(dir, "a.jpg"));
        write(new File(sub, "c.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetDiskUploadSelectListActivity.class);
        intent.putExtra("FILE_TYPE", 7);
        intent.putExtra("PATH", dir.getAbsolutePath());
        intent.putExtra("ROOTPATH", dir.getAbsolutePath());
        intent.putExtra("SELECTPATH", dir.getAbsolutePath());
        NetDiskUploadSelectListActivity activity =
                Robolectric.buildActivity(NetDiskUploadSelectListActivity.class, intent).setup().get();
        waitForList(activity, dir.getAbsolutePath());

        // a.jpg is checked, then the photos folder is opened and upload pressed with nothing checked
        ListView list = activity.findViewById(R.id.netdisk_upload_select_list);
        View row = list.getAdapter().getView(1, null, list);
        ((com.zalrelor.android.netdisk.view.ListViewItem) row).getCheckBox().performClick();
        list.performItemClick(row, 0, 0);
        waitForList(activity, sub.getAbsolutePath());
        activity.findViewById(R.id.netdisk_upload_select_btn).performClick();
        assertEquals(activity.getString(R.string.select_least_one_folder_upload), ShadowToast.getTextOfLatestToast());
    }
}
