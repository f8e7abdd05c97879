package com.norrinix.activities;

import com.norrinix.webview.ErrorView;

class ReaperWebViewActivity$4 implements ErrorView.OnRetryClickListener {
	final ReaperWebViewActivity activity;

	ReaperWebViewActivity$4(ReaperWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetryClick() {
		activity.retryLoad();
	}
}
