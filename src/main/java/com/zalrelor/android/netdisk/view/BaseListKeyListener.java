/*
 * Key listener for BaseListView that reads the view's keyListener and then returns false, so each
 * key event falls through to the view's default handling.
 */
package com.zalrelor.android.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

final class BaseListKeyListener implements View.OnKeyListener {
	BaseListKeyListener(BaseListView baseListView) {
		this.listView = baseListView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (this.listView.keyListener != null) {
			ListKeyListener listener = this.listView.keyListener;
		}
		return false;
	}
	
	final BaseListView listView;
}
