/*
 * WebView client for a FeedbackWebView, built on WebViewPageClient. Page start, page finish and
 * key events go to the parent class unchanged, load errors are ignored, and each URL the page
 * navigates to is loaded in the same WebView.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;

final class FeedbackWebViewClient extends WebViewPageClient
{

    FeedbackWebViewClient(FeedbackWebView feedbackwebview, WebViewEx webviewex)
    {
        super(webviewex);
        view = feedbackwebview;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        super.onPageStarted(view, url, bitmap);
    }

    /**
     * Errors are dropped: nothing is shown or passed to the parent class.
     */
    @Override
    public void onReceivedError(WebView webview, int errorCode, String s, String s1)
    {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Returning true after loadUrl marks the navigation as handled here, so the link opens
        // inside this WebView.
        webview.loadUrl(s);
        return true;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        return super.shouldOverrideKeyEvent(view, event);
    }

    final FeedbackWebView view;
}
