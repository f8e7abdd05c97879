/*
 * Serializable base for response models, defining the JSON key names for response and timestamp
 * and a sequence number that starts at 111.
 */
package com.zenlalio.appdata.upgrade.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	/** key for response field */
	public static final String RESPONSE_KEY = "response";	
	/** key for timestamp field */
	public static final String TIMESTAMP_KEY = "timestamp";
	private long sequence = 111;
	
	private long getSequence() {
		return sequence;
	}
	
	private void setSequence(long sequence) { 
		this.sequence = sequence;
	}
}
