/*
 * Process-wide singleton holding one shared DataInfo slot for screens to pass a detail record;
 * getInstence creates it lazily under the class lock.
 */
package com.os360.dotstub.ui;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

public class UiDataHelper {
	private static UiDataHelper instence;
	public  DataInfoViewHolder dataInfoViewHolder = new DataInfoViewHolder();
	
	private UiDataHelper() {
	}
	
	public synchronized static UiDataHelper getInstence() {
		if (instence == null) {
			instence = new UiDataHelper();
		}
		return instence;
	}
	
	public class DataInfoViewHolder {
		public DataInfo detailDataInfo;
	}
}
