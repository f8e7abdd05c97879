package com.norrinix.webview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page events the ad web view reports to its listener as pages load.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewListenerTest {

    @Test
    public void pageOpenedAfterAFinishedPageIsReportedToo() {
        final List<String> events = new ArrayList<String>();
        WeakWebView.WebViewListener listener = new WeakWebView.WebViewListener(RuntimeEnvironment.getApplication()) {
            @Override public void onStart() { events.add("start"); }
            @Override public void onFinish(boolean success) { events.add("finish " + success); }
            @Override public void onError(int errorCode, String url) { events.add("error"); }
            @Override public void onReceivedTitle(String title) { }
            @Override public void onProgress(int progress) { }
        };
        listener.getWebViewClient().onPageStarted(null, "http://a.example/", null);
        listener.getWebViewClient().onPageFinished(null, "http://a.example/");
        // going back opens the earlier page without a url override
        listener.getWebViewClient().onPageStarted(null, "http://b.example/", null);
        listener.getWebViewClient().onPageFinished(null, "http://b.example/");
        listener.getWebViewClient().onPageFinished(null, "http://a.example/");
        assertEquals("[start, finish true, start, finish true]", events.toString());
    }
}
