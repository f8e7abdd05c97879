/*
 * Drives the sticky grid. Each item is an ImageListData row of up to four thumbnails, read
 * straight from ImageFragment's dataSource, and each album's rows share a header built from
 * headSource. Tapping a thumbnail's check flips that image's flag, and tapping a header's check
 * sets all of the album's images. Both then call back into ImageFragment, which recounts and
 * rebuilds the rows. Tapping the header body switches back to the album list.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.transfer.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ImageListViewAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {
    final ImageFragment fragment;
    private Context mContext;

    public ImageListViewAdapter(ImageFragment imageFragment, Context context) {
        fragment = imageFragment;
        mContext = context;
    }

    /**
     * Rebuilds the fragment's rows from DataCenter, then redraws.
     */
    public void updateList() {
        fragment.createImageListData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count and items come straight from the fragment's list, so they change whenever
        // createImageListData runs.
        return fragment.dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates a row once and caches its slot views in a ViewHolder for recycled rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.photo_list_item, null);
            holder.listview_item_layout = (LinearLayout)convertView.findViewById(R.id.listview_item_layout);

            holder.listview_item_image1 = (ImageView)convertView.findViewById(R.id.image_child1);
            holder.listview_item_image_check_bg1 = convertView.findViewById(R.id.image_check_bg1);
            holder.listview_item_image_check1 = (ImageView)convertView.findViewById(R.id.image_check1);

            holder.listview_item_image2 = (ImageView)convertView.findViewById(R.id.image_child2);
            holder.listview_item_image_check_bg2 = convertView.findViewById(R.id.image_check_bg2);
            holder.listview_item_image_check2 = (ImageView)convertView.findViewById(R.id.image_check2);

            holder.listview_item_image3 = (ImageView)convertView.findViewById(R.id.image_child3);
            holder.listview_item_image_check_bg3 = convertView.findViewById(R.id.image_check_bg3);
            holder.listview_item_image_check3 = (ImageView)convertView.findViewById(R.id.image_check3);

            holder.listview_item_image4 = (ImageView)convertView.findViewById(R.id.image_child4);
            holder.listview_item_image_check_bg4 = convertView.findViewById(R.id.image_check_bg4);
            holder.listview_item_image_check4 = (ImageView)convertView.findViewById(R.id.image_check4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (fragment.dataSource != null) {
            final ImageListData data = fragment.dataSource.get(position);
            holder.listview_item_layout.setVisibility(View.VISIBLE);
            // Each slot is shown only when the row has an image there. Slots past an album's last
            // image are hidden, which also resets a recycled row that had them visible.
            if (data.imageInfo[0] != null) {
                holder.listview_item_image1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
                holder.listview_item_image_check1.setVisibility(View.VISIBLE);
                // The thumbnail reloads only when the file path in the view's tag differs from
                // this image's path. The placeholder is shown first, then the tag records the new
                // path.
                if (holder.listview_item_image1.getTag() == null || (holder.listview_item_image1.getTag() != null && !holder.listview_item_image1.getTag().toString().equals(data.imageInfo[0].filePath))){
                    holder.listview_item_image1.setImageResource(R.drawable.no_pic);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[0].filePath,holder.listview_item_image1);
                    holder.listview_item_image1.setTag(data.imageInfo[0].filePath);
                }
                // The check icon follows the image's flag, which select-all or a header check may
                // have changed since the last bind.
                holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);
                // A new listener is created on each bind, so a recycled view acts on the current
                // row's image. The flag is flipped and the check icon then follows the flag.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.imageInfo[0].selected = !data.imageInfo[0].selected;
                        holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);
                        fragment.listenSelectItem();
                    }
                };
                holder.listview_item_image_check1.setOnClickListener(clickListener);
                holder.listview_item_image_check_bg1.setOnClickListener(clickListener);
            } else {
                holder.listview_item_image1.setVisibility(View.GONE);
                holder.listview_item_image_check_bg1.setVisibility(View.GONE);
                holder.listview_item_image_check1.setVisibility(View.GONE);
            }
            // Slots two to four repeat the first slot's steps for indexes 1, 2 and 3.
            if (data.imageInfo[1] != null) {
                holder.listview_item_image2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
                holder.listview_item_image_check2.setVisibility(View.VISIBLE);
                if (holder.listview_item_image2.getTag() == null || (holder.listview_item_image2.getTag() != null && !holder.listview_item_image2.getTag().toString().equals(data.imageInfo[1].filePath))){
                    holder.listview_item_image2.setImageResource(R.drawable.no_pic);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[1].filePath,holder.listview_item_image2);
                    holder.listview_item_image2.setTag(data.imageInfo[1].filePath);
                }
                holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.imageInfo[1].selected = !data.imageInfo[1].selected;
                        holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);
                        fragment.listenSelectItem();
                    }
                };
                holder.listview_item_image_check2.setOnClickListener(clickListener);
                holder.listview_item_image_check_bg2.setOnClickListener(clickListener);
            } else {
                holder.listview_item_image2.setVisibility(View.GONE);
                holder.listview_item_image_check_bg2.setVisibility(View.GONE);
                holder.listview_item_image_check2.setVisibility(View.GONE);
            }
            if (data.imageInfo[2] != null) {
                holder.listview_item_image3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
                holder.listview_item_image_check3.setVisibility(View.VISIBLE);
                if (holder.listview_item_image3.getTag() == null || (holder.listview_item_image3.getTag() != null && !holder.listview_item_image3.getTag().toString().equals(data.imageInfo[2].filePath))){
                    holder.listview_item_image3.setImageResource(R.drawable.no_pic);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[2].filePath,holder.listview_item_image3);
                    holder.listview_item_image3.setTag(data.imageInfo[2].filePath);
                }
                holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.imageInfo[2].selected = !data.imageInfo[2].selected;
                        holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);
                        fragment.listenSelectItem();
                    }
                };
                holder.listview_item_image_check3.setOnClickListener(clickListener);
                holder.listview_item_image_check_bg3.setOnClickListener(clickListener);
            } else {
                holder.listview_item_image3.setVisibility(View.GONE);
                holder.listview_item_image_check_bg3.setVisibility(View.GONE);
                holder.listview_item_image_check3.setVisibility(View.GONE);
            }
            if (data.imageInfo[3] != null) {
                holder.listview_item_image4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
                holder.listview_item_image_check4.setVisibility(View.VISIBLE);

                if (holder.listview_item_image4.getTag() == null || (holder.listview_item_image4.getTag() != null && !holder.listview_item_image4.getTag().toString().equals(data.imageInfo[3].filePath))){
                    holder.listview_item_image4.setImageResource(R.drawable.no_pic);
                    ImageLoader.getInstance().displayImage("file://" + data.imageInfo[3].filePath,holder.listview_item_image4);
                    holder.listview_item_image4.setTag(data.imageInfo[3].filePath);
                }
                holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.imageInfo[3].selected = !data.imageInfo[3].selected;
                        holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);
                        fragment.listenSelectItem();
                    }
                };
                holder.listview_item_image_check4.setOnClickListener(clickListener);
                holder.listview_item_image_check_bg4.setOnClickListener(clickListener);
            } else {
                holder.listview_item_image4.setVisibility(View.GONE);
                holder.listview_item_image_check_bg4.setVisibility(View.GONE);
                holder.listview_item_image_check4.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one album share groupIndex, so the sticky list puts consecutive rows with the
        // same id under one header.
        return fragment.dataSource.get(position).groupIndex;
    }

    @Override
    public View getHeaderView(int position, View recycledView, ViewGroup viewGroup) {
        HeaderViewHolder viewHolder;
        View convertView;
        // Listeners are attached only when the header view is created; per-position data reaches
        // them through the check view's tag.
        if (recycledView == null) {
            viewHolder = new HeaderViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_group_listview, viewGroup, false);
            viewHolder.listview_group_layout2 = (RelativeLayout)convertView.findViewById(R.id.listview_group_layout2);
            viewHolder.image_group_name2 = (TextView)convertView.findViewById(R.id.image_group_name2);
            viewHolder.image_group_count2 = (TextView)convertView.findViewById(R.id.image_group_count2);
            viewHolder.image_group_check2 = (TextView)convertView.findViewById(R.id.image_group_selected2);
            convertView.setTag(viewHolder);

            // Tapping the header body returns to the album list and sets the toggle icons to
            // match.
            viewHolder.listview_group_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.albumListView.setVisibility(View.VISIBLE);
                    fragment.mImageListView.setVisibility(View.GONE);
                    fragment.showAlbumType.setSelected(true);
                    fragment.showImageType.setSelected(false);
                    fragment.updateAllListView();
                }
            });

            viewHolder.image_group_check2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label decides the direction: if it reads the cancel text the album is
                    // cleared, otherwise every image in it is selected.
                    boolean selectedAll = false;
                    // Row position set as the tag on each bind below, used to find the album name
                    // in dataSource.
                    int idx = (Integer) ((TextView)view).getTag();
                    if (((TextView)view).getText().equals(fragment.getString(R.string.cancelSelect))) {
                        ((TextView)view).setText(fragment.getString(android.R.string.selectAll));
                    } else {
                        ((TextView)view).setText(fragment.getString(R.string.cancelSelect));
                        selectedAll = true;
                    }
                    // Only image flags are set here; listenSelectItem then recomputes the album's
                    // flag and counts, and the lists are rebuilt.
                    for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(fragment.dataSource.get(idx).groupName)) {
                        imageInfo.selected = selectedAll;
                    }
                    fragment.listenSelectItem();
                    fragment.updateAllListView();
                }
            });
        } else {
            convertView = recycledView;
            viewHolder = (HeaderViewHolder) recycledView.getTag();
        }
        // Refreshed on every bind because the listener was attached once, and a recycled header
        // may now belong to another album.
        viewHolder.image_group_check2.setTag(Integer.valueOf(position));
        ImageListData data = fragment.dataSource.get(position);
        // headSource is indexed by groupIndex, which matches the album's position in DataCenter's
        // album list.
        ImageListHeadData head = fragment.headSource.get(data.groupIndex);
        viewHolder.image_group_name2.setText(head.groupName);
        viewHolder.image_group_count2.setText("(" + head.groupCount + ")");

        viewHolder.image_group_check2.setText(head.groupName);
        // The label follows the album flag computed by checkAllIsSelected and replaces the name
        // set just above.
        if (DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
            viewHolder.image_group_check2.setText(fragment.getString(R.string.cancelSelect));
        } else {
            viewHolder.image_group_check2.setText(fragment.getString(android.R.string.selectAll));
        }
        return convertView;
    }
}
