/*
 * Keeps one shared loading dialog per process through getInstance: showLoading dismisses any
 * dialog still held, inflates the wait layout and shows a new non-animated dialog stored in the
 * dialog field. dismissLoading closes that dialog and clears the field.
 */
package com.zalrelor.android.netdisk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.zalrelor.android.netdisk.R;

public final class ProgressDialogManager {
	private static ProgressDialogManager instance = new ProgressDialogManager();
	private AlertDialog dialog;
	public final String showingFieldName = "mShowing";

	public ProgressDialogManager() {

	}

	public static ProgressDialogManager getInstance() {
		if (instance == null) {
			instance = new ProgressDialogManager();
		}
		return instance;
	}

	public final AlertDialog showLoading(Context mContext, int resId) {
		AlertDialog alertDlg = null;
		String msg = "";
		if (resId > 0) {
			msg = mContext.getResources().getString(resId);
		}
		if (mContext != null) {
			View transLayout = LayoutInflater.from(mContext).inflate(R.layout.netdisk_wait_progress, null);
			TextView messageView = ((TextView) transLayout.findViewById(R.id.message));
			// msg falls back to the default wait text when resId is not positive or resolves to
			// empty; msg becomes the dialog title, while the message view is always set to the
			// default wait text.
			if (msg == null || TextUtils.isEmpty(msg)) {
				msg = mContext.getString(R.string.zalrelor_netdisk_progress_wait);
			}
			messageView.setText(mContext.getString(R.string.zalrelor_netdisk_progress_wait));

			dismissLoading();
			// 5: progress style of the dialog builder
			dialog = new AlertDialog.Builder(mContext, 5).setView(transLayout).create();
			dialog.setTitle(msg);
			dialog.setCanceledOnTouchOutside(false);
			dialog.showNoAnimation();
			alertDlg = dialog;
		}
		return alertDlg;
	}

	public final void dismissLoading() {
		// Returns early for a null or hidden dialog, so repeated calls do nothing; after closing,
		// the field is nulled so the next showLoading starts fresh.
		if (dialog == null || dialog.isShowing() == false)
			return;
		dialog.setCancelable(true);
		dialog.dismiss();
		dialog.cancel();
		dialog = null;
	}
}
