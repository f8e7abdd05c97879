/*
 * Receives the update-info string fetched in the background, delivered on the handler's thread.
 */
package com.qihoo360.transfer.update;

public interface UpdateCallback
{
	public void onResult(String jsonObject);
}
