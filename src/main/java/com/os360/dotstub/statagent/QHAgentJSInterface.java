/*
 * Wraps the given WebChromeClient in an InstallMyAppBackListener built with the context. It
 * installs that wrapper on the WebView and enables JavaScript for it. The two-argument constructor
 * supplies a plain WebChromeClient.
 */
package com.os360.dotstub.statagent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class QHAgentJSInterface {

	private WebChromeClient chromeClient;

	/**
	 * @param theWebView
	 * @param client
	 *            ：你的自身实现的WebChromeClient赋值给这里，然后才能通过 getWebChromeClient来重新设置WebView.setWebChromeClient
	 */
	public QHAgentJSInterface(Context context, WebView theWebView, WebChromeClient client) {
		// 包装传入的WebChromeClient
		chromeClient = new InstallMyAppBackListener(client, context);
		theWebView.setWebChromeClient(chromeClient);
		theWebView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * get webchromeclient object. to reset setWebChromeClient
	 */
	public WebChromeClient getWebChromeClient() {
		// Returns the wrapper built in the constructor, never the client that was passed in.
		return chromeClient;
	}

	public QHAgentJSInterface(Context context, WebView theWebView) {
		this(context, theWebView, new WebChromeClient());
	}
}
