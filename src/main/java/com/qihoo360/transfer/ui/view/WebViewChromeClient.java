/*
 * Chrome client that sends JavaScript prompts to WebViewEx.handleJsPrompt, and hands the WebView
 * to WebViewEx.access$1500 on progress and title changes.
 */
package com.qihoo360.transfer.ui.view;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebViewChromeClient extends WebChromeClient {
  final WebViewEx webView;

  public WebViewChromeClient(WebViewEx webView) {
    this.webView = webView;
  }

  @Override
  public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    // Only prompts from a WebViewEx are forwarded. Returning true in every case tells WebView the
    // prompt is handled, so no default dialog appears.
    if (view instanceof WebViewEx) {
      this.webView.handleJsPrompt(message, result);
    }
    return true;
  }

  @Override
  public final void onProgressChanged(WebView wv, int progress) {
    WebViewEx.access$1500(this.webView, wv);
    super.onProgressChanged(wv, progress);
  }

  @Override
  public final void onReceivedTitle(WebView wv, String title) {
    // Unlike onProgressChanged, this method does not call super.
    WebViewEx.access$1500(webView, wv);
  }
}
