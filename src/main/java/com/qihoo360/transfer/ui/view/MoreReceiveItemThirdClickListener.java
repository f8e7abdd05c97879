/*
 * Click handler that calls the XUIMoreReceiveSoftItem's action callback if set; the field is read
 * on each click, so later replacement takes effect.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class MoreReceiveItemThirdClickListener implements View.OnClickListener
{
	final XUIMoreReceiveSoftItem item;
	
	MoreReceiveItemThirdClickListener(XUIMoreReceiveSoftItem item){
		this.item = item;
	}
	public final void onClick(View view)
	{
		if(item.actionCallback!=null){
			item.actionCallback.onAction();
		}
	}
}
