/*
 * Binder returned from onBind, carrying the background music service instance to bound clients.
 */
package com.qihoo360.transfer;

import android.os.Binder;

final class ServiceBinder extends Binder {
	
	final BackgroundTransferService service;
	
	ServiceBinder(final BackgroundTransferService service) {
		this.service = service;
	}

}
