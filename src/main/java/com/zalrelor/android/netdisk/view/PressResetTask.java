/*
 * Ends a press on a list item. It resets touch mode to -1 and clears the pressed state of both the
 * item and the list. Only if the adapter data has not changed does it call
 * BaseListView.beforeItemClick and then run the ItemClickTask.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

final class PressResetTask implements Runnable {

	PressResetTask(BaseListView listView, View view, ItemClickTask task) {
		this.listView = listView;
		this.pressedView = view;
		this.releaseAction = task;
	}
	
	@Override
	public void run() {
		BaseListView.access$3500(listView);
		listView.setTouchMode(-1);
		this.pressedView.setPressed(false);
		listView.setPressed(false);
		if (!listView.isDataChanged()) {
			BaseListView.beforeItemClick();
			this.releaseAction.run();
		}
	}
	
	private final View pressedView;
	private final ItemClickTask releaseAction;
	final BaseListView listView;

}
