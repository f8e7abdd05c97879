/*
 * Takes messages on the looper given to the constructor. For what 256 it logs a line and posts
 * empty message 6 to the server's own handler, and it ignores every other code, so the server
 * learns of the change only through that relayed code.
 */
package com.dalbemex.wifi.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalbemex.nearfield.util.SDKLog;

// 处理热点关闭对内产生的相关通知
final class ApDisableHandler extends Handler {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ApDisableHandler(final ApServer inServer,
			final Looper defaultLooper) {
		super(defaultLooper);

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void handleMessage(final Message message) {

		// Message Loop switch string
		switch (message.what) {

		// RECEIVER_AP_DISABLE
		case 256: {
			SDKLog.log("registerApStateChange: RECEIVER_AP_DISABLE");
			// Only the code is passed on; any arguments or object carried by the incoming message
			// are dropped.
			server.handler.sendEmptyMessage(6);
		}
			break;

		default:
			break;
		}

	}

	// -------------------------------------------------------------------------------------------------------------------

}
