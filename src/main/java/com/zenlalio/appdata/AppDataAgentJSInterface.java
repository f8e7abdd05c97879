/*
 * Turns on JavaScript for a WebView and installs a DelegatingWebViewClient built from this object
 * and an optional caller-supplied WebViewClient. The two-argument constructor passes null for that
 * client.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppDataAgentJSInterface
{
  
  Context context;
    
  public AppDataAgentJSInterface(Context context, WebView webView) {
    super();
    this.context = context;
    WebView pageView = webView;
    pageView.getSettings().setJavaScriptEnabled(true);
    pageView.setWebViewClient(new DelegatingWebViewClient(this, null));
  }

  public AppDataAgentJSInterface(Context context, WebView webView, WebViewClient webViewClient) {
    super();
    this.context = context;
    WebView pageView = webView;
    pageView.getSettings().setJavaScriptEnabled(true);
    pageView.setWebViewClient(new DelegatingWebViewClient(this,webViewClient));
  }
 
 }
