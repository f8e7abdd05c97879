/*
 * Worker contract: start it with a listener, stop it, and post messages to it.
 */
package com.qihoo360.transfer.lib.intf;

public interface IXThread extends IXBase{
	public boolean start(IXThreadListener listener);
	public void stop();
	public void invoke(int what, Object info);
}
