/*
 * Feeds the album list view from DataCenter's album list, one row per album with a cover, a name,
 * a count and a check icon. Tapping the check icon flips the album's flag and the flags of all its
 * images in DataCenter's image map. It then asks ImageFragment to recount and refresh. updateList
 * re-reads DataCenter's list and redraws.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.R;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    /**
     * Holds the same list object DataCenter exposes, not a copy, so album flags changed elsewhere
     * show on the next redraw.
     */
    List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
    final ImageFragment fragment;
    private LayoutInflater mInflater = null;

    public AlbumListAdapter(ImageFragment imageFragment, Context context) {
        fragment = imageFragment;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Re-reads the list reference from DataCenter, redraws the rows, then calls
     * DataCenter.changeSelectedFile.
     */
    final void updateList() {
        albumList = DataCenter.getInstance().sAlbumList;
        notifyDataSetChanged();
        DataCenter.getInstance().changeSelectedFile();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return albumList == null ? 0 : albumList.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        // Returns null for a null list or a position outside 0..size-1.
        return albumList == null || position < 0 || position >= albumList.size() ? null : albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder;
        // A row is inflated and its views cached only once; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = mInflater.inflate(R.layout.item_album_list, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.image_album_cover);
            holder.name = (TextView)convertView.findViewById(R.id.image_album_name);
            holder.count = (TextView)convertView.findViewById(R.id.image_album_count);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.image_group_check);
            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }
        // The cover reloads only when the path stored in the icon's tag differs from the album's
        // recent path, so rebinding the same row does not flash the placeholder. A null recent
        // path always takes the reload branch.
        if (albumList.get(position).recent == null || holder.icon.getTag() == null
                || !holder.icon.getTag().equals(albumList.get(position).recent)) {
            holder.icon.setImageResource(R.drawable.no_pic);
            ImageLoader.getInstance().displayImage("file://" + albumList.get(position).recent, holder.icon);
        }
        // The row position goes into the check icon's tag, and the click handler below reads it
        // back from there.
        holder.selectIcon.setTag(position);
        holder.icon.setTag(albumList.get(position).recent);
        holder.name.setText(albumList.get(position).disPlayName);
        int allImageCount = albumList.get(position).picNum;
        int selectCount = albumList.get(position).selectCount;
        // Example: 3 of 10 selected shows "3/10", while 0 or 10 selected shows just "10".
        if (selectCount > 0 && selectCount < allImageCount) {
            holder.count.setText(selectCount + "/" + allImageCount);
        } else {
            holder.count.setText("" + allImageCount);
        }

        holder.selectIcon.setSelected(albumList.get(position).selected);
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                // The new state is the negation of the icon's state, read before the icon is
                // toggled below. The album flag, its images and the icon therefore all end up with
                // the same value.
                albumList.get(position).selected = !view.isSelected();
                // Images are looked up by the album's display name, the same key used by
                // ImageFragment.
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumList.get(position).disPlayName)) {
                    imageInfo.selected = !view.isSelected();
                }
                view.setSelected(!view.isSelected());
                // Recounts per-album selections, updates the select-all label and rebuilds both
                // lists.
                fragment.listenSelectItem();
            }
        });

        return convertView;
    }
}
