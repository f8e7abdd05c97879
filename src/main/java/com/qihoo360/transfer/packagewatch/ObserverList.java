/*
 * Keeps a list of observer objects without duplicates: add ignores an object already present by
 * equals, and remove drops one equal object.
 */
package com.qihoo360.transfer.packagewatch;

import java.util.ArrayList;
import java.util.List;

public abstract class ObserverList {

	public List items = new ArrayList();
	
	public void clear(){
		this.items.clear();
	}
	
	public void add(Object t){
		if(!this.items.contains(t)){
			this.items.add(t);
		}
	}
	
	public void remove(Object t){
		if(this.items.contains(t)){
			this.items.remove(t);
		}
	}
	
}
