/*
 * Callbacks a worker calls for its work, completion, stop and posted messages.
 */
package com.qihoo360.transfer.lib.intf;

public interface IXThreadListener {
	public void onThreadStop();
	public void onThreadWork();
	public void onThreadComplete();
	public void onInvoke(int what, Object info);
}
