/*
 * Sets a newly loaded bitmap as the background of the ImageView tagged with tagPrefix plus
 * position. It does this only if the position still exists in the adapter's items and that
 * FileInfo's getIndex() is 1.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.image.BitmapLoadCallback;
import com.zalrelor.android.netdisk.model.FileInfo;

final class IconLoadCallback implements BitmapLoadCallback {

	IconLoadCallback(FileListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String tagPrefix, int position) {
		if (owner.items == null 
				|| position >= owner.items.size() 
				|| 1 != ((FileInfo)owner.items.get(position)).getIndex()) {
			return;
		}
		// For example, prefix "icon" with position 3 looks up the tag "icon3". A null result means
		// no such view is currently in the list's hierarchy.
		ImageView imageView = (ImageView)owner.listView.findViewWithTag(new StringBuilder(String.valueOf(tagPrefix)).append(position).toString());
		if (imageView == null) {
			return;
		}
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		FileListAdapter.access$2100();
	}

	final FileListAdapter owner;
}
