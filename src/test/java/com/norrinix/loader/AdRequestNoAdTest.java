package com.norrinix.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo360.transfer.ReaperHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A splash ad request goes through the ad loader's cache and ends in its own no-ad path when the
 * ad platform's config can't be had.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestNoAdTest {

    @Test
    public void splashRequestFailsWithTheLoadersReasonWhenNoConfigComes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaperHelper.get().init(app, "app", "key");
        ReaperApi api = ReaperHelper.get().getReaperApi();

        final AtomicReference<String> failure = new AtomicReference<String>();
        final AtomicReference<List<AdInfo>> ads = new AtomicReference<List<AdInfo>>();
        String requestId = api.getAdRequester("1294", new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(String posId, List<AdInfo> list) {
                ads.set(list);
            }

            @Override
            public void onFailed(String posId, String code) {
                failure.set(posId + ":" + code);
            }
        }, true).requestAd();
        assertTrue(requestId != null && !requestId.isEmpty());

        long end = System.currentTimeMillis() + 5000;
        while (failure.get() == null && ads.get() == null) {
            assertTrue("answered", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ads.get());
        assertEquals("1294:update config failed", failure.get());
    }
}
