/*
 * Audio picker built on the shared grid fragment. The item list is cached in
 * AppSettings.audioItems: onCreate reads it, onCreateView restores it or, when it is empty, starts
 * an AudioLoadTask, and onDestroy writes the adapter's items back. Taps toggle an entry and adjust
 * the adapter's counter. onStartLoading clears every selection, and onStopLoading commits the
 * selected files and their total size to SendDataCenter under AUDIO.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.AudioAdapter;
import com.qihoo360.transfer.ui.activity.adapter.BusinessCardBaseAdapter;
import com.qihoo360.transfer.ui.image.AppSettings;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

public class AudioFragment extends AbsFileListFragment {


    private AudioAdapter audioAdapter;
    private List items;
    private int savedPosition = 0;
    private boolean keepState = false;

    @Override
    public final BusinessCardBaseAdapter createAdapter(Context context) {
        // initGridView has already assigned gridView, so the adapter gets the real grid.
        audioAdapter = new AudioAdapter(context, this, gridView);
        return audioAdapter;
    }

    @Override
    public final void onCountChanged(int count) {
        super.onCountChanged(count);
        // Any partial count clears the shared flag, for example 4 of 5 tracks; an equal count
        // leaves it unchanged.
        if (this.items != null && count != this.items.size()) {
            AppSettings.getInstance().audiosAllSelected = false;
        }
    }

    /**
     * The adapter must already exist. this.items is not updated here, so onCountChanged keeps
     * comparing against the list read in onCreate.
     */
    public final void setItems(List items) {
        audioAdapter.setItems(items);
        AppSettings.getInstance().audioItems = items;
    }

    @Override
    public final void refreshAdapter() {
        if (null != this.audioAdapter) {
            this.audioAdapter.selectAll();
            // Sets the shared flag that onCountChanged clears on a partial count.
            AppSettings.getInstance().audiosAllSelected = true;
        }
    }

    @Override
    public final void onStartLoading() {
        if (audioAdapter != null) {
            audioAdapter.deselectAll();
            AppSettings.getInstance().audiosAllSelected = false;
        }

    }

    @Override
    public final void onStopLoading() {
        // Both the list and the size come from the adapter's current selection, so they match.
        ArrayList audios = audioAdapter.getSelectedCards();
        SendDataCenter.getInstance().setData(FileCategory.AUDIO, audios);
        SendDataCenter.getInstance().setSize(FileCategory.AUDIO, audioAdapter.getSelectedSize());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = AppSettings.getInstance().audioItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_grid_audio, container, false);
        initGridView();
        // A null or empty cache means nothing to restore, so the list is loaded.
        if (items == null || items.size() == 0) {

            new AudioLoadTask(this, this).execute();
        } else {
            // The saved count is set before the items so the counter and the restored list are in
            // place together.
            audioAdapter.setSelectedCount(savedPosition);
            audioAdapter.setItems(items);
            audioAdapter.notifyDataSetChanged();
        }
        // When every entry is already selected, selectAll runs again so
        // AppSettings.audiosAllSelected is set too.
        if (isAllSelected()) {
            refreshAdapter();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!keepState) {
            // Stores the adapter's list, including the selection flags, for the next instance.
            AppSettings.getInstance().audioItems = audioAdapter.getItems();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (audioAdapter != null) {
            MediaEntry entry = audioAdapter.getCard(position);
            entry.setSelected(!entry.isSelected());
            // The counter follows the new state so the host's selection count stays right.
            if (entry.isSelected())
                audioAdapter.incrementSelected();
            else
                audioAdapter.decrementSelected();

            audioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
