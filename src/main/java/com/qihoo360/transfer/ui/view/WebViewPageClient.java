/*
 * WebView client that hands the WebView to WebViewEx.access$1500 when a page starts, when a page
 * finishes and when history updates, and then defers to the default behaviour.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewPageClient extends WebViewClient {
  final WebViewEx webView;
  
  public WebViewPageClient(WebViewEx webView) {
    this.webView = webView;
  }
  
  @Override
  public void doUpdateVisitedHistory(WebView wv, String url, boolean isReload) {
    WebViewEx.access$1500(webView, wv);
    super.doUpdateVisitedHistory(wv, url, isReload);
  }

  @Override
  public void onLoadResource(WebView wv, String url) {
    // Resource loads only get the default behaviour and do not notify WebViewEx.
    super.onLoadResource(wv, url);
  }

  @Override
  public void onPageFinished(WebView wv, String url) {
    WebViewEx.access$1500(webView, wv);
    super.onPageFinished(wv, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    WebViewEx.access$1500(webView, view);
    super.onPageStarted(view, url, favicon);
  }
}
