/*
 * A Runnable that holds an MMPluginOAuth, a receiver and a string; when run, it passes the
 * MMPluginOAuth and the string to a static MMPluginOAuth method.
 */
package com.tencent.mm.sdk.plugin;

final class b_2 implements Runnable {

	final MMPluginOAuth.Receiver c;
	final MMPluginOAuth a;
	final String b;

	b_2(MMPluginOAuth.Receiver receiver, MMPluginOAuth auth, String s) {
		this.c = receiver;
		this.a = auth;
		this.b = s;
	}
	
	@Override
	public void run() {
		MMPluginOAuth.access$1600(a, b);
	}
}
