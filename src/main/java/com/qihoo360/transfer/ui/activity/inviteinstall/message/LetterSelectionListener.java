package com.qihoo360.transfer.ui.activity.inviteinstall.message;

/**
 * Callbacks from RightSideLetterBar: pressed on DOWN, moved on MOVE, and released on UP or CANCEL.
 */
public interface LetterSelectionListener {
	void onLetterPressed(String letter);
	void onLetterReleased();
	void onLetterMoved(String letter);
}
