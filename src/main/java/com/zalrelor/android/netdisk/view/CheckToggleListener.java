/*
 * On click, flips a GridViewItem's checked state, then passes the value read back after setChecked
 * to its checkListener, if one is set.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

final class CheckToggleListener implements View.OnClickListener {
	CheckToggleListener(GridViewItem gridViewItem) {
		this.owner = gridViewItem;
	}

	@Override
	public void onClick(View view) {
		this.owner.setChecked(!this.owner.checked);
		if (this.owner.checkListener != null) {
			this.owner.checkListener.onCheckChanged(this.owner.checked);
		}
	}

	final GridViewItem owner;
}
