/*
 * Holds a user id and name, a string-to-string property map, a set of removed keys and a lock
 * object; all start null or empty.
 */
package com.os360.dotstub.statagent;

import java.util.HashMap;
import java.util.HashSet;

public class ProfileBuilder {
	
	private String userId;
	private String userName;
	private HashMap<String, String> properties;
	private HashSet<String> removedKeys;
	private final Object lock;
	
	
	public ProfileBuilder()
	{
		this.userId = null;
		this.userName = null;
		this.properties = new HashMap<String,String>();
		this.removedKeys = new HashSet<String>();
		this.lock = new Object();
	}
}
