package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.EraseActivity;
import com.qihoo360.transfer.ui.activity.TransferEraseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The erase tab: it counts the phone's data category by category into its total, then lets the
 * user erase; the confirmation, once its countdown ends, opens the erase screen to start at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferEraseScreenTest {

    @BeforeClass
    public static void storeServerOnLoopback() {
        // The app's start checks the store SDK's module for updates; keep that off the network.
        System.setProperty("appstore.base.url", "http://127.0.0.1:9/");
    }

    @Test
    public void eraseTabCountsThenOpensTheEraseScreen() throws Exception {
        TransferEraseActivity activity = Robolectric.buildActivity(TransferEraseActivity.class).setup().get();
        Button erase = (Button) activity.findViewById(R.id.erase_button);
        View detail = activity.findViewById(R.id.erase_detail_btn);
        assertFalse("erase waits for the scan", erase.isEnabled());

        long end = System.currentTimeMillis() + 30000;
        while (!erase.isEnabled()) {
            assertTrue("scan finished", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(String.valueOf(activity.totalCount), ((TextView) activity.findViewById(R.id.count_text)).getText().toString());

        erase.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button sure = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("confirm waits for its countdown", sure.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(sure.isEnabled());
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("rightnow", false));
        assertEquals(activity.totalCount, started.getLongExtra("total_count", -1));
    }
}
