package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.activity.EraseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The erase screen driven through its buttons: it counts the card's files, the smash button's
 * confirmation counts down before it may be pressed, the delete empties the card's folder, the
 * wipe that follows runs its progress to 100% and the screen ends in its done state.
 */
@RunWith(RobolectricTestRunner.class)
public class EraseSmashTest {

    @BeforeClass
    public static void storeServerOnLoopback() {
        // The app's start checks the store SDK's module for updates; keep that off the network.
        System.setProperty("appstore.base.url", "http://127.0.0.1:9/");
    }

    private interface Condition {
        boolean holds();
    }

    private static void runUntil(String what, Condition condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static AlertDialog dialogOtherThan(Dialog previous) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != previous && latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    @Test
    public void smashButtonErasesAFolderOfTwoFilesAndTheWipeReachesItsEnd() throws Exception {
        // A mounted card with its size, and a default SMS app that is not this one, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "sms_default_application", "com.android.mms");
        final File folder = new File(Environment.getExternalStorageDirectory(), "erase_me");
        assertTrue(folder.mkdirs() || folder.isDirectory());
        for (String name : new String[]{"a.txt", "b.jpg"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(name.getBytes("UTF-8"));
            out.close();
        }

        final EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.erase_total_item_text_tv);
        // The loading dialog goes once the data and the card's file count are loaded; the two files
        // are then in the total.
        final Dialog loading = ShadowDialog.getLatestDialog();
        runUntil("the counts", new Condition() {
            @Override
            public boolean holds() {
                return !loading.isShowing() && Long.parseLong(total.getText().toString()) >= 2;
            }
        }, 20000);

        activity.findViewById(R.id.button_smash).performClick();
        final AlertDialog confirm = dialogOtherThan(loading);
        assertNotNull("smash asks for confirmation", confirm);
        Button sure = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("confirm waits for its countdown", sure.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(sure.isEnabled());
        sure.performClick();

        // The rows count down one category after another; then the wipe is offered.
        runUntil("the wipe prompt", new Condition() {
            @Override
            public boolean holds() {
                return dialogOtherThan(confirm) != null;
            }
        }, 60000);
        File[] left = folder.exists() ? folder.listFiles() : new File[0];
        assertEquals(0, left == null ? 0 : left.length);
        assertEquals("0", total.getText().toString());

        final TextView percent = (TextView) activity.findViewById(R.id.smash_progress_text_tv);
        dialogOtherThan(confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final StringBuilder seen = new StringBuilder();
        runUntil("the wipe's end", new Condition() {
            @Override
            public boolean holds() {
                seen.append(percent.getText()).append(' ');
                return !TransferApplication.getInstance().isWipeTaskRun()
                        && activity.getString(R.string.erase_done_without_root_button_text)
                        .equals(((Button) activity.findViewById(R.id.button_smash)).getText().toString());
            }
        }, 60000);
        assertTrue("progress reached 100%: " + seen, seen.toString().contains("100%"));
        assertFalse(TransferApplication.getInstance().isDeleteSDCardTaskRun());
    }

    @Test
    public void backDuringTheDeleteAsksThenClosesWithoutWiping() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "sms_default_application", "com.android.mms");
        File file = new File(Environment.getExternalStorageDirectory(), "keep.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();

        final EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.erase_total_item_text_tv);
        final Dialog loading = ShadowDialog.getLatestDialog();
        runUntil("the counts", new Condition() {
            @Override
            public boolean holds() {
                return !loading.isShowing() && Long.parseLong(total.getText().toString()) >= 1;
            }
        }, 20000);
        activity.findViewById(R.id.button_smash).performClick();
        AlertDialog confirm = dialogOtherThan(loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TransferApplication.getInstance().isDeleteSDCardTaskRun());

        // Back while the delete runs does not leave at once: it asks first.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog cancel = dialogOtherThan(confirm);
        assertNotNull("back asks before stopping", cancel);
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(TransferApplication.getInstance().isDeleteSDCardTaskRun());

        // The row animation still runs out, but no wipe is offered after a cancel.
        final Dialog last = ShadowDialog.getLatestDialog();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }

    @Test
    public void deleteReachesTheWipePromptWithNoDefaultSmsAppSet() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "gone.txt"));
        out.write(1);
        out.close();

        final EraseActivity activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        final TextView total = (TextView) activity.findViewById(R.id.erase_total_item_text_tv);
        final Dialog loading = ShadowDialog.getLatestDialog();
        runUntil("the counts", new Condition() {
            @Override
            public boolean holds() {
                return !loading.isShowing() && Long.parseLong(total.getText().toString()) >= 1;
            }
        }, 20000);
        activity.findViewById(R.id.button_smash).performClick();
        final AlertDialog confirm = dialogOtherThan(loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("the wipe prompt", new Condition() {
            @Override
            public boolean holds() {
                return dialogOtherThan(confirm) != null;
            }
        }, 60000);
    }
}
