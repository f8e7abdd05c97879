/*
 * Keeps contact, SMS and call-log counts in one eagerly created singleton, with a getter and
 * setter keyed by CommonInfo.Category. Any other category reads as 0, and writes to it are
 * ignored. It implements DataCenter's selection-change and load-end callbacks, but every callback
 * body is empty, so those notifications change nothing here. Counts start at 0 until set.
 */
package com.qihoo360.transfer.data;

import com.qihoo360.feichuan.business.media.model.CommonInfo;
import com.qihoo360.feichuan.engine.DataCenter;

public class DataController implements DataCenter.DataCenterChangedCallBack, DataCenter.DataLoadTaskEndCallBack {

	private static DataController instance = new DataController();
	
	private int smsCount = 0;
	private int callLogCount = 0;
	private int contactCount = 0;
	
	
	public static DataController getInstance(){
		
		if (instance == null) {
			instance = new DataController();
		}
		
		return instance;
	}
	
	/**
	 * For example, after setCatogeryCount(SMS, 25) this returns 25 for SMS and 0 for any category
	 * outside the three handled.
	 */
	public int getCatogeryCount (CommonInfo.Category category) {
		
		int count = 0;
		switch (category) {
		case CONTACT:
			count = contactCount;
			break;
		case SMS:
			count = smsCount;
			break;
		case CALLLOG:
			count = callLogCount;
			break;
		default:
			break;
		}
		
		return count;
	}
	
	public void setCatogeryCount (CommonInfo.Category category, int count) {
		
		switch (category) {
		case CONTACT:
			contactCount = count;
			break;
		case SMS:
			smsCount = count;
			break;
		case CALLLOG:
			callLogCount = count;
			break;
		default:
			break;
		}
	}
	public void onSelectedDataChanged() {

	}

	public void onDataLoadAppEnd() {

	}

	public void onDataLoadImageEnd() {

	}

	public void onDataLoadVideoEnd() {

	}

	public void onDataLoadMusicEnd() {

	}

	public void onDataLoadContactEnd() {

	}

	public void onDataLoadSMSEnd() {

	}

	public void onDataLoadCallLogEnd() {

	}

}
