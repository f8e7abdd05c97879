/*
 * Holds a single pass-through string, toparm, behind a plain getter and setter.
 */
package com.zenlalio.message.bean;

public class PushuserDefinedBean {

	
	
	private String toparm;	// 消息透传


	public String getToparm() {
		return toparm;
	}


	public void setToparm( String toparm ) {
		this.toparm = toparm;
	}

	

}
