/*
 * Selectable entry holding a name that can be set but not read.
 */
package com.qihoo360.mobilesafe.businesscard.model;

public final class NameItem extends BaseItem {

	private String name;

	public final void setName(String name) {
		this.name = name;
	}
}
