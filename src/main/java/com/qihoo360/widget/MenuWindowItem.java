/*
 * Wraps an inflated RippleView layout that holds one TextView and adds it so it fills this
 * LinearLayout. Text and the press and long-press listeners are passed straight to that child, so
 * touches are handled by the ripple view. height keeps the measured height from the latest layout
 * pass.
 */
package com.qihoo360.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.common.widget.OnRippleLongClickListener;
import com.dalrira.common.widget.OnRippleClickListener;
import com.dalrira.common.widget.RippleView;

/**
 * MenuWindow的一个Item。效果：水波纹、长按
 */
public class MenuWindowItem extends LinearLayout {
	private TextView textView;
	private RippleView mEditSmartItemLayout;
	public int height;

	public MenuWindowItem(Context context) {
		this(context, null);
	}

	public MenuWindowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with a null root ignores the XML root's layout params, so the MATCH_PARENT
		// params passed to addView below decide its size.
		mEditSmartItemLayout = (RippleView) LayoutInflater.from(context).inflate(R.layout.menu_window_item, null);
		textView = (TextView) mEditSmartItemLayout.findViewById(R.id.menu_window_item_text);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(mEditSmartItemLayout, layoutParams);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Updated on every layout pass, so it reads 0 until the first layout and follows later
		// size changes.
		height = getMeasuredHeight();
	}

	public void setItemContent(String content) {
		textView.setText(content);
	}

	public void setOnPressListener(OnRippleClickListener onPressListener) {
		mEditSmartItemLayout.setOnPressListener(onPressListener);
	}

	public void setOnLongPressListener(OnRippleLongClickListener mOnLongPressListener) {
		mEditSmartItemLayout.setOnLongPressListener(mOnLongPressListener);
	}
}
