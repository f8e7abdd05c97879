/*
 * Shows the video list held in DataCenter's shared sVideoInfoList, lets the user toggle selection
 * per row or for all rows, and opens a video in an external viewer when its icon is tapped.
 * onCreateView wires the views and the adapter, starts a VideoInfoLoadTask whose callback fills in
 * the count and the loading and no-data panels, and registers with DataCenter for selection and
 * load-end callbacks; onDestroyView removes both registrations. Selection state lives on the
 * VideoInfo objects themselves. Each toggle therefore ends in listenSelectItem, which syncs the
 * select-all control and then calls DataCenter.changeSelectedFile. Row thumbnails are built on
 * background threads and posted back through createImageThumb, which uses the icon's tag to ignore
 * results for rows that have since been recycled.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.business.task.VideoInfoLoadTask;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.List;

/**
 * Implements both DataCenter callback interfaces so the list can react to selection changes and
 * load completion triggered outside this fragment.
 */
public class VideoFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
    VideoListAdapter videoListAdapter;
    ListView videoListView;
    LinearLayout ll_bar_loading;
    TextView selectAllText;
    LinearLayout nodata;
    TextView selectedCountText;
    /**
     * Its selected state decides whether the header click selects everything or clears everything,
     * and it is kept in step by listenSelectItem.
     */
    ImageView video_selectedall;
    private LinearLayout selectAllView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout using the base layout
        View view = inflater.inflate(R.layout.fragment_list_video, container, false);

        selectAllView = (LinearLayout) view.findViewById(R.id.video_selecallview);
        selectAllText = (TextView) view.findViewById(R.id.video_selecallview_text);
        selectedCountText = (TextView) view.findViewById(R.id.video_check_all);
        video_selectedall = (ImageView) view.findViewById(R.id.video_selectedall);
        selectAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the header is not selected, every item is marked selected and the label
                // switches to the cancel text; otherwise every item is cleared. The else-if tests
                // the exact complement, so exactly one branch runs.
                if (!video_selectedall.isSelected()) {
                    for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                        videoInfo.selected = true;
                    }
                    video_selectedall.setSelected(true);
                    selectAllText.setText(getString(R.string.file_all_cancel_select));
                } else if (video_selectedall.isSelected()) {
                    for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                        videoInfo.selected = false;
                    }
                    video_selectedall.setSelected(false);
                    selectAllText.setText(getString(android.R.string.selectAll));
                }
                // The adapter refresh repaints the row check icons from the new flags, and
                // DataCenter is then told that the selection changed.
                videoListAdapter.updateList();
                DataCenter.getInstance().changeSelectedFile();
            }
        });

        videoListView = (ListView) view.findViewById(R.id.videolist);

        // The adapter keeps the fragment so it can reach videoListView in updateItem and call back
        // into play and createImageThumb.
        videoListAdapter = new VideoListAdapter(VideoFragment.this, this.getActivity());

        videoListView.setAdapter(videoListAdapter);

        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (videoListAdapter != null) {
                    // The flag is flipped on the model first, then updateItem repaints only that
                    // visible row instead of rebuilding the whole list.
                    VideoInfo item = videoListAdapter.getItem(position);
                    item.setSelected(!item.isSelected());
                    videoListAdapter.updateItem(position, item);
                    //如果全部被选择 改变按钮全选、取消全选
                    listenSelectItem();
                }
            }
        });
        // The host activity must implement ShareContentItemClicked, or this cast throws while the
        // view is being created.
        videoListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) view.findViewById(R.id.nodata);

        // The loaded callback runs inside a try block because getString throws if the fragment is
        // no longer attached to its activity when loading finishes.
        VideoInfoLoadTask videoInfoLoadTask = new VideoInfoLoadTask(getActivity());
        videoInfoLoadTask.addLoadedCallback(new VideoInfoLoadTask.LoadedCallback() {

            @Override
            public void onVideoLoaded() {
                try {
                    videoListAdapter.updateList();
                    // The count is wrapped in full-width parentheses, so 12 videos produce the
                    // video title followed by "（12）".
                    selectedCountText.setText(getString(R.string.file_title_video) + "（"
                            + DataCenter.getInstance().sVideoInfoList.size() + "）");
                    ll_bar_loading.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    // Both panels are hidden first, and the no-data panel is shown again only when
                    // the list is empty.
                    if (DataCenter.getInstance().sVideoInfoList.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoInfoLoadTask.execute();

        // These registrations are undone in onDestroyView, so DataCenter stops calling into views
        // that no longer exist.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    /**
     * Returns false for a null or empty list, so with nothing to select the header offers
     * select-all. Otherwise it returns true only if every item is selected; with 3 of 4 selected
     * it returns false.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sVideoInfoList == null || DataCenter.getInstance().sVideoInfoList.size() <= 0)
            return false;
        for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
            if (!videoInfo.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception while updating the header is ignored, and DataCenter.changeSelectedFile still
     * runs afterwards.
     */
    final void listenSelectItem() {
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.file_all_cancel_select));
                video_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                video_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }

        DataCenter.getInstance().changeSelectedFile();
    }

    /**
     * Invoked by DataCenter when the selection changes elsewhere; the header is resynced before
     * the rows are repainted.
     */
    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        videoListAdapter.updateList();
    }

    final void play(String path) {
        try {
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction(Intent.ACTION_VIEW);
            it.setDataAndType(Uri.fromFile(new File(path)), "video/*");
            startActivity(it);
        } catch (Exception e) {
            Log.e("VideoFragment", "播放视频出错 " + e.getLocalizedMessage());
        }
    }

    /**
     * The interface requires these load-end hooks, but this fragment only reacts to the video one.
     */
    @Override
    public void onDataLoadAppEnd() {
    }

    @Override
    public void onDataLoadImageEnd() {
    }

    /**
     * Asks DataCenter to reSelectedVideo and then refreshes the rows, the count and the panels in
     * the same way as the task callback, logging the final list size.
     */
    @Override
    public void onDataLoadVideoEnd() {
        try {
            DataCenter.getInstance().reSelectedVideo();
            videoListAdapter.updateList();
            selectedCountText.setText(getString(R.string.file_title_video) + "（"
                    + DataCenter.getInstance().sVideoInfoList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sVideoInfoList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            Log.i("Load", "Video loadEnd size= " + DataCenter.getInstance().sVideoInfoList.size());
        } catch (Exception e) {
            Log.e("VideoFragment", e.getLocalizedMessage());
        }
    }

    @Override
    public void onDataLoadMusicEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }

    @Override
    public void onDataLoadSMSEnd() {
    }

    @Override
    public void onDataLoadCallLogEnd() {
    }

    /**
     * Runs on a worker thread started from getView. The cache key combines the file path with the
     * pixel size, so the same file at a different thumbnail size gets a different key.
     */
    final void createImageThumb(final ImageView imgView, final VideoInfo info) {
        int width = Utils.dip2px(FastTransferApplication.getInstance(), 128.0F);
        int height = Utils.dip2px(FastTransferApplication.getInstance(), 104.0F);
        final String key = Md5Util.md5(info.filePath + "_" + width + "X" + height);
        info.thumbnail = ImageUtils.createVideoBitmap(info.filePath, key);
        final Activity activity = getActivity();
        // If the fragment has been detached, the bitmap stays on the VideoInfo but no view is
        // updated.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A thumbpath of "-1" records a failed thumbnail, so getView later shows the
                    // default icon without starting another thread.
                    if (info.thumbnail == null) {
                        info.thumbpath = "-1";
                        // The row may have been recycled for another item while the bitmap was
                        // being built, so the image is set only if the icon's tag is still this
                        // VideoInfo.
                        if (imgView.getTag() == info) {
                            imgView.setImageResource(R.drawable.video_icon_default);
                        }
                    } else {
                        info.thumbpath = key;
                        if (imgView.getTag() == info) {
                            imgView.setImageBitmap(info.thumbnail);
                        }
                    }
                } catch (Exception e) {
                    Log.e("VideoFragment", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Caches one row's child views and is stored as that row's tag, so recycled rows skip
     * findViewById.
     */
    public static class VideoHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public ImageView selectIcon;
    }

    public static class VideoListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;
        /**
         * This starts out as the shared list, and updateList re-reads the field so a replacement
         * list assigned in DataCenter is picked up.
         */
        List<VideoInfo> videoInfoList = DataCenter.getInstance().sVideoInfoList;
        final VideoFragment fragment;

        /**
         * Receives the window position, size and drawable of a row's icon whenever that row
         * becomes selected.
         */
        ShareContentItemClicked mShareContentItemClickedListener = null;

        public void setShareContentItemClickedListener(
                ShareContentItemClicked mShareContentItemClickedListener) {
            this.mShareContentItemClickedListener = mShareContentItemClickedListener;
        }

        public void removeListener() {
            this.mShareContentItemClickedListener = null;
        }

        public VideoListAdapter(VideoFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Exceptions during the refresh are printed rather than thrown to the caller.
         */
        final void updateList() {
            try {
                videoInfoList = DataCenter.getInstance().sVideoInfoList;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return videoInfoList == null ? 0 : videoInfoList.size();
        }

        @Override
        public VideoInfo getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (null == videoInfoList || position < 0
                    || position >= videoInfoList.size()) {
                return null;
            }
            return videoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The child index is the position minus the first visible position; with row 5 first on
         * screen, position 7 is child 2. Positions above the visible window are skipped. The
         * listener fires only when the row has just become selected.
         */
        public void updateItem(int position, VideoInfo item) {
            int first = fragment.videoListView.getFirstVisiblePosition();
            if (position - first >= 0) {
                View view = fragment.videoListView.getChildAt(position - first);
                VideoHolder holder = (VideoHolder) view.getTag();
                holder.selectIcon.setSelected(item.isSelected());
                if (holder.selectIcon.isSelected()) {
                    int[] location = new int[2];
                    holder.icon.getLocationInWindow(location);
                    if (mShareContentItemClickedListener != null) {
                        mShareContentItemClickedListener.onItemClicked(location[0],
                                location[1], holder.icon.getWidth(),
                                holder.icon.getHeight(),
                                holder.icon.getDrawable());
                    }
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VideoHolder holder;
            if (convertView == null) {
                holder = new VideoHolder();
                // The row is inflated without a parent and cached in a new holder; recycled rows
                // reuse the holder stored in their tag.
                convertView = mInflater.inflate(R.layout.listitem_video, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.size = (TextView) convertView.findViewById(R.id.tvSize);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.current_viewall);
                convertView.setTag(holder);
            } else {
                holder = (VideoHolder) convertView.getTag();
            }

            final VideoInfo vi = videoInfoList.get(position);
            // The tag binds the icon to its current item so that createImageThumb can detect a
            // stale result.
            holder.icon.setTag(vi);
            // A row previously marked "-1" shows the default icon at once. Any other row shows a
            // placeholder and starts a new thread on every bind, including when a thumbnail was
            // already made.
            if(TextUtils.equals("-1", vi.thumbpath)) {
                holder.icon.setImageResource(R.drawable.video_icon_default);
            } else {
                holder.icon.setImageResource(R.drawable.video_icon_default_cache);
                new Thread() {
                    @Override
                    public void run() {
                        fragment.createImageThumb(holder.icon, vi);
                    }
                }.start();
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and looked up in the current list when
                    // the click happens.
                    fragment.play(videoInfoList.get(position).filePath);
                }
            });

            holder.name.setText(vi.fileName);
            holder.size.setText(Utils.sizeToString(vi.fileSize));

            holder.selectIcon.setSelected(videoInfoList.get(position).isSelected());
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the icon's current state. The model is
                    // updated first, then the icon, and then the header is synced; the listener
                    // fires only when the row becomes selected.
                    videoInfoList.get(position).setSelected(!v.isSelected());
                    v.setSelected(!v.isSelected());
                    fragment.listenSelectItem();
                    if (v.isSelected()) {
                        int[] location = new int[2];
                        holder.icon.getLocationInWindow(location);
                        if (mShareContentItemClickedListener != null) {
                            mShareContentItemClickedListener.onItemClicked(
                                    location[0], location[1],
                                    holder.icon.getWidth(),
                                    holder.icon.getHeight(),
                                    holder.icon.getDrawable());
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
