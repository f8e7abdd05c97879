/*
 * Drives each frame of the main show animation, sliding the panel from one full height off
 * position to zero, from below in BOTTOM mode and from above otherwise.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.animation.ValueAnimator;

class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final MenuWindow menu;

	ShowUpdateListener(MenuWindow menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float fraction = animation.getAnimatedFraction();
		float translation;
		if (menu.mode == MenuWindow.Mode.BOTTOM) {
			translation = menu.height * (1 - fraction);
		} else {
			translation = menu.height * (fraction - 1);
		}

		// Alpha moves linearly from mStartAlpha at fraction 0 to mEndAlpha at 1, truncated to int.
		int alpha = (int) (menu.mStartAlpha - fraction * (menu.mStartAlpha - menu.mEndAlpha));
		menu.setBackgroudColor(alpha);
		menu.menuWindow.setTranslationY(translation);

	}
}
