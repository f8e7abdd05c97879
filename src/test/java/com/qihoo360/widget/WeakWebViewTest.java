package com.qihoo360.widget;

import static org.junit.Assert.assertEquals;

import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page events a web view reports to its listener as pages load.
 */
@RunWith(RobolectricTestRunner.class)
public class WeakWebViewTest {

    private final List<String> events = new ArrayList<String>();

    private WeakWebView.WebViewListener listener() {
        return new WeakWebView.WebViewListener(null, RuntimeEnvironment.getApplication()) {
            @Override public void onError(int errorCode, String url) { events.add("error"); }
            @Override public void onFinish(boolean success) { events.add("finish " + success); }
            @Override public void onProgress(int progress) { }
            @Override public void onReceivedTitle(String topbarTitle) { }
            @Override public void onStart() { events.add("start"); }
        };
    }

    @Test
    public void pageOpenedAfterAFinishedPageIsReportedToo() {
        WeakWebView view = new WeakWebView(RuntimeEnvironment.getApplication());
        WeakWebView.WebViewListener listener = listener();
        view.setWebViewListener(listener);
        WebViewClient client = listener.getWebViewClient();
        client.onPageStarted(view, "http://a.example/", null);
        client.onPageFinished(view, "http://a.example/");
        // going back opens the earlier page without a url override
        client.onPageStarted(view, "http://b.example/", null);
        client.onPageFinished(view, "http://b.example/");
        client.onPageFinished(view, "http://a.example/");
        assertEquals("[start, finish true, start, finish true]", events.toString());
    }

    @Test
    public void pageThatFailedStaysFailedWhenAPartOfItFailsAfter() {
        WeakWebView view = new WeakWebView(RuntimeEnvironment.getApplication());
        WeakWebView.WebViewListener listener = listener();
        view.setWebViewListener(listener);
        WebViewClient client = listener.getWebViewClient();
        client.onPageStarted(view, "http://a.example/", null);
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://a.example/");
        client.onReceivedError(view, WebViewClient.ERROR_FILE_NOT_FOUND, "no icon", "http://a.example/favicon.ico");
        client.onPageFinished(view, "http://a.example/");
        assertEquals("[start, error, finish false]", events.toString());
    }
}
