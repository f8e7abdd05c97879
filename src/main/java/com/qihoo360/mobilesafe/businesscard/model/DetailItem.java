/*
 * Selectable entry holding a title, a phone and a count through plain setters and getters, keeping
 * BaseItem's size 0 and null path.
 */
package com.qihoo360.mobilesafe.businesscard.model;

public final class DetailItem extends BaseItem {
	private String title, phone;
	private int count;

	public final String getTitle() {
		return title;
	}

	public final void setCount(int count) {
		this.count = count;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getPhone() {
		return phone;
	}

	public final int getCount() {
		return this.count;
	}
}
