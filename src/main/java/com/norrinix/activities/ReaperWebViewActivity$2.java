package com.norrinix.activities;

import android.view.View;

class ReaperWebViewActivity$2 implements View.OnClickListener {
	final ReaperWebViewActivity activity;

	ReaperWebViewActivity$2(ReaperWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
