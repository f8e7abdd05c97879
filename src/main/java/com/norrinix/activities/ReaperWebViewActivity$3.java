package com.norrinix.activities;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ReaperWebViewActivity$3 implements View.OnTouchListener {
	final ReaperWebViewActivity activity;

	final ImageView imageView;

	ReaperWebViewActivity$3(ReaperWebViewActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case 0:
				imageView.setBackgroundColor(Color.parseColor("#14000000"));
				break;
			case 1:// 手指离开屏幕
			case 3:
				imageView.setBackgroundColor(Color.WHITE);
				break;
		}
		return false;
	}
}
