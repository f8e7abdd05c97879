package com.zenlalio.appdata;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page's client for AppDataAgentJSInterface: links "appdata:event?id=…&amp;label=…" record an
 * event; everything else goes to the app's own client, if any.
 */
final class DelegatingWebViewClient extends WebViewClient {
	private final AppDataAgentJSInterface owner;
	private final WebViewClient inner;

	DelegatingWebViewClient(AppDataAgentJSInterface owner, WebViewClient inner) {
		this.owner = owner;
		this.inner = inner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("appdata:")) {
			Uri uri = Uri.parse(url.replaceFirst("appdata:", "appdata://"));
			String id = uri.getQueryParameter("id");
			if (id != null) {
				String label = uri.getQueryParameter("label");
				if (label == null) {
					AppDataAgent.onEvent(owner.context, id);
				} else {
					AppDataAgent.onEvent(owner.context, id, label);
				}
			}
			return true;
		}
		return inner != null && inner.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (inner != null) {
			inner.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (inner != null) {
			inner.onPageFinished(view, url);
		}
	}
}
