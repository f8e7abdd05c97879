/*
 * Click handler for a XUIMoreReceiveSoftItem: it logs the item, its tag and its selection state,
 * then calls the item's confirm callback when one is set.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

import com.qihoo360.transfer.android.common.log.Log;

final class MoreReceiveItemClickListener implements View.OnClickListener
{
	final XUIMoreReceiveSoftItem item;
	
	MoreReceiveItemClickListener(XUIMoreReceiveSoftItem item){
		this.item = item;
	}
	public final void onClick(View view)
	{
		Log.e("XUIMoreReceiveSoftItem", "[onClick]"+"    this="+this+"###"+item+item.getTag()+" > "+item.isSelected());
		if(item.confirmCallback!=null)
			item.confirmCallback.onConfirm();
	}
}
