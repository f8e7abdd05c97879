/*
 * Maps a section index to its first list position; PinnedHeaderListView treats -1 as no position.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

public interface SectionIndexer2 {
	int getPositionForSection2(int section);
}
