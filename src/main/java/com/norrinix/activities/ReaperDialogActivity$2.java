package com.norrinix.activities;

import android.view.View;

import com.norrinix.common.keyguard.Logger;

class ReaperDialogActivity$2 implements View.OnClickListener {
	final ReaperDialogActivity activity;

	ReaperDialogActivity$2(ReaperDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.dialogInterface.onClickOk();
		} catch (Exception e) {
			Logger.w("ReaperDialogActivity", "onClickOk exception: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
		activity.finish();
	}
}
