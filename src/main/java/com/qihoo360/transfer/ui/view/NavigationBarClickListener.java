/*
 * Click handler bound to an XUIImageNavigationBar that reads the bar's listener field on each
 * click.
 */
package com.qihoo360.transfer.ui.view;

import android.view.View;

final class NavigationBarClickListener implements View.OnClickListener
{
	final  XUIImageNavigationBar bar;
	
	NavigationBarClickListener(XUIImageNavigationBar bar){
		this.bar = bar;
	}
	
	public final void onClick(View view){
		if(this.bar.listener!=null){
			NavigationListener listener = this.bar.listener;
		}

	}
}
