/*
 * Turns a long press on an item into entry to edit mode, unless listMode is -1, and makes the file
 * adapter's rows selectable and redraws them. It returns true every time, so the press counts as
 * consumed even when nothing changes.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;
import android.widget.AdapterView;

final class BaseListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	BaseListItemLongClickListener(BaseListView baseListView) {
		this.listView = baseListView;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView adapterView, View container, int position, long checkBox) {
		if (this.listView.listMode != -1) {
			if (!this.listView.editMode) {
				this.listView.enterEditMode();
				if (this.listView.fileAdapter != null) {
					FileListAdapter adapter = this.listView.fileAdapter;
					// This runs after enterEditMode, so the adapter receives the updated editMode
					// flag.
					adapter.setSelectable(this.listView.editMode);
					this.listView.fileAdapter.notifyDataSetChanged();
				}
				if (this.listView.eventMarker != null) {
					ListEventMarker listEventMarker = this.listView.eventMarker;
				}
			} 
		}
		return true;
	}
	
	final BaseListView listView;
}
