/*
 * Displays AudioItem entries. getView builds XUIListViewMusicItem rows titled with the file name,
 * with an icon that shows the selection state. bindView fills a CardViewHolder with the display
 * name and a clickable check image. That holder path is only reached through
 * BusinessCardBaseAdapter.getView, which this class overrides.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo360.mobilesafe.businesscard.contact.model.AudioItem;
import com.qihoo360.mobilesafe.businesscard.model2.MediaEntry;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.image.ImageLoader;
import com.qihoo360.transfer.ui.activity.fragment.AudioFragment;
import com.qihoo360.transfer.ui.view.XUIListViewMusicItem;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.File;

public final class AudioAdapter extends BusinessCardBaseAdapter {
    private Context context = null;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private GridView gridView;
    private AudioFragment fragment;

    public AudioAdapter(Context c, AudioFragment f, GridView grid) {
        super(c);
        fragment = f;
        context = c;
        inflater = LayoutInflater.from(c);
        imageLoader = new ImageLoader(c);
        gridView = grid;
    }

    @Override
    public final void bindView(int pos, CardViewHolder holder) {
        MediaEntry entry = getCard(pos);
        // Entries that are not AudioItem leave the holder untouched, so a recycled holder keeps
        // its previous contents.
        if(entry instanceof AudioItem){
            AudioItem audioItem = (AudioItem)entry;
            holder.nameText.setText(audioItem.getDisplayName());
            holder.checkImage.setImageResource(entry.isSelected() ? R.drawable.explorer_blue_selected : R.drawable.explorer_blue_unselected);
            holder.checkImage.setTag(entry);
            // The click listener toggles the entry stored in the tag and moves the adapter's
            // selected count by one.
            holder.checkImage.setOnClickListener(new CardCheckClickListener(this));
        }
    }

    @Override
    public final View getView(int pos, View old, ViewGroup parent) {
        // Assumes every item is an AudioItem. getCard returns null for out-of-range positions.
        AudioItem file = (AudioItem) getCard(pos);
        XUIListViewMusicItem view;
        if (old == null) {
            view = new XUIListViewMusicItem(context);
        } else {
            view = (XUIListViewMusicItem) old;
        }

        // Falls back to the name of the file on disk only when the derived name is empty and the
        // file exists.
        String text = FileUtils2.getFileName(file.getPath());
        File diskFile = new File(file.getPath());
        if(TextUtils.isEmpty(text) && diskFile.exists()){
            text = diskFile.getName();
        }
        view.setTitle(text);
        // The icon is the check-state image itself; no separate audio artwork is shown.
        int resId = file.isSelected() ? R.drawable.explorer_blue_selected : R.drawable.explorer_blue_unselected;
        view.setIconBackgroundResource(resId);
        return view;
    }

}
