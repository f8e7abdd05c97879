/*
 * Adapts DataCenter's shared sVideoInfoList to the fragment's ListView. It holds a reference to
 * that list, not a copy, so selection flags written here are seen by the fragment and by
 * DataCenter. updateList re-reads the reference and redraws, while updateItem repaints one visible
 * row's select mark. getView reuses rows through VideoHolder, tags each icon with its VideoInfo,
 * and hands thumbnail work to fragment.createImageThumb on new threads.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter{

    /**
     * Taken once at construction and re-read in updateList, in case DataCenter has replaced the
     * list object.
     */
    List<VideoInfo> videoInfoList = DataCenter.getInstance().sVideoInfoList;
    final VideoFragment fragment;
    public VideoListAdapter(VideoFragment fragment,Context context) {
        this.fragment = fragment;
        // The context is used only to obtain the inflater; the fragment supplies the list view and
        // the selection and thumbnail callbacks.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void updateList(){
        try {
            videoInfoList = DataCenter.getInstance().sVideoInfoList;
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return videoInfoList == null ? 0 : videoInfoList.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        // Returns null for a null list or an out-of-range position.
        return (videoInfoList != null
                && position >= 0
                && position < videoInfoList.size()) ? videoInfoList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public void updateItem(int position, VideoInfo videoInfo) {
        // Turns the adapter position into a child index among the visible rows: with first visible
        // 10 and position 13, child 3 is repainted. Positions above the first visible row are
        // skipped, and notifyDataSetChanged is not called.
        int visiblePosition = fragment.videoListView
                .getFirstVisiblePosition();
        if (position - visiblePosition >= 0) {
            View convertView = fragment.videoListView.getChildAt(position
                    - visiblePosition);

            VideoHolder holder = (VideoHolder) convertView.getTag();
            holder.selectIcon.setSelected(videoInfo.isSelected());
        }
    }

    private LayoutInflater mInflater = null;

    public View getView(final int position, View convertView, ViewGroup parent) {
        final VideoHolder holder;
        if (convertView == null) {
            holder = new VideoHolder();
            convertView = mInflater.inflate(R.layout.videoitem, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.name = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.size = (TextView) convertView
                    .findViewById(R.id.textView2);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.ic_select);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        // Reads the list field directly rather than going through getItem.
        final VideoInfo info = videoInfoList.get(position);
        // createImageThumb compares this tag with the video it built, so a recycled row is not
        // overwritten.
        holder.icon.setTag(info);
        // When thumbpath is "-1" the placeholder is shown directly. Any other value starts a new
        // thread on every bind to build or load the thumbnail; it only draws while the icon's tag
        // is still this video.
        if (TextUtils.equals(info.thumbpath, "-1")) {
            holder.icon.setImageResource(R.drawable.transfer_add_dv);
        } else {
            holder.icon.setImageResource(R.drawable.default_image);
            new Thread() {
                public void run() {
                    fragment.createImageThumb(holder.icon, info);
                }
            }.start();
        }
        holder.name.setText(info.fileName);
        holder.size.setText(Utils.sizeToString(info.fileSize));
        holder.selectIcon.setSelected(videoInfoList.get(position).isSelected());
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new value is taken from the view's state before it flips, and then the
                // fragment resyncs the select-all control. Each bind installs a new listener, so
                // the captured position matches the row's current video.
                videoInfoList.get(position).setSelected(!v.isSelected());
                v.setSelected(!v.isSelected());
                fragment.listenSelectItem();
            }
        });
        return convertView;
    }
}
