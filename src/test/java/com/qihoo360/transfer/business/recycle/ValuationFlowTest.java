package com.qihoo360.transfer.business.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentOrderActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.AssessmentSearchActivity;
import com.qihoo360.transfer.business.recycle.ui.activity.ModelNumberActivity;
import com.qihoo360.transfer.stubserver.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The valuation flow against the loopback valuation server: brands and models listed from it, a
 * model picked, the basic question answered, and the price it quotes shown on the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ValuationFlowTest {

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

    /** Runs the main looper until the condition holds (background tasks talk to the server). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static TextView findText(View root, String text) {
        List<TextView> texts = new ArrayList<TextView>();
        collectTexts(root, texts);
        for (TextView t : texts) {
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void listsModelsFromServerAndShowsPriceForOne() throws Exception {
        final AssessmentSearchActivity search = Robolectric.buildActivity(AssessmentSearchActivity.class).setup().get();
        final ListView letters = (ListView) search.findViewById(R.id.result_list);
        waitFor(() -> RecycleApi.categories.size() > 0 && letters.getAdapter().getCount() > 0);

        // the brand row of "H" holds the chip of 华为
        int h = new String(new char[] { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H' }).indexOf('H');
        View row = letters.getAdapter().getView(h, null, letters);
        TextView huawei = findText(row, "华为");
        assertNotNull(huawei);
        huawei.performClick();

        ModelNumberActivity models = next(search, ModelNumberActivity.class);
        View table = models.findViewById(R.id.tableView);
        assertNotNull(findText(table, "Mate 8"));
        TextView p9 = findText(table, "P9");
        assertNotNull(p9);

        // a tap on the first row opens the basic info step for that model
        ((View) findText(table, "Mate 8").getParent().getParent()).performClick();
        assertEquals("101", RecycleSession.getInstance().getModelType());
        final AssessmentActivity assessment = next(models, AssessmentActivity.class);
        final View tip = assessment.findViewById(R.id.assessment_tip);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);

        assessment.findViewById(R.id.assessment_choice_no).performClick();
        assessment.findViewById(R.id.assessment_next).performClick();
        waitFor(() -> shadowOf(assessment).peekNextStartedActivity() != null);

        AssessmentOrderActivity order = next(assessment, AssessmentOrderActivity.class);
        String price = ((TextView) order.findViewById(R.id.price_text)).getText().toString();
        assertTrue(price, price.contains("1500"));
    }
}
