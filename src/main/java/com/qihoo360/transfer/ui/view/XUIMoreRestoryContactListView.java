/*
 * A ListView that keeps its rows as ready-built XUIMoreRestoryContactItem views in items, backed
 * by a ContactListAdapter created from this view that applyAdapter attaches. addItem builds each
 * row with its title, summary, a caller object as tag and a ContactListViewListener around this
 * list. Each add, remove or clear refreshes the adapter.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class XUIMoreRestoryContactListView extends ListView {
	/* 类字段 */
	Context context = null;
	List items = new ArrayList();
	protected ContactItemCallbackListener itemListener = null;

	private ContactListAdapter adapter = new ContactListAdapter(this);

	public XUIMoreRestoryContactListView(Context context) {
		super(context);
		this.context = context;
	}
	public XUIMoreRestoryContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Returns null for any position outside 0..size-1.
	 */
	public final XUIMoreRestoryContactItem getItem(int position) {
		XUIMoreRestoryContactItem item = null;
		if ((position >= 0) && (position < this.items.size())) {
			item = (XUIMoreRestoryContactItem) this.items.get(position);
		}
		return item;
	}

	public final void applyAdapter() {
		setAdapter(this.adapter); // 装配适配器
	}

	public final void setItemListener(ContactItemCallbackListener listener) {
		this.itemListener = listener;
	}

	public final void addItem(String title, String summary, Object obj) {
		XUIMoreRestoryContactItem item = new XUIMoreRestoryContactItem(this.context);
		item.setTitle(title);
		item.setSummary(summary);
		// The tag carries the caller's object on the row so it can be recovered from the row view
		// later.
		item.setTag(obj);
		item.setClickListener(new ContactListViewListener(this));
		this.items.add(item);
		this.adapter.notifyDataSetChanged();
	}

	public final int getItemCount() {
		return this.items.size();
	}

	/**
	 * Positions out of range are ignored without refreshing the adapter.
	 */
	public final void removeItem(int position) {
		if ((position >= 0) && (position < this.items.size())) {
			this.items.remove(position);
			this.adapter.notifyDataSetChanged();
		}
	}

	public final void clearItems() {
		this.items.clear();
		this.adapter.notifyDataSetChanged();
	}
}
