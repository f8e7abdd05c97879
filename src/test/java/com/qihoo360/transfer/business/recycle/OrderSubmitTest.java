package com.qihoo360.transfer.business.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentOrderActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentOrderCompletedActivity;
import com.qihoo360.transfer.stubserver.RecycleServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The recycling order form: a bad phone number is refused on the spot, a complete form is sent to
 * the valuation server and the completed screen shows the price it confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitTest {

    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = new RecycleServer(new File("stubs/data/recycle/valuation.json"));
        server.start();
        System.setProperty("recycle.host", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("recycle.host");
    }

    private static void type(AssessmentOrderActivity order, int id, String text) {
        ((EditText) order.findViewById(id)).setText(text);
    }

    @Test
    public void refusesABadPhoneAndSubmitsACompleteOrder() throws Exception {
        // the assessment the order refers to, as the basic-info step asks for it
        JSONObject assessment = new JSONObject().put("model_id", "101").put("sub_options", "2000").put("f_channel", "110");
        assertTrue(RecycleApi.queryPriceInfo(RuntimeEnvironment.getApplication(), assessment.toString()));
        assertEquals("1500", RecycleSession.getInstance().getPrice());

        AssessmentOrderActivity order = Robolectric.buildActivity(AssessmentOrderActivity.class).setup().get();
        type(order, R.id.order_id_input, "12345");
        order.findViewById(R.id.submit_button).performClick();
        assertEquals(order.getString(R.string.order_id_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());

        type(order, R.id.order_id_input, "13800138000");
        type(order, R.id.saler_input, "张三");
        order.findViewById(R.id.select_button).performClick();
        ListView payTypes = (ListView) order.findViewById(R.id.list_merchants_selbutton);
        // the first pay type, Alipay
        payTypes.performItemClick(payTypes.getAdapter().getView(0, null, payTypes), 0, 0);
        type(order, R.id.name_input, "李四");
        type(order, R.id.account_input, "13800138000");
        order.findViewById(R.id.submit_button).performClick();

        Intent done = null;
        for (int i = 0; i < 200 && done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(order).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("order not confirmed", done);
        assertEquals(AssessmentOrderCompletedActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(1500, done.getIntExtra("orderPrice", 0));
        assertTrue(server.orders().get(0).getString("pay_channel").startsWith("支付宝|"));
        assertTrue(order.isFinishing());
        assertNotNull(Robolectric.buildActivity(AssessmentOrderCompletedActivity.class, done).setup().get());
    }
}
