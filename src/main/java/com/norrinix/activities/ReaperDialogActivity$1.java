package com.norrinix.activities;

import android.view.View;

class ReaperDialogActivity$1 implements View.OnClickListener {
	final ReaperDialogActivity activity;

	ReaperDialogActivity$1(ReaperDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
