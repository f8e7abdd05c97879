/*
 * Callback that receives the integer row index which UITableView's click listeners read from a
 * view tag.
 */
package com.qihoo360.transfer.business.recycle.view;

public interface OnItemClickListener {
	public void onClick(int index);
}
