/*
 * Horizontal strip with a progressbar background holding one image that carries the same drawable.
 * The image gets a horizontal slide animation at construction, and a separate listener class is
 * given this view to react to that animation.
 */
package com.zalrelor.android.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomProgressAnimation extends LinearLayout{
	private TranslateAnimation slideAnimation;
	private float density;
    private ImageView progressImage;
	public CustomProgressAnimation(Context context,AttributeSet attrs){
		super(context,attrs);
        removeAllViews();
		density = getResources().getDisplayMetrics().density;
		LayoutParams params0 = new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.progressbar);
		setLayoutParams(params0);
		
		LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		progressImage = new ImageView(context);
		progressImage.setBackgroundResource(R.drawable.progressbar);
		progressImage.setLayoutParams(params);

        addView(progressImage);
		// With RELATIVE_TO_PARENT, X runs from -0.3 to 1.0 parent widths, so the image starts 30%
		// of the width to the left and ends a full width to the right; both Y values are 0.1, so
		// it stays 10% of the parent height down.
		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.3f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0.1f);
		slideAnimation.setRepeatCount(0);
		slideAnimation.setDuration(0);
		slideAnimation.setAnimationListener(new ProgressAnimationListener(this));
		setVisibility(View.VISIBLE);
		progressImage.startAnimation(slideAnimation);
	}

}
