/*
 * Receives the key and position of an acted-on row from AppItemClickHandler.
 */
package com.qihoo360.transfer.ui.activity.adapter;

public interface AppItemClickListener{
	public void onItemClick(String friendKey, int position);
}
