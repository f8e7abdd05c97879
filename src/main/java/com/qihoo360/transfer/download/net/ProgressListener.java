/*
 * Callback contract that receives a progress value as a single int.
 */
package com.qihoo360.transfer.download.net;

public interface ProgressListener {
	void onProgress(int progress);
}
