package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.newphone.ShadowWifiDirectRadio;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The feichuan create-group screen, started as its main screen starts it, opens a Wi-Fi Direct
 * group (radio stand-in on loopback), starts the HTTP server, publishes the group and shows its
 * QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWifiDirectRadio.class})
@LooperMode(LooperMode.Mode.PAUSED)
public class FeichuanCreateGroupTest {

    @Before
    public void setUp() {
        System.setProperty("transfer.local.ip", "127.0.0.1");
        System.setProperty("xysdk.ap.gateway", "127.0.0.1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        DataTransferCenter.getInstance().closeServer();
        NanoHTTPServer.getInstance().stop();
        System.clearProperty("transfer.local.ip");
        System.clearProperty("xysdk.ap.gateway");
    }

    @Test
    public void createsGroupAndShowsQrCode() throws Exception {
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class)).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (!DataCenter.getInstance().isGroupOwner && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("group created", DataCenter.getInstance().isGroupOwner);
        assertFalse(create.isFinishing());
        assertNotNull(DataCenter.getInstance().apShareCircleInfo);
        assertEquals(View.VISIBLE, create.findViewById(R.id.group_createok_bg).getVisibility());
        assertNotNull(((android.widget.ImageView) create.findViewById(R.id.acc_self_info)).getDrawable());
    }
}
