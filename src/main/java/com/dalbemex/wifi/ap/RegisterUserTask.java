/*
 * Builds a user record for the access point side and registers it with the NIO server once that
 * server starts. The user's address is derived from the circle password through WifiApHelper, and
 * the helper's own IP is used when the prefix is DHCP. If the server fails to start, ApServer is
 * told through onRegisterServerFailed and no user is registered.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.dalbemex.wifi.hotspot.WifiApHelper;

// 注册登录用户
final class RegisterUserTask implements Runnable {

	final ApServer server;
	
	// -------------------------------------------------------------------------------------------------------------------

	/* package */RegisterUserTask(final ApServer inServer) {
		super();

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void run() {
		// 注册自己
		final NioUserInfo user = new NioUserInfo();
		user.account = "ApServer";
		user.nickName = "\u7334\u5b50";

		String password = null;
		try {
			password = ((ApCircleInfo) server.targetStatus.shareCircleInfo).password;
		} catch (final Exception e) {
			e.printStackTrace();
		}

		final String subnetPrefix = WifiApHelper.getSubnetPrefix(password);
		if (subnetPrefix.equals("DHCP")) {
			user.ip = WifiApHelper.intToIp(server.apHelper.getIpAddress());
		} else {
			// A returned prefix such as 192.168.43. gives the address 192.168.43.1.
			user.ip = subnetPrefix + "1";
		}

		user.listenPort = server.nioServer.getServerInfo().listenPort;
		// Here 0 is passed as the first argument, whereas the start task passes the circle's
		// maxClients.
		if (server.nioServer.startServer(0,
				server.handler)) {
			server.nioServer.registerUser(user);
		} else {
			server.onRegisterServerFailed();
		}
	}

	// -------------------------------------------------------------------------------------------------------------------

}
