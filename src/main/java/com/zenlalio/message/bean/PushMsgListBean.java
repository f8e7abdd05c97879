/*
 * Wraps a raw List of messages, stored and returned as the same reference; callers cast the
 * elements themselves.
 */
package com.zenlalio.message.bean;

import java.util.List;

public class PushMsgListBean {
	private List	pushMsgList;	// 消息列表

	public List getPushMsgList() {
		return pushMsgList;
	}

	public void setPushMsgList( List pushMsgList ) {
		this.pushMsgList = pushMsgList;
	}

	
}
