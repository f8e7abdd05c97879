/*
 * Dialog built with the dialogstyle theme and the progress_dialog layout; its bar becomes visible
 * on the first setProgress call. show catches any exception from Dialog.show and logs it instead
 * of passing it on.
 */
package com.qihoo360.transfer.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.android.common.log.Log;

public final class ProgressDialog extends Dialog {

	private ProgressBar progressBar;

	public ProgressDialog(Context context) {
		super(context, R.style.dialogstyle);
		setContentView(R.layout.progress_dialog);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}


	public final void setProgress(int progress) {
	
		if (this.progressBar.getVisibility() != View.VISIBLE) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
		this.progressBar.setProgress(progress);
	}

	@Override
	public final void show() {
	
		try {
			super.show();
		} catch (Exception ex) {
		
			// The failure is only logged, under the "DialogFactory" tag, so callers cannot tell
			// whether the dialog appeared.
			Log.e("DialogFactory", "", ex);
		}
	}
}
