package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.ShareInstallActivity;
import com.qihoo360.feichuan.activity.WebShareFileActivity;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Each help, settings, feedback, update and share screen opens from its route: the home drawer,
 * the help screen, the help menu and the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenRoutesTest {

    private static Intent clickAndGetStarted(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started for view " + viewId, started);
        return started;
    }

    private static void assertOpens(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // the screen itself opens from that intent
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(opened);
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        TransferActivity home = Robolectric.buildActivity(TransferActivity.class).create().get();
        assertOpens(clickAndGetStarted(home, R.id.help_layout), HelpActivity.class);
        assertOpens(clickAndGetStarted(home, R.id.setting_layout), SettingActivity.class);

        Intent weixin = clickAndGetStarted(home, R.id.weixin_layout);
        assertEquals("rlIntroduction", weixin.getStringExtra("from"));
        assertOpens(weixin, WhySmashActivity.class);

        Intent pc = clickAndGetStarted(home, R.id.pc_transfer_layout);
        assertEquals("rlNotes", pc.getStringExtra("from"));
        assertOpens(pc, WhySmashActivity.class);

        assertOpens(clickAndGetStarted(home, R.id.share_layout), ShareInstallActivity.class);
    }

    @Test
    public void titleBarShareInstallOpensTheShareScreen() {
        TransferActivity home = Robolectric.buildActivity(TransferActivity.class).create().get();
        assertOpens(clickAndGetStarted(home, R.id.tv_right), ShareInstallActivity.class);
    }

    @Test
    public void helpScreensOpenFeedbackAndTheHelpPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertOpens(clickAndGetStarted(help, R.id.rlFeedback), FeedBackActivity.class);
        assertOpens(clickAndGetStarted(help, R.id.rlProblem), HelpMoreActivity.class);

        String[] froms = { "rlIntroduction", "rlProblem", "rlNotes" };
        int[] ids = { R.id.rlIntroduction, R.id.rlProblem, R.id.rlNotes };
        for (int i = 0; i < ids.length; i++) {
            HelpMoreActivity more = Robolectric.buildActivity(HelpMoreActivity.class).setup().get();
            Intent page = clickAndGetStarted(more, ids[i]);
            assertEquals(froms[i], page.getStringExtra("from"));
            assertOpens(page, WhySmashActivity.class);
            assertTrue(more.isFinishing());
        }
    }

    @Test
    public void shareScreenOpensTheWebShareOfTheAppItself() {
        ShareInstallActivity share = Robolectric.buildActivity(ShareInstallActivity.class).setup().get();
        Intent web = clickAndGetStarted(share, R.id.free_down_fc);
        assertEquals(WebShareFileActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("self", web.getStringExtra("type"));
        assertTrue(FastTransferApplication.getInstance().getShareSelfState());
        assertNotNull(Robolectric.buildActivity(WebShareFileActivity.class, web).create().get());
    }

    @Test
    public void oldPhoneOnAMiPhoneWithSavedWifiOpensTheScannerWhenTheMiuiVersionCannotBeRead() {
        ShadowBuild.setBrand("xiaomi");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.addNetwork(new WifiConfiguration());
        TransferActivity home = Robolectric.buildActivity(TransferActivity.class).create().get();
        // no getprop here, so the version property reads as null
        assertEquals(CaptureActivity.class.getName(), clickAndGetStarted(home, R.id.old_phone).getComponent().getClassName());
    }
}
