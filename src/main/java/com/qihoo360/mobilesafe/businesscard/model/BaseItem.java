/*
 * Base selectable list entry that keeps a selection flag; size and path default to 0 and null
 * until a subclass overrides them.
 */
package com.qihoo360.mobilesafe.businesscard.model;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

public class BaseItem implements MediaEntry {
	protected boolean selected;
	@Override
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPath() {
		return null;
	}
}
