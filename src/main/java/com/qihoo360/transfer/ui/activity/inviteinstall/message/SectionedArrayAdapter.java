package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Flattens a map of section name to items into one list: each section's name (a String row)
 * followed by its items. Sections are ordered by the comparator given to the constructor.
 */
public abstract class SectionedArrayAdapter extends BaseAdapter implements SectionIndexer {
	private final Context context;
	private final Comparator comparator;

	/** Section names and items in display order. */
	private final List<Object> rows = new ArrayList<Object>();
	/** Items only, without the section rows. */
	private final List<Object> items = new ArrayList<Object>();
	private final List<String> sections = new ArrayList<String>();
	/** Row position of each section's name row. */
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

	public SectionedArrayAdapter(final Context context, final Comparator comparator) {
		this.context = context;
		this.comparator = comparator;
	}

	public final Context getAdapterContext() {
		return context;
	}

	/**
	 * Takes a map from section name to a list of items and rebuilds the rows.
	 */
	public final void setData(final Map data) {
		rows.clear();
		items.clear();
		sections.clear();
		sectionPositions.clear();
		if (data != null) {
			final TreeMap sorted = new TreeMap(comparator);
			sorted.putAll(data);
			for (final Object key : sorted.keySet()) {
				final List list = (List)sorted.get(key);
				if (list == null || list.isEmpty()) {
					continue;
				}
				sections.add((String)key);
				sectionPositions.add(rows.size());
				rows.add(key);
				for (final Object item : list) {
					rows.add(item);
					items.add(item);
				}
			}
		}
	}

	public final List getItems() {
		return items;
	}

	/**
	 * Name of the section the row at this position belongs to.
	 */
	public final String getSectionName(final int position) {
		final int section = getSectionForPosition(position);
		return section < 0 ? "" : sections.get(section);
	}

	/**
	 * Row of the section name row for this letter, or -1 when there is no such section.
	 */
	public final int getPositionForLetter(final String letter) {
		final int index = sections.indexOf(letter);
		return index < 0 ? -1 : sectionPositions.get(index);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(final int position) {
		if (position < 0 || position >= rows.size()) {
			return null;
		}
		return rows.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(final int position) {
		return sectionPositions.contains(position) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(final int position) {
		return !sectionPositions.contains(position);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		if (sectionPositions.contains(position)) {
			return getHeaderView(position, convertView, parent);
		}
		return getView(position, convertView);
	}

	protected abstract View getView(int position, View convertView);

	protected abstract View getHeaderView(int position, View convertView, ViewGroup parent);

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(final int section) {
		if (section < 0 || section >= sectionPositions.size()) {
			return -1;
		}
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(final int position) {
		int section = -1;
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			} else {
				break;
			}
		}
		return section;
	}
}
