package com.qihoo360.transfer.ui.activity.inviteinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.inviteinstall.message.ContactSelectActivity;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The invite screen's three rows open the contact picker (invitation SMS), the Bluetooth share and
 * the hotspot share of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallMyAppRoutesTest {

    private static void assertRowOpens(Activity invite, int rowId, Class<? extends Activity> screen) {
        invite.findViewById(rowId).performClick();
        Intent started = shadowOf(invite).getNextStartedActivity();
        assertNotNull("nothing started for row " + rowId, started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirShareScreens() {
        InstallMyAppActivity invite = Robolectric.buildActivity(InstallMyAppActivity.class).setup().get();
        assertRowOpens(invite, R.id.rl_share_install_fun_message, ContactSelectActivity.class);
        assertRowOpens(invite, R.id.rl_share_install_fun_bluetooth, ShareInstallBluetooth.class);
        assertRowOpens(invite, R.id.rl_share_install_fun_no_flow, ShareInstallConnectedActivity.class);
    }

    /**
     * The hotspot can't come up on this machine: after its checks run out the screen says so and
     * closes, and back works again.
     */
    @Test
    public void hotspotThatNeverComesUpEndsTheScreen() throws Exception {
        ShareInstallConnectedActivity connected = Robolectric.buildActivity(ShareInstallConnectedActivity.class).setup().get();
        for (int i = 0; i < 100 && !connected.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(connected.isFinishing());
        assertEquals(connected.getString(R.string.share_install_connected_activity_0b00e1), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The Bluetooth row's screen opens, and its button hands the app's own package to Bluetooth (on
     * a phone that forbids handing out file:// links).
     */
    @Test
    public void bluetoothShareSendsTheAppsPackage() throws Exception {
        // as a phone does for an app targeting Android 7+: a file:// link handed out throws
        java.lang.reflect.Method fileUriDeath = android.os.StrictMode.class.getDeclaredMethod("enableDeathOnFileUriExposure");
        fileUriDeath.setAccessible(true);
        fileUriDeath.invoke(null);
        InstallMyAppActivity invite = Robolectric.buildActivity(InstallMyAppActivity.class).setup().get();
        invite.findViewById(R.id.rl_share_install_fun_bluetooth).performClick();
        Intent opened = shadowOf(invite).getNextStartedActivity();
        ShareInstallBluetooth bluetooth = Robolectric.buildActivity(ShareInstallBluetooth.class, opened).setup().get();

        bluetooth.findViewById(R.id.btn_share_install_fun_bluetooth_send).performClick();
        Intent share = shadowOf(bluetooth).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/vnd.android.package-archive", share.getType());
        assertEquals("com.android.bluetooth", share.getPackage());
    }
}
