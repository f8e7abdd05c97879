/*
 * Push registration callback that only logs: the device token on success, or both failure strings
 * on failure, with nothing stored.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.android.common.log.Log;
import com.umeng.message.IUmengRegisterCallback;

final class PushRegisterCallback implements IUmengRegisterCallback {
	final TransferApplication app;
	PushRegisterCallback(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void onSuccess(String deviceToken) {
		Log.e("TransferApplication","deviceToken :" + deviceToken);
	}

	@Override
	public final void onFailure(String s, String s1) {
		Log.e("TransferApplication", "s :" + s + "  [s1]" + s1);
	}
}
