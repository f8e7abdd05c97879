package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.qihoo360.feichuan.feedback.common.http.utils.BuildConfig;
import com.qihoo360.feichuan.feedback.common.http.utils.Url;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.stubserver.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * A feedback text typed on the feedback screen reaches the (loopback) feedback server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {

    private FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedbackServer();
        server.start();
        System.setProperty("transfer.feedback.host", server.getHostAndPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("transfer.feedback.host");
    }

    @Test
    public void feedbackTextReachesTheServer() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.content_input);
        input.setText("传输很快，谢谢");
        screen.findViewById(R.id.send_btn).performClick();

        FeedbackServer.Upload upload = server.awaitUpload(20, TimeUnit.SECONDS);
        assertNotNull("no feedback upload arrived", upload);
        assertTrue(upload.query, upload.query.contains("method=report"));
        assertTrue(upload.query, upload.query.contains("type=00"));
        assertTrue(upload.body, upload.body.contains("Transfer:传输很快，谢谢"));

        // the screen reports success and closes
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachReserveHostTypeTakesItsOwnHost() {
        BuildConfig.getHostReserve1().put(BuildConfig.HOST_KEY_ANALYTICS, "reserve1.example");
        BuildConfig.getHostReserve2().put(BuildConfig.HOST_KEY_ANALYTICS, "reserve2.example");
        assertEquals("reserve1.example", Url.getHost(BuildConfig.HOST_KEY_ANALYTICS, BuildConfig.HOST_TYPE_RESERVE_1));
        assertEquals("reserve2.example", Url.getHost(BuildConfig.HOST_KEY_ANALYTICS, BuildConfig.HOST_TYPE_RESERVE_2));
    }

    @Test
    public void deviceIdWithoutPhoneStatePermissionIsGeneratedPerDevice() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        String deviceId = SystemUtils.getDeviceId(context);
        assertNotNull(deviceId);
        // the placeholder MAC (colons dropped) that Android 6 and later give every app
        assertNotEquals("020000000000", deviceId);
    }

    @Test
    public void pastePastTheLimitKeepsTheFirst200Characters() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.content_input);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 198; i++) {
            text.append('a');
        }
        input.setText(text);
        input.setSelection(198);
        input.getText().insert(198, "bcdef");
        assertEquals(text + "bc", input.getText().toString());
        assertEquals(200, input.getSelectionStart());
    }
}
