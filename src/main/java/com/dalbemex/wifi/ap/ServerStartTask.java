/*
 * Waits briefly for the hotspot to report an IP, points the NIO server at the gateway address and
 * starts it. The result goes back to ApServer through onServerStarted or onServerStartFailed.
 */
package com.dalbemex.wifi.ap;

import com.qihoo360.transfer.android.common.log.Log;
import com.dalbemex.wifi.WifiApManager;
import com.dalbemex.wifi.hotspot.WifiApHelper;
import base.common.util.AppUtils;

// 启动服务端
final class ServerStartTask implements Runnable {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ServerStartTask(final ApServer inServer) {
		super();

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void run() {
		// 尝试等待3秒
		for (int i = 3; AppUtils.isEmpty(WifiApHelper.getApIpAddress()) && i > 0; i--) {
			// The address is checked before each sleep, and there are at most three one-second
			// sleeps. If the address appears after the first sleep, the check with i at 2 ends the
			// loop. An interrupt is only printed and does not end the wait.
			try {
				Thread.sleep(1000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 设置服务端地址
		server.nioServer.getServerInfo().ip = WifiApManager.getApGatewayAddress();
		// 启动服务
		try {
			// If startServer throws, the log line runs and onServerStartFailed is called.
			if (server.nioServer.startServer(server.targetStatus.shareCircleInfo.maxClients, server.handler)) {
				// The gateway address is set whether or not the wait saw an IP.
				Log.e("APTaskProcesser", "startServer OK");
				server.onServerStarted();
			} else {
				Log.e("APTaskProcesser", "startServer Failed");
				server.onServerStartFailed();
			}
		} catch (final Exception e) {
			Log.e("APTaskProcesser", "[Exception] " + e);
			server.onServerStartFailed();
		}
	}

	// -------------------------------------------------------------------------------------------------------------------

}
