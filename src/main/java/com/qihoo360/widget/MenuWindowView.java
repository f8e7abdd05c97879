/*
 * Linear layout that stores its measured height in a public field after each layout pass, so other
 * code can read the height.
 */
package com.qihoo360.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MenuWindowView extends LinearLayout {
	
	/**
	 * Stays 0 until the first layout pass.
	 */
	public int height;

	public MenuWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuWindowView(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MenuWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only this constructor sets vertical orientation; the other two keep LinearLayout's
		// default.
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		height = getMeasuredHeight();
	}
}
