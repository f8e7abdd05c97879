/*
 * Relays message 257, as it arrives on the looper passed to the constructor, to the server's
 * handler as empty message 516, and ignores every other code.
 */
package com.dalbemex.wifi.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 内部Handler，转发状态通知
final class ApEnableHandler extends Handler {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ApEnableHandler(final ApServer inServer,
			final Looper defaultLooper) {
		super(defaultLooper);

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void handleMessage(final Message message) {

		// Message Loop switch string
		switch (message.what) {

		case 257: {
			// The server handler gets a bare code, so any payload on the incoming message is lost
			// here.
			server.handler.sendEmptyMessage(516);
		}
			break;

		default:
			break;
		}

	}

	// -------------------------------------------------------------------------------------------------------------------

}
