/*
 * Caches the child views of the business-card row layout, so BusinessCardBaseAdapter.getView looks
 * them up once per inflated row and bindView fills them on reuse.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.ui.view.AsynLoadImageView;

public final class CardViewHolder {
	public AsynLoadImageView thumbnail;
	public TextView nameText;
	public TextView sizeText;
	public ImageView checkImage;
	public ImageView arrowImage;
	public FrameLayout checkContainer;
}
