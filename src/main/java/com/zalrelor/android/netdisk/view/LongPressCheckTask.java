package com.zalrelor.android.netdisk.view;

import android.view.View;

/**
 * Posted when an item is pressed; after the long-press timeout it
 * decides whether the press is handled as a long press.
 */
final class LongPressCheckTask extends WindowAttachSnapshot implements Runnable {

	private LongPressCheckTask(BaseListView listView) {
		super(listView, (byte) 0);
		listView2 = listView;
	}

	LongPressCheckTask(BaseListView listView, byte b) {
		this(listView);
	}

	@Override
	public void run() {
		// Turns the adapter position into a child index: position 12 with first visible 10 gives
		// child 2. A null child means the row has scrolled off.
		int pressedPos = listView2.touchPosition;
		View view = listView2.getChildAt(pressedPos
				- listView2.getFirstVisiblePosition());
		if (view != null) {
			int mTouchPosition = listView2.touchPosition;
			long id = listView2.getAdapter().getItemId(listView2.touchPosition);
			// The long press runs only if the attach count matches the snapshot taken at posting
			// and the data is unchanged.
			boolean check = isAttachCountUnchanged()
					&& !listView2.isDataChanged();
			boolean handled = false;
			if (check) {
				handled = listView2.performLongPress(view, mTouchPosition, id);
			}
			// Long press handled: clear the pressed state.
			if (handled) {
				listView2.setTouchMode(-1);
				listView2.setPressed(false);
				view.setPressed(false);
			} else {
				// Long press not handled.
				listView2.setTouchMode(2);
			}
		}
	}
	
	final BaseListView listView2;
}
