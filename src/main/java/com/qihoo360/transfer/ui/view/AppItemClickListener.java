/*
 * Forwards a click on an app row to the row's listener with the row's key and position, doing
 * nothing when no listener is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class AppItemClickListener implements View.OnClickListener
{
	final XUIListViewAppItem item;
	
	AppItemClickListener(XUIListViewAppItem item){
		this.item = item;
	}
	public final void onClick(View view)
	{
		if (item.listener != null)
			item.listener.onItemAction(item.getItemKey(), item.position);
	}
}
