package com.qihoo360.transfer.ui.view;

import android.view.View;

import com.c.a.b.f.a_2;

/**
 * Listener for one receive-list row: each of its three callbacks sets the row's icon to the icon
 * of the adapter's SoftItem at the stored position.
 */
final class SoftItemImageListener implements a_2 {
	final SoftListAdapter adapter;
	private final int position;
    private final XUIMoreReceiveSoftItem item;
    
    SoftItemImageListener(SoftListAdapter adapter,XUIMoreReceiveSoftItem item,int position){
    	this.adapter = adapter;
    	this.item = item;
    	this.position = position;
    }
    
	@Override
	public final void a() {
		// The item is looked up at call time, so the current list entry at that position is used.
		item.setIcon(adapter.owner.softItems.get(position).icon);
	}

	@Override
	public final void a(View view) {
		item.setIcon(adapter.owner.softItems.get(position).icon);
	}

	@Override
	public final void a(String imageUri, View view) {
		item.setIcon(adapter.owner.softItems.get(position).icon);
	}

}
