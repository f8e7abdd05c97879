/*
 * Animation listener that sets its CustomProgressAnimation view to INVISIBLE when an animation
 * ends and ignores start and repeat events. INVISIBLE keeps the view's layout space, so the views
 * around it do not shift.
 */
package com.zalrelor.android.netdisk.view;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
	HideOnAnimationEndListener(CustomProgressAnimation animation) {
		this.owner = animation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	final CustomProgressAnimation owner;
}
