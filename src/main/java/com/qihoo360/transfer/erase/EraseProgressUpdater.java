package com.qihoo360.transfer.erase;

import android.content.Context;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.backup.RootAuther;

import java.io.File;
import java.io.IOException;

final class EraseProgressUpdater implements Runnable {

	EraseProgressUpdater(EraseTask owner) {
		this.owner = owner;
	}

	final EraseTask owner;

	@Override
	public final void run() {
		owner.state += 2;
		if (owner.listener != null) {
			if (owner.completed) {
				if (!RootAuther.isRooted()) {
					return;
				}
				int progress = owner.getProgress();
				if (progress != -1) {
					if (progress < owner.progressValue) {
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
						owner.progressValue = progress;
					}
				}
			} else {
				if (owner.deletingTemp) {
					owner.progressValue = owner
							.computeProgress(owner.sdCardBytes);
				} else {
					owner.progressValue = owner.computeProgress(0L);
				}
			}
			owner.listener.onProgress(owner.progressValue);
		}
		owner.handler.postDelayed(this, 2000);
	}
}
