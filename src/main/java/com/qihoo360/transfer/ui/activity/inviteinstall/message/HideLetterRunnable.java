/*
 * Hides the fragment's letter overlay; LetterScrollListener posts it 300 ms after scrolling stops
 * and removes it when scrolling resumes.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.view.View;

final class HideLetterRunnable implements Runnable {
	final ContactSelectFragment fragment;

	HideLetterRunnable(final ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.letterOverlay.setVisibility(View.GONE);
	}
}
