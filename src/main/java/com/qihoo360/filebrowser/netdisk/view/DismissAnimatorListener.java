/*
 * Handles the end of a dismiss animation: on end or cancel it detaches the MenuWindow from root
 * and clears isShow and isRunning, so the next startAction shows the menu again.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {

	final MenuWindow menu;

	DismissAnimatorListener(MenuWindow menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		menu.root.removeView(menu);
		menu.isShow = false;
		menu.isRunning = false;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		menu.root.removeView(menu);
		menu.isShow = false;
		menu.isRunning = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
