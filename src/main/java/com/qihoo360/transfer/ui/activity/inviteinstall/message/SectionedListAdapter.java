/*
 * Base adapter that exposes the inherited getPositionForSection through SectionIndexer2, which
 * PinnedHeaderListView requires of any adapter passed to setAdapter.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;

import java.util.Comparator;

public abstract class SectionedListAdapter extends SectionedArrayAdapter implements SectionIndexer2 {
	private boolean hasSections = false;

	public SectionedListAdapter(final Context context, final Comparator comparator) {
		super(context, comparator);
	}

	@Override
	public final int getPositionForSection2(final int section) {
		return getPositionForSection(section);
	}
}
