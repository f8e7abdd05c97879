/*
 * Pairs a bitmap with the ImageView meant to show it. applyBitmap sets it as the view's image and
 * does nothing until both fields are set.
 */
package com.zalrelor.android.netdisk.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class PendingBitmap {
	Bitmap bitmap;
	ImageView imageView;

	private PendingBitmap(FileListAdapter adapter) {
		this.owner = adapter;
	}

	PendingBitmap(FileListAdapter adapter, byte b) {
		this(adapter);
	}
	
	public final void applyBitmap() {
		if (this.bitmap == null 
				|| this.imageView == null) {
			return;
		}
		this.imageView.setImageBitmap(this.bitmap);
	}

	final FileListAdapter owner; 
}
