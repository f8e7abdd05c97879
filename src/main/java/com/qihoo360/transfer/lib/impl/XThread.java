/*
 * Runs a listener's onThreadWork on a background thread and delivers its other callbacks on the
 * main thread. start stores the listener, marks the object busy and starts the thread. When the
 * work returns or throws, a main-looper Handler gets a completion message, calls onThreadComplete
 * and then clear, so start works again. invoke posts a what/obj pair to onInvoke.
 */
package com.qihoo360.transfer.lib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.lib.intf.IXThread;
import com.qihoo360.transfer.lib.intf.IXThreadListener;

public class XThread implements IXThread{

	/**
	 * Reserved message code for completion; invoke with what 1000 would be taken as completion and
	 * never reach onInvoke.
	 */
	private final static int VALUE_INT_MESSAGEID_THREAD = 1000;
	
	private Thread thread = null;
	IXThreadListener iXThreadListener = null;
	private boolean bWork = false;
	Handler handler = null;
	
	public XThread() {
		super();
		
		_init();
	}
	
	private void _init() {
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				if(msg.what == VALUE_INT_MESSAGEID_THREAD) {
					if (iXThreadListener != null) {
						iXThreadListener.onThreadComplete();
						// Runs after onThreadComplete, so a start call made inside that callback
						// returns false.
						clear();
					}
				} else {
					if (iXThreadListener != null) {
						iXThreadListener.onInvoke(msg.what, msg.obj);
					}
				}
			}
		};
		
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (iXThreadListener != null) {
					try {
						iXThreadListener.onThreadWork();
						
						Message msg = new Message();
						msg.what = VALUE_INT_MESSAGEID_THREAD;
						// This is reached only if onThreadWork returns normally. If it throws,
						// the catch below sends the same completion message.
						handler.sendMessage(msg);
					} catch(Exception e) {
						Log.e("XThread", "[_init][thread][Exception]" + e);
						handler.sendEmptyMessage(VALUE_INT_MESSAGEID_THREAD);
					}
				}
			}
		});
	}
	
	@Override
	public boolean isSingleton() {

		return false;
	}

	@Override
	public boolean start(IXThreadListener iXThreadListener) {
		
		if(bWork || iXThreadListener == null)
			return false;
		
		bWork = true;
		this.iXThreadListener = iXThreadListener;
		// A Java Thread can be started only once, so after a finished run _init builds a fresh
		// thread and handler before starting.
		if(thread.getState() != Thread.State.NEW)
			_init();
		thread.start();
		
		return true;
	}

	@Override
	public void stop() {
		
	}
	
	public void interrupt(){
		thread.interrupt();
	}

	@Override
	public void invoke(int what, Object info) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = info;
		handler.sendMessage(msg);
	}
	
	final void clear() {
		bWork = false;
		iXThreadListener = null;
	}
	
}
