/*
 * Ringtone picker whose list and select-all state live on in AppSettings: savedRingtones holds the
 * list, and ringtoneSelectAll is set by refreshAdapter and cleared by onStartLoading or when the
 * selected count stops matching the list size. Taps toggle one ringtone and keep the adapter's
 * count in step, and onStopLoading is empty.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.activity.adapter.RingtoneAdapter;
import com.qihoo360.transfer.ui.image.AppSettings;

import java.util.List;

public class RingtoneFragment extends AbsFileListFragment {
	
	private RingtoneAdapter ringtoneAdapter;
	private boolean stateSaved = false;
	/**
	 * List read from AppSettings in onCreate; onDestroy saves the adapter's list instead.
	 */
	private List items;
	
	@Override
	public final BusinessCardBaseAdapter createAdapter(Context context) {
		ringtoneAdapter = new RingtoneAdapter(context, this);
		return ringtoneAdapter;
	}
	
	@Override
	public final void onCountChanged(int count) {
		super.onCountChanged(count);
		// Compares with the list read in onCreate: any other count, e.g. 4 of 5, clears the saved
		// select-all flag, and a null list skips the check.
		if(items != null && count != items.size()) {
			AppSettings.getInstance().ringtoneSelectAll = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
		if(ringtoneAdapter != null) {
			MediaEntry card = ringtoneAdapter.getCard(pos);
			// The adapter's counter moves one step in the new direction before the list is
			// redrawn.
			card.setSelected(!card.isSelected());
			
			if(card.isSelected()) {
				ringtoneAdapter.incrementSelected();
			} else {
				ringtoneAdapter.decrementSelected();
			}
			ringtoneAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
		return true;
	}
	
	public final void setListData(List entries) {
		ringtoneAdapter.setItems(entries);
		// Saved at once so a later instance can skip reloading.
		AppSettings.getInstance().savedRingtones = entries;
	}
	
	/**
	 * Starting selected count for a saved list; it stays 0.
	 */
	private int position = 0;
	
	@Override
	public final void refreshAdapter() {
		// Before createAdapter runs, neither the selection nor the flag changes.
		if(ringtoneAdapter != null) {
			ringtoneAdapter.selectAll();
			AppSettings.getInstance().ringtoneSelectAll = true;
		}
	}
	
	@Override
	public final void onStartLoading() {
		if(ringtoneAdapter != null) {
			ringtoneAdapter.deselectAll();
			AppSettings.getInstance().ringtoneSelectAll = false;
		}
	}
	
	@Override
	public final void onStopLoading() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = AppSettings.getInstance().savedRingtones;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// A missing or empty list starts RingtoneLoadTask; a saved list is shown with count 0,
		// then fully re-selected if isAllSelected holds.
		if(items == null || items.size() == 0) {
			new RingtoneLoadTask(this, this).execute();
		} else {
			ringtoneAdapter.setSelectedCount(position);
			ringtoneAdapter.setItems(items);
			ringtoneAdapter.notifyDataSetChanged();
		}
		if(isAllSelected())
			refreshAdapter();
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unless stateSaved is set, the adapter's current items are kept for the next instance.
		if(!stateSaved)
			AppSettings.getInstance().savedRingtones = ringtoneAdapter.getItems();
	}
}
