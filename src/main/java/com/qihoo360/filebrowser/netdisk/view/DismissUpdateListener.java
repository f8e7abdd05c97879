/*
 * Drives each frame of dismiss from the animated fraction, sliding the panel by up to its full
 * height (down in BOTTOM mode, up otherwise) and fading the backdrop.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.animation.ValueAnimator;

class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final MenuWindow menu;

	DismissUpdateListener(MenuWindow menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float fraction = animation.getAnimatedFraction();
		float translation;
		if (menu.mode == MenuWindow.Mode.BOTTOM) {
			translation = menu.height * fraction;
		} else {
			translation = menu.height * (0 - fraction);
		}

		// At fraction 0 alpha equals mEndAlpha and at 1 it equals mStartAlpha, truncated to int.
		int alpha = (int) (menu.mEndAlpha + (menu.mStartAlpha - menu.mEndAlpha) * fraction);
		menu.setBackgroudColor(alpha);
		menu.menuWindow.setTranslationY(translation);
	}

}
