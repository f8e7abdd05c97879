/*
 * Callback that receives a result string together with the key it belongs to.
 */
package com.zenlalio.message.listener;

public abstract interface CustormDataListener {

	public abstract void onDataReturned(String key, String result);
}
