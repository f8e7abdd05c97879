/*
 * For a custom push message, posts a do-nothing runnable to the application's main looper; the
 * message itself is never read.
 */
package com.qihoo360.transfer;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

final class PushMessageHandler extends UmengMessageHandler {
	final TransferApplication app;
	PushMessageHandler(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void dealWithCustomMessage(Context context, UMessage msg) {
		new Handler(app.getMainLooper()).post(new EmptyRunnable(this));
	}
}
