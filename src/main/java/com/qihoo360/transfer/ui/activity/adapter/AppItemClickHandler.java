/*
 * Forwards a row's key and position to the adapter's itemListener. The listener is read at the
 * time of the action, so a listener set after the row was bound still receives it; a null listener
 * drops the event.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import com.qihoo360.transfer.ui.view.OnItemActionListener;

final class AppItemClickHandler implements OnItemActionListener {
	final AppAdapter adapter;
	
	AppItemClickHandler(AppAdapter parent){
		adapter = parent;
	}
	
	@Override
	public final void onItemAction(String key, int position) {
		if (adapter.itemListener != null) {
			adapter.itemListener.onItemClick(key, position);
		}
	}

}
