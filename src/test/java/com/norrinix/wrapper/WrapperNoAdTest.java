package com.norrinix.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * With offline use allowed and a splash position the device kept from the ad platform's last
 * answer, a request goes to the position's ad network wrapper (aiclk), which answers with no ad,
 * and the request ends in the loader's "tried every source" path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WrapperNoAdTest {

    @Test
    public void splashRequestPassesTheNetworkWrapperAndEndsWithNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_reaper_config", Context.MODE_PRIVATE).edit()
                .putString("adv_pos_list", "[{\"adv_pos_id\":\"1294\",\"adv_type\":\"openapp_adv\","
                        + "\"adv_cache_enable\":\"0\",\"cmn\":\"1\","
                        + "\"adv_sense\":[{\"ads_name\":\"aiclk\",\"ads_posid\":\"slot-7\",\"adn\":\"1\"}]}]")
                .commit();

        ReaperApi api = ReaperInit.init(app);
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("ALLOW_OFFLINE", true);
        api.initConfigValue(config);
        api.init(app, "app", "key", false);

        final AtomicReference<String> failure = new AtomicReference<String>();
        final AtomicReference<List<AdInfo>> ads = new AtomicReference<List<AdInfo>>();
        api.getAdRequester("1294", new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(String posId, List<AdInfo> list) {
                ads.set(list);
            }

            @Override
            public void onFailed(String posId, String code) {
                failure.set(posId + ":" + code);
            }
        }, true).requestAd();

        long end = System.currentTimeMillis() + 5000;
        while (failure.get() == null && ads.get() == null) {
            assertTrue("answered", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ads.get());
        assertEquals("1294:try all ads not get ad.", failure.get());

        boolean wrapperAnswered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdCacheManager")) {
            wrapperAnswered |= item.msg.contains("ad response failed") && item.msg.contains("Aiclk app id is null");
        }
        assertTrue("the aiclk wrapper answered the request", wrapperAnswered);
    }

    @Test
    public void akAdAnswerAfterTheTimeoutGivesNoSecondFailure() throws Exception {
        AKAdSDKWrapper wrapper = new AKAdSDKWrapper();
        wrapper.context = RuntimeEnvironment.getApplication();
        final List<AdResponse> answers = new ArrayList<AdResponse>();
        AKAdSDKWrapper.AKAdRequester requester = wrapper.new AKAdRequester(
                new AdRequest("r1", "1294", "slot-7", "feed_adv", 1, "app", "pkg"), new AdResponseListener() {
                    @Override
                    public void onAdResponse(AdResponse adResponse) {
                        answers.add(adResponse);
                    }
                });
        requester.startTime = System.currentTimeMillis() - 11000;
        // the ten second timeout fires, then the SDK's answer to the request comes
        wrapper.handler.handleMessage(Message.obtain(wrapper.handler, 1, requester));
        Method load = AKAdSDKWrapper.AKAdRequester.class.getDeclaredMethod("requestNativeAd");
        load.setAccessible(true);
        load.invoke(requester);

        assertEquals(1, answers.size());
    }

    @Test
    public void aWrapperRequestThatThrowsAnswersTheListenerWithAFailure() {
        FancyWrapper wrapper = new FancyWrapper() {
            @Override
            public AdResponse requestAdSync(AdRequest adRequest) {
                throw new IllegalStateException("network is unreachable");
            }
        };
        final List<AdResponse> answers = new ArrayList<AdResponse>();
        new AdRequestTask(wrapper, new AdRequest("r1", "1294", "slot-7", "feed_adv", 1, "app", "pkg"),
                new AdResponseListener() {
                    @Override
                    public void onAdResponse(AdResponse adResponse) {
                        answers.add(adResponse);
                    }
                }).run();

        assertEquals(1, answers.size());
        assertFalse(answers.get(0).isSuccess());
    }
}
