/*
 * When the image loader finishes, finds the grid row tagged with the key and sets its icon. A row
 * that is no longer tagged with that key, or a null icon, leaves the grid unchanged.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.graphics.drawable.Drawable;

import com.qihoo360.transfer.ui.image.ImageLoadCallback;
import com.qihoo360.transfer.ui.view.XUIListViewAppItem;

final class AppIconLoadCallback implements ImageLoadCallback {
	final AppAdapter adapter;
	
	AppIconLoadCallback(AppAdapter parentAdapter){
		adapter = parentAdapter;
	}
	
	@Override
	public final void onIconLoaded(Drawable icon, String key) {
		XUIListViewAppItem appItem = (XUIListViewAppItem) adapter.gridView.findViewWithTag(key);
		if (appItem != null && icon != null) {
			appItem.setIconDrawable(icon);
		}
	}
}
