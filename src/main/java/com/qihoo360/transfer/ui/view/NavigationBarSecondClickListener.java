/*
 * Second click handler bound to an XUIImageNavigationBar that reads the same listener field on
 * each click.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class NavigationBarSecondClickListener implements View.OnClickListener
{
	final  XUIImageNavigationBar bar;
	
	NavigationBarSecondClickListener(XUIImageNavigationBar bar){
		this.bar = bar;
	}
	
	public final void onClick(View view){
		if(this.bar.listener!=null){
			NavigationListener listener = this.bar.listener;
		}

	}
}
