/*
 * Registration reply holding result, message and resp as plain strings; unlike
 * PushMsgListResultBean, result here is text rather than a nested bean.
 */
package com.zenlalio.message.bean;

public class UserRegisterResultBean {

	private String result;
	private String message;
	private String resp;
	
	
	public String getMessage() {
		return message;
	}
	public String getResp() {
		return resp;
	}
	public String getResult() {
		return result;
	}
	public void setMessage( String message ) {
		this.message = message;
	}
	public void setResp( String resp ) {
		this.resp = resp;
	}
	public void setResult( String result ) {
		this.result = result;
	}

	
}
