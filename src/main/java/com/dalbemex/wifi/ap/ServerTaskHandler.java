/*
 * Handles two codes on the given looper. Code 257 is relayed to the server's handler as empty
 * message 776, and code 771 makes the server's task runner run with that handler. Every other code
 * is ignored.
 */
package com.dalbemex.wifi.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

// 内部Handler，转发任务消息
final class ServerTaskHandler extends Handler {
	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ServerTaskHandler(final ApServer inServer,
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
			server.handler.sendEmptyMessage(776);
		}
			break;

		case 771: {
			// The call is made inside handleMessage, on the thread of the looper this handler was
			// built with.
			server.taskRunner.runTask(server.handler);
		}
			break;

		default:
			break;
		}

	}

	// -------------------------------------------------------------------------------------------------------------------

}
