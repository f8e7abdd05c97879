package com.qihoo360.feichuan.business.media.model.cache;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Wraps View.setBackground, which needs API 16. It is only called from ViewCompat on those
 * versions.
 */
@SuppressLint("NewApi")
public class ViewCompatJellyBean {
	
	public static void setBackgroundDrawable(View v, Drawable dr) {
		v.setBackground(dr);
	}
}
