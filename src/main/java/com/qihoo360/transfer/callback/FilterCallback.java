/*
 * A callback whose accept method gives a yes-or-no decision for a given Listener.
 */
package com.qihoo360.transfer.callback;

public interface FilterCallback extends BaseCallback {

	public boolean accept(Listener l);

}
