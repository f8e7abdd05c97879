/*
 * Polls erase progress on the owner's handler every two seconds and passes it to the owner's
 * callback, reading and writing the owner's mUseSecond and mTotalProgress fields. While data is
 * being erased it needs root. A reading lower than the last one creates an erase_stop file in app
 * storage and ends the polling loop.
 */
package com.qihoo360.transfer.erase;

import android.content.Context;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.backup.RootAuther;

import java.io.File;
import java.io.IOException;

final class EraseProgressUpdater implements Runnable {

	EraseProgressUpdater(WipeFileTask owner) {
		this.owner = owner;
	}

	final WipeFileTask owner;

	@Override
	public final void run() {
		// Counts elapsed seconds in steps of two to match the repost delay below, and counts them
		// even when no callback is set.
		owner.mUseSecond += 2;
		if (owner.mCallback != null) {
			if (owner.isErasingData) {
				if (!RootAuther.isRooted()) {
					// Returning here ends the loop, because the runnable is not posted again.
					return;
				}
				int progress = owner.getProgressOnData();
				// A reading of -1 is skipped, so the stored progress is kept and reported again.
				if (progress != -1) {
					if (progress < owner.mTotalProgress) {
						// Progress went backwards: leave a stop marker and stop polling
						if (AppConfig.enabled)
							Log.d("123",
									"progress < mTotalProgress !!!!!!!!!!!!!!!!!!!!!!");

						Context context = TransferApplication.getInstance()
								.getApplicationContext();
						File file = new File(context.getFilesDir()
								.getAbsolutePath() + File.separator + "erase_stop");
						if (!file.exists())
							try {
								file.createNewFile();
							} catch (IOException e) {
							}
						return;
					} else {
						owner.mTotalProgress = progress;
					}
				}
			} else {
				if (owner.isErasingSdcard2) {
					// getProgress is given availableSdcardSize when the second sdcard is being
					// erased and 0 otherwise.
					owner.mTotalProgress = owner
							.getProgress(owner.availableSdcardSize);
				} else {
					owner.mTotalProgress = owner.getProgress(0L);
				}
			}
			owner.mCallback.onProgressUpdate(owner.mTotalProgress);
		}
		// Posts itself again, so only the early returns above stop polling.
		owner.mHandler.postDelayed(this, 2000);
	}
}
