/*
 * Wraps a raw List of user data, stored and returned as the same reference without element typing.
 */
package com.zenlalio.message.bean;

import java.util.List;

public class UserListData {
	
	private List userdataList;

	public List getUserdataList() {
		return userdataList;
	}

	public void setUserdataList( List userdataList ) {
		this.userdataList = userdataList;
	}
	
	

}
