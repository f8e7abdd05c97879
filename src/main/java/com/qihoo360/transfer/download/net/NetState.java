/*
 * Reports each connectivity broadcast to its instance listener as a flag that is true when the
 * active network is connected or connecting.
 */
package com.qihoo360.transfer.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.transfer.android.common.log.Log;

public class NetState extends BroadcastReceiver{
	private ConnectivityListener listener;
	
	public final void setListener(ConnectivityListener listener)
	  {
	    this.listener = listener;
	  }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 new NetworkHelper((byte) 0);
		 // setListener must be called before any broadcast arrives, since listener is used without
		 // a null check.
		 listener.onConnectivityChanged(NetworkHelper.isConnected()?true:false);
		 Log.e("netStatus", NetworkHelper.isConnected()+"");
	}

}
