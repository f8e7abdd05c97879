/*
 * A horizontal strip that slides one image across itself once and then hides itself. Construction
 * builds the strip and its image, sets up a single translate animation and starts it at once. When
 * the animation ends the whole strip goes invisible, and startProgressAnimation makes it visible
 * again and replays the same animation.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.transfer.R;

public class CustomProgressAnimation extends LinearLayout{
	private ImageView loadingImg;
	private TranslateAnimation animation;
	private float density;
	
	public CustomProgressAnimation(Context context) {
		this(context, null);
	}
	
	public CustomProgressAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ImageView getloadingImg(){
		return loadingImg;
	}

	public void init(Context context) {
		// Clears earlier children so a repeated init call does not stack a second image.
		this.removeAllViews();
		density = this.getResources().getDisplayMetrics().density;
		LayoutParams paramss = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(R.drawable.zalrelor_netdisk_title_loading);
		this.setLayoutParams(paramss);
		
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		loadingImg = new ImageView(context);
		loadingImg.setBackgroundResource(R.drawable.zalrelor_netdisk_title_loading);
		loadingImg.setLayoutParams(params);
		this.addView(loadingImg);
		
		// X runs from -0.3 to 1.0 of this strip's width, so the image starts partly off the left
		// edge and ends past the right one. Y stays fixed at 0.1 of its height.
		animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -0.3f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f);
		// A single pass, so the end callback fires after every start.
		animation.setRepeatCount(0);
		animation.setDuration(this.getResources().getInteger(android.R.integer.config_longAnimTime));
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				CustomProgressAnimation.this.setVisibility(View.INVISIBLE);
			}
		});
		startProgressAnimation();
	}
	
	public void startProgressAnimation(){
		// Visibility is restored first because the end callback left the strip invisible.
		CustomProgressAnimation.this.setVisibility(View.VISIBLE);
		loadingImg.startAnimation(animation);
	}
	
}
