/*
 * Shows the section letter of the top rows in an overlay while the list scrolls and hides it
 * shortly after scrolling stops. onScroll picks the letter from a row near the top, and
 * onScrollStateChanged toggles visibility through the fragment's handler and hideLetterRunnable.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.view.View;
import android.widget.AbsListView;

final class LetterScrollListener implements AbsListView.OnScrollListener {
	final ContactSelectFragment fragment;

	LetterScrollListener(final ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		if (totalItemCount > 0) {
			Object item;
			char firstChar;

			// The row one past the first visible position is tried first; when getItem gives null
			// for it, the first visible row is used instead.
			item = fragment.adapter.getItem(fragment.listView.getFirstVisiblePosition() + 1);
			if (item == null) {
				item = fragment.adapter.getItem(fragment.listView.getFirstVisiblePosition());
			}

			if (item instanceof ContactItem) {
				firstChar = ((ContactItem)item).name.charAt(0);
			} else if (item instanceof String) {
				firstChar = ((String)item).charAt(0);
			} else {
				firstChar = '#';
			}
			// Digits share the '#' bucket, so a name starting with '7' shows '#'.
			if (firstChar >= '0' && firstChar <= '9') {
				firstChar = '#';
			}
			fragment.letterOverlay.setText(("" + firstChar).toUpperCase());
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Hiding waits 300 ms; any scroll before then removes the callback and keeps the
			// overlay shown.
			fragment.handler.postDelayed(fragment.hideLetterRunnable, 300);
		} else {
			fragment.handler.removeCallbacks(fragment.hideLetterRunnable);
			fragment.letterOverlay.setVisibility(View.VISIBLE);
		}
	}
}
