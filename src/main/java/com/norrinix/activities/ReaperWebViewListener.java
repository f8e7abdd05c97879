/*
 * Forwards page events from WeakWebView to ReaperWebViewActivity, driving its progress bar, title,
 * error view and loaded state.
 */
package com.norrinix.activities;

import android.content.Context;
import android.view.View;

import com.norrinix.common.keyguard.Logger;
import com.norrinix.webview.WeakWebView;

class ReaperWebViewListener extends WeakWebView.WebViewListener {
	final ReaperWebViewActivity activity;

	ReaperWebViewListener(ReaperWebViewActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.showLoading();;
	}

	@Override
	public void onProgress(int progress) {
		activity.progressBar.setProgress(progress);
		// At 100 the bar is hidden here, before onFinish arrives.
		if (progress == 100) {
			// 加载完成
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(int code, String url) {
		Logger.w("ReaperWebViewActivity",
					String.format("onError code=%d,url=%s", code, url));
		// The code decides which error page showError displays.
		activity.showError(code);
	}

	@Override
	public void onReceivedTitle(String title) {
		activity.setTitleText(title);
	}

	@Override
	public void onFinish(boolean success) {
		activity.onPageLoaded(success);
	}
}
