/*
 * Detects when vertical scrolling has settled. startScrollerTask records the current scroll offset
 * and posts a ScrollerTask after newCheck milliseconds; that task compares offsets and either
 * notifies the registered listener or re-arms itself.
 */
package com.talrobex.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private static final String TAG = "MyScrollView";

	int initialPosition;

	OnScrollStoppedListener onScrollStoppedListener;

	/**
	 * Polling interval in milliseconds between two offset checks.
	 */
	int newCheck = 100;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	Runnable scrollerTask = new ScrollerTask(this);

	/**
	 * 设置接口
	 * @param onScrollStoppedListener 滚动停止时的回调
	 */
	public void setOnScrollStoppedListener(
			OnScrollStoppedListener onScrollStoppedListener) {
		this.onScrollStoppedListener = onScrollStoppedListener;
	}

	/**
	 * 开始滚动检测任务
	 */
	public void startScrollerTask() {

		initialPosition = getScrollY();
		postDelayed(scrollerTask, newCheck);
	}

	/**
	 * 滚动停止回调接口
	 *
	 */
	public interface OnScrollStoppedListener {

		/**
		 * 停止！
		 */
		void onScrollStopped();
	}
}
