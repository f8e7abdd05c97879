/*
 * Toggles the selection of the MediaEntry stored in the clicked view's tag and moves the adapter's
 * selectedCount by one in the same direction. It then refreshes the adapter, which also reports
 * the new count. Clicks on views with no MediaEntry tag are ignored.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.view.View;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;

public final class CardCheckClickListener implements View.OnClickListener {
	final BusinessCardBaseAdapter adapter;
	
	public CardCheckClickListener(BusinessCardBaseAdapter parent){
		adapter = parent;
	}
	
	@Override
	public final void onClick(View src) {
		Object o = src.getTag();
		if(o == null || !(o instanceof MediaEntry)){
			return ;
		}

		MediaEntry mediaEntry = (MediaEntry)o;
		mediaEntry.setSelected(!mediaEntry.isSelected());
		if(mediaEntry.isSelected()) {
			adapter.selectedCount += 1;
		}else {
			adapter.selectedCount -= 1;
		}
		adapter.notifyDataSetChanged();
	}

}
