/*
 * A listener with start and stop notifications and an onEvent call that carries an untyped Object
 * payload.
 */
package com.qihoo360.transfer.callback;

public interface Listener {

	public void onStart();

	public void onEvent(Object bm);

	public void onStop();
}
