/*
 * Does the same work as IconLoadCallback, but for items whose FileInfo getIndex() is 0. It sets
 * the loaded bitmap as the background of the ImageView tagged with taskId plus position.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalrelor.android.netdisk.image.BitmapLoadCallback;
import com.zalrelor.android.netdisk.model.FileInfo;

final class ThumbnailLoadCallback implements BitmapLoadCallback {

	ThumbnailLoadCallback(FileListAdapter adaper) {
		this.owner = adaper;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String taskId, int position) {
		// Results are dropped for a position that no longer exists or now holds an item of another
		// index, since the row may have been rebound while the bitmap was loading.
		if (this.owner.items == null 
				|| position >= this.owner.items.size() 
				|| ((FileInfo) this.owner.items.get(position)).getIndex() != 0) {
			return;
		}
		ImageView imageView = (ImageView) this.owner.listView.findViewWithTag(new StringBuilder(String.valueOf(taskId)).append(position).toString());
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
