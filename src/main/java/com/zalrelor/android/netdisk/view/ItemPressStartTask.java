/*
 * Starts a press on the item at touchPosition: it moves touch mode from 0 to 1 and shows the
 * pressed state on the touched child. If the list is long-clickable, it starts the selector's
 * transition and posts a LongPressCheckTask after the system long-press timeout. Otherwise, or if
 * the adapter data has changed, touch mode becomes 2.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class ItemPressStartTask implements Runnable {

	ItemPressStartTask(BaseListView baseListView) {
		this.listView = baseListView;
	}
	
	@Override
	public void run() {
		if (this.listView.getTouchMode() == 0) {
			this.listView.setTouchMode(1);
			int pressedPos = this.listView.touchPosition;
			View view = this.listView
					.getChildAt(pressedPos - this.listView.getFirstVisiblePosition());
			if (view != null && !view.hasFocusable()) {
				this.listView.resetLayoutMode();
				if (!this.listView.isDataChanged()) {
					view.setPressed(true);
					this.listView.setPressed(true);
					this.listView.layoutChildren();
					this.listView.positionSelector(this.listView.touchPosition, view);
					this.listView.refreshDrawableState();
					int delayMilliSeconds = ViewConfiguration
							.getLongPressTimeout();
					final boolean longClickable = this.listView
							.isLongClickable();
					if (this.listView.getSelector() != null) {
						Drawable background = this.listView.getSelector()
								.getCurrent();
						if (background != null
								&& background instanceof TransitionDrawable) {
							if (longClickable) {
								((TransitionDrawable) background)
										.startTransition(delayMilliSeconds);
							} else {
								((TransitionDrawable) background)
										.resetTransition();
							}
						}
					}
					if (longClickable) {
						// The LongPressCheckTask is created once and reused. snapshotAttachCount
						// records the current state so the task can check isAttachCountUnchanged
						// when it runs.
						if (this.listView.pendingLongPress == null) {
							this.listView.pendingLongPress = new LongPressCheckTask(this.listView, (byte)0);
						}
						this.listView.pendingLongPress.snapshotAttachCount();
						this.listView.postDelayed(this.listView.pendingLongPress,
								delayMilliSeconds);
					} else {
						this.listView.setTouchMode(2);
					}
				} else {
					this.listView.setTouchMode(2);
				}
			}
		}
	}
	
	final BaseListView listView;

}
