/*
 * Click handler that calls the XUIMoreReceiveSoftItem's cancel callback if set; the field is read
 * on each click, so later replacement takes effect.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class MoreReceiveItemSecondClickListener implements View.OnClickListener
{
	final XUIMoreReceiveSoftItem item;
	
	MoreReceiveItemSecondClickListener(XUIMoreReceiveSoftItem item){
		this.item = item;
	}
	public final void onClick(View view)
	{
		if(item.cancelCallback!=null){
			item.cancelCallback.onCancel();
		}
	}
}
