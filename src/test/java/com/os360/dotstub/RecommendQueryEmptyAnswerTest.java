package com.os360.dotstub;

import static org.junit.Assert.assertEquals;

import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.querry.FXRecommendQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A recommendation query whose answer holds no app (the server left out every app the query
 * filters) tells its listener the answer is empty (-7005).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendQueryEmptyAnswerTest extends StoreServerSetup {

    @Test
    public void emptyAnswerIsReportedAsEmpty() throws Exception {
        final AtomicInteger code = new AtomicInteger(1);
        new FXRecommendQuery.Builder(app).buildQueryPid("1050")
                .buildFilterPackageNameList(Arrays.asList("com.example.alpha", "com.example.beta"))
                .buildCallbackListener(new QueryCallbackListenerAdapter() {
                    @Override
                    public void response(int result, String message) {
                        code.set(result);
                    }
                }).create().executeQerry();
        waitFor(new Condition() {
            public boolean met() {
                return code.get() != 1;
            }
        });
        assertEquals(-7005, code.get());
    }
}
