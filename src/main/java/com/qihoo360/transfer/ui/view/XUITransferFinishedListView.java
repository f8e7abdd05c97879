/*
 * A ListView that creates and holds its own row views. addItem builds one configured
 * XUITransferFinishedItem per result and appends it to items, and getItem returns rows by
 * position. The adapter is constructed with this list but is attached only when bindAdapter is
 * called.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public class XUITransferFinishedListView extends ListView {
	Context context = null;
	List items = new ArrayList();
	
	@SuppressWarnings("unchecked")
	private ArrayMap itemMap = new ArrayMap();
	private TransferFinishedListAdapter adapter = new TransferFinishedListAdapter(this);
	
	protected TransferFinishedItemCallbackListener listener = null;
	
	public XUITransferFinishedListView(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public XUITransferFinishedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	@SuppressWarnings("unchecked")
	public final XUITransferFinishedItem getItem(int position) {
		// Out-of-range positions, negatives included, return null instead of throwing.
		if (position >= 0 && position < items.size()) {
			return (XUITransferFinishedItem)items.get(position);
		}
		
		return null;
	}
	
	public final void bindAdapter() {
		setAdapter(adapter);
	}
	
	public final void setListener(TransferFinishedItemCallbackListener listener) {
		this.listener = listener;
	}
	
	public final void addItem(boolean success, String name, String link, boolean selected) {
		XUITransferFinishedItem item = new XUITransferFinishedItem(context);
		item.setIconResource(success ? R.drawable.transfer_success : R.drawable.transfer_fail);
		item.setTitle(name);
		item.setSubtitle(link);
		item.setChecked(selected);
		// Each row gets its own listener object constructed with this list.
		item.setListener(new TransferFinishedListViewListener(this));
		items.add(item);
		// A bound list redraws after the append. Before bindAdapter is called, rows still
		// accumulate in items.
		adapter.notifyDataSetChanged();
	}
	
	public final int getItemCount() {
		return items.size();
	}
}
