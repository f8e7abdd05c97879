/*
 * Key listener for the list view that never consumes a key: onKey always returns false, so normal
 * key handling continues.
 */
package com.zalrelor.android.netdisk.view;

import android.view.KeyEvent;
import android.view.View;

final class KeyEventHandler implements View.OnKeyListener{
	final BaseListView listView ;
	
	KeyEventHandler(BaseListView listView){
		this.listView = listView;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if(listView.scrollHelper != null){
			ItemGestureListener param = listView.scrollHelper;
		}
		return false;
	}

}
