/*
 * Redraw tick that invalidates a WipeAnimView and posts itself again on its mHandler every 100 ms.
 */
package com.qihoo360.transfer.ui.view;

final class WipeAnimRefresher implements Runnable
{
	final WipeAnimView view;
	
	WipeAnimRefresher(WipeAnimView view){
		this.view = view;
	}
	public final void run()
	{
		this.view.postInvalidate();
		this.view.mHandler.postDelayed(this, 100L);
	}
}
