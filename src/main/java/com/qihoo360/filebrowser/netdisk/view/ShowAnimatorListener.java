/*
 * When the main show animator ends or is cancelled, marks the menu shown and idle, so startAction
 * accepts the next toggle and picks dismiss.
 */
package com.qihoo360.filebrowser.netdisk.view;

import android.animation.Animator;

class ShowAnimatorListener implements Animator.AnimatorListener {

	final MenuWindow menu;

	ShowAnimatorListener(MenuWindow menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		menu.isShow = true;
		menu.isRunning = false;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		menu.isShow = true;
		menu.isRunning = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}
