/*
 * Ends a tap: resets the list's touch state, clears pressed state on the tapped view and on the
 * list, then runs the stored click action if the data has not changed.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;

final class PressResetRunnable implements Runnable {
	final BaseListView listView;

    private final View pressedView;
    private final ItemClickRunnable onPressAction;
    
    PressResetRunnable(BaseListView listView,View pressview,ItemClickRunnable runnanle){
    	this.listView = listView;
    	pressedView = pressview;
    	onPressAction = runnanle;
    }

	@Override
	public void run() {
		listView.onTouchModeReset();
        listView.setTouchMode(-1);
        pressedView.setPressed(false);
        listView.setPressed(false);
        if (!listView.isDataChanged()) {
        BaseListView basel = listView;
        BaseListView.isSupported();
        onPressAction.run();
    }
		
	}

}
