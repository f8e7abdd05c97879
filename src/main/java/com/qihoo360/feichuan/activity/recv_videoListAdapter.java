/*
 * Binds the activity's fileInfos list to the rows of the received-videos ListView, reading the
 * list from the activity on every call instead of keeping a copy. Each row shows a thumbnail, a
 * name, a size and either a play button or, in edit mode, a checkbox. The row listeners find their
 * record through the position stored in the view tags.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;

public class recv_videoListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    final ReceivedVideoActivity activity;

    public recv_videoListAdapter(ReceivedVideoActivity act, Context context) {
        activity = act;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return activity.fileInfos == null ? 0 : activity.fileInfos.size();
    }

    @Override
    public History_FileInfo getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
        return (null != activity.fileInfos && position >= 0 && position < activity.fileInfos
                .size()) ? activity.fileInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecvMusicHolder holder;

        // Listeners are attached once per inflated row and hold no position; recycled rows still
        // act on the right record because the tags are reset on each bind.
        if (convertView == null) {
            holder = new RecvMusicHolder();
            convertView = mInflater.inflate(R.layout.item_video, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.action = (Button) convertView.findViewById(R.id.action);

            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);

            holder.action.setOnClickListener(new VideoPlayListener(this));
            holder.checkbox.setOnClickListener(new VideoCheckListener(this));
            holder.delText = (TextView) convertView.findViewById(R.id.deleteText);
            convertView.setTag(holder);
        } else {
            holder = (RecvMusicHolder) convertView.getTag();
            // A recycled row may still show the deleted label from its previous record, so the
            // label is hidden before rebinding.
            holder.delText.setVisibility(View.GONE);
        }
        holder.checkbox.setTag(position);
        holder.action.setTag(position);
        holder.icon.setImageResource(R.drawable.ic_default_video);
        String url = "file://" + activity.fileInfos.get(position).fileThumbUrl;
        ImageLoader.getInstance().displayImage(url, holder.icon);
        History_FileInfo item = activity.fileInfos.get(position);
        if (activity.editMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setSelected(item.selected);
            holder.action.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.action.setVisibility(View.VISIBLE);
        }
        holder.name.setText(item.fileName);
        holder.size.setText(Utils.sizeToString(item.fileSize));
        holder.action.setText(activity.getString(R.string.play_video));
        if (item.isDel) {
            holder.delText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
