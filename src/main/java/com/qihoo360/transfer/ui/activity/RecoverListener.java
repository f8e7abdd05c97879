/*
 * Turns restore progress callbacks into messages on the activity's handler, so RecoverHandler does
 * the view work on its own thread. onStart sends 3 and onFinish sends 2. onProgress sends 1 with
 * the overall percent in arg1 and the matching pending StorageInfo in obj.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;

final class RecoverListener implements RecordProgressListener {

	final RecoringDataActivity activity;

	RecoverListener(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		if (com.qihoo360.transfer.config.DebugConfig.DEBUG)
			Log.e("RecoringDataActivity", "onRecoverEnd");
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public final void onProgress(int total, int finished,
			FileCategory category, int curCategoryTotal, int curCategoryDealed,
			String fileHandled) {
		if (com.qihoo360.transfer.config.DebugConfig.DEBUG) {
			Log.e("RecoringDataActivity",
					(new StringBuilder("onRecoverProgress curGategory = "))
							.append(category).toString());
			Log.e("RecoringDataActivity",
					(new StringBuilder("onRecoverProgress curCategoryTotal = "))
							.append(curCategoryTotal).toString());
			Log.e("RecoringDataActivity",
					(new StringBuilder("onRecoverProgress curCategoryDealed = "))
							.append(curCategoryDealed).toString());
		}
		Message message = new Message();
		message.what = 1;
		// For example, finished 37 of total 50 gives 0.74 * 100 = 74. With total 0 and finished
		// above 0, the division is infinite, the int cast yields Integer.MAX_VALUE and the cap
		// below turns it into 100.
		message.arg1 = (int) (((double) finished / (double) total) * 100D);
		if (message.arg1 >= 100)
			message.arg1 = 100;
		StorageInfo info = null;
		int pendingCount = activity.pendingItems.size();
		// Looks for the first pending item whose stats equals the category. info is reset to null
		// on each miss, so no match leaves it null. dealedCount is capped at totalCount, so 12
		// handled of 10 shows 10.
		for (int i = 0; i < pendingCount; i++) {
			info = (StorageInfo) activity.pendingItems.get(i);
			if (category == info.stats) {
				info.dealedCount = curCategoryDealed;
				if (info.dealedCount > info.totalCount) {
					info.dealedCount = info.totalCount;
				}
				info.currentFile = fileHandled;
				break;
			} else {
				info = null;
			}
		}

		// Progress for a category with no pending item sends no message, so its percent is dropped
		// as well.
		if (info != null) {
			message.obj = info;
			activity.handler.sendMessage(message);
		}
	}

	@Override
	public final void onStart() {
		if (com.qihoo360.transfer.config.DebugConfig.DEBUG)
			Log.e("RecoringDataActivity", "onTryRoot");
		activity.handler.sendEmptyMessage(3);
	}
}
