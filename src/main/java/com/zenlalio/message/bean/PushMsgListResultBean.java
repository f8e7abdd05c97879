/*
 * Response envelope pairing a PushMsgListBean result with message and resp strings; all three are
 * plain references that stay null until their setters run.
 */
package com.zenlalio.message.bean;

public class PushMsgListResultBean {
	
	private PushMsgListBean result;
	
	private String message;
	private String resp;
	
	public String getMessage() {
		return message;
	}
	public String getResp() {
		return resp;
	}
	public PushMsgListBean getResult() {
		return result;
	}
	public void setMessage( String message ) {
		this.message = message;
	}
	public void setResp( String resp ) {
		this.resp = resp;
	}
	public void setResult( PushMsgListBean result ) {
		this.result = result;
	}

	
	
	
}
