/*
 * Video picker that hands its selection over for sending: onStopLoading stores the adapter's
 * selected cards and their total size under FileCategory.VIDEO in SendDataCenter. The loaded list
 * is kept in AppSettings.savedVideos, and videoSelectAll records whether select-all was last
 * turned on by refreshAdapter or off by onStartLoading. Taps toggle one video and keep the
 * adapter's count in step.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.activity.adapter.VideoAdapter;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends AbsFileListFragment {
    private VideoAdapter videoAdapter;
    /**
     * List read from AppSettings in onCreate; onDestroy saves the adapter's list instead.
     */
    private List items;
    private boolean stateSaved = false;
    
    @Override
    public final BusinessCardBaseAdapter createAdapter(Context context) {
	videoAdapter = new VideoAdapter(context, this);
	return videoAdapter;
    }
    
    public final void setListData(List entries) {
	videoAdapter.setItems(entries);
	// Saved at once so a later instance can skip reloading.
	AppSettings.getInstance().savedVideos = entries;
    }
    
    /**
     * Starting selected count for a saved list; it stays 0.
     */
    private int position = 0;
    
    @Override
    public final void refreshAdapter() {
	// Before createAdapter runs, neither the selection nor the flag changes.
	if(videoAdapter != null) {
	    videoAdapter.selectAll();
	    AppSettings.getInstance().videoSelectAll = true;
	}
    }
    
    @Override
    public final void onStartLoading() {
	if(videoAdapter != null) {
	    videoAdapter.deselectAll();
	    AppSettings.getInstance().videoSelectAll = false;
	}
    }
    
    @Override
    public final void onStopLoading() {
	// This local list shadows the items field; the selection is stored even when empty, and the
	// size comes from the adapter's own sum.
	ArrayList<MediaEntry> items = videoAdapter.getSelectedCards();
	
	SendDataCenter.getInstance().setData(FileCategory.VIDEO, items);
	SendDataCenter.getInstance().setSize(FileCategory.VIDEO, videoAdapter.getSelectedSize());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	items = AppSettings.getInstance().savedVideos;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
	View v = super.onCreateView(inflater, container, savedInstanceState);
	// A missing or empty list starts VideoLoadTask; a saved list is shown with count 0, then fully
	// re-selected if isAllSelected holds.
	if(items == null || items.size() == 0) {
	    new VideoLoadTask(this, this).execute();
	} else {
	    videoAdapter.setSelectedCount(position);
	    videoAdapter.setItems(items);
	    videoAdapter.notifyDataSetChanged();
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
	    AppSettings.getInstance().savedVideos = videoAdapter.getItems();
    }
    
    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
	if(videoAdapter != null) {
	    MediaEntry card = videoAdapter.getCard(pos);
	    // The adapter's counter moves one step in the new direction before the list is redrawn.
	    card.setSelected(!card.isSelected());
	    
	    if(card.isSelected()) {
		videoAdapter.incrementSelected();
	    } else {
		videoAdapter.decrementSelected();
	    }
	    videoAdapter.notifyDataSetChanged();
	}
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> p, View v, int pos, long id) {
	return true;
    }
}
