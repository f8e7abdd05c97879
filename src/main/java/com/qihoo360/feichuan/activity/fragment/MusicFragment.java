/*
 * Shows the music list held in DataCenter's sMusicList as a selectable list with a select-all
 * toggle, a track-count header, a loading bar and an empty view. Creating the view starts an
 * AudioInfoLoadTask and registers the fragment for DataCenter's selection-change and load-end
 * callbacks, which onDestroyView removes again. Selection lives in the shared AudioInfo objects'
 * flags. The select-all click, a row click and the check icon each write those flags and then
 * notify DataCenter.changeSelectedFile, directly or through listenSelectItem. When a row becomes
 * selected, its icon's window position, size and drawable go to the hosting activity as a
 * ShareContentItemClicked.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.task.AudioInfoLoadTask;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.List;

/**
 * Of the load-end hooks, only onDataLoadMusicEnd does work; the other load-end hooks are left
 * empty.
 */
public class MusicFragment extends Fragment implements DataCenter.DataCenterChangedCallBack,
        DataCenter.DataLoadTaskEndCallBack {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.music_frag, container, false);
        selectAllView = (LinearLayout) view.findViewById(R.id.selectall_view);
        selectAllText = (TextView) view.findViewById(R.id.selectall_text);
        selectedCountText = (TextView) view.findViewById(R.id.selected_text);
        music_selectedall = (ImageView) view.findViewById(R.id.music_selectedall);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon's selected state marks the current mode: unselected means this click
                // selects every track, and selected means it clears them all.
                if (!music_selectedall.isSelected()) {
                    for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                        info.setSelected(true);
                    }
                    music_selectedall.setSelected(true);
                    selectAllText.setText(getString(R.string.remove_all));
                } else {
                    for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                        info.setSelected(false);
                    }
                    music_selectedall.setSelected(false);
                    selectAllText.setText(getString(android.R.string.selectAll));
                }
                // Rows are redrawn from the new flags before DataCenter is told the selection
                // changed.
                musicListAdapter.updateList();
                DataCenter.getInstance().changeSelectedFile();
            }
        });
        musicListView = (ListView) view.findViewById(R.id.musicListView);
        musicListAdapter = new MusicListAdapter(getActivity());
        musicListView.setAdapter(musicListAdapter);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (null != musicListAdapter) {
                    AudioInfo info = musicListAdapter.getItem(i);
                    // Flips the flag on the list's own AudioInfo object, so DataCenter and the
                    // adapter see the change without any copy.
                    info.setSelected(!info.isSelected());
                    // Repaints only this row's check icon rather than the whole list;
                    // listenSelectItem then syncs the select-all control.
                    musicListAdapter.updateItem(i, info);
                    listenSelectItem();
                }
            }
        });
        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) view.findViewById(R.id.nodata);
        // The task's callback fills the list and sets the header to the music label plus the count
        // in full-width parentheses, e.g. 12 tracks gives the label followed by （12）.
        AudioInfoLoadTask task = new AudioInfoLoadTask(getActivity());
        task.addLoadedCallback(new AudioInfoLoadTask.LoadedCallback() {
            @Override
            public void onAudioLoaded() {
                // getString throws IllegalStateException if the fragment is detached when loading
                // ends; the catch keeps that from escaping the callback.
                try {
                    musicListAdapter.updateList();
                    selectedCountText.setText(getString(R.string.music) + "（"
                            + DataCenter.getInstance().sMusicList.size() + "）");
                    ll_bar_loading.setVisibility(View.GONE);
                    // nodata is hidden first and shown again only for an empty list, so a size of
                    // 0 leaves the empty view visible.
                    nodata.setVisibility(View.GONE);
                    if (DataCenter.getInstance().sMusicList.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
        // The hosting activity must implement ShareContentItemClicked, or this cast throws
        // ClassCastException.
        musicListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        // Paired with the removals in onDestroyView, so DataCenter stops calling into this
        // fragment once its views are gone.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        return view;
    }

    ImageView music_selectedall;
    TextView selectAllText;
    LinearLayout nodata;
    LinearLayout ll_bar_loading;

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

    MusicListAdapter musicListAdapter;
    ListView musicListView;
    private LinearLayout selectAllView;
    TextView selectedCountText;

    final void play(String file_name) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(file_name);
            Uri uri1 = Uri.fromFile(file);
            intent.setDataAndType(uri1, "audio/*");
            startActivity(intent);
        } catch (Exception e) {
            Log.e("VideoFragment", "播放音乐出错 " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns true only for a non-null, non-empty list whose every item is selected. A null or
     * empty list counts as not all selected, so the control shows the select-all label when there
     * are no tracks.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sMusicList != null && DataCenter.getInstance().sMusicList.size() > 0) {
            for (AudioInfo info : DataCenter.getInstance().sMusicList) {
                if (!info.isSelected()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Publishes the selection change to DataCenter first, then sets the select-all icon and label
     * from checkAllIsSelected. Runs after each per-row toggle and on DataCenter's selection
     * callback.
     */
    final void listenSelectItem() {
        DataCenter.getInstance().changeSelectedFile();

        // The empty catch absorbs failures such as getString on a detached fragment.
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.remove_all));
                music_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                music_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Re-syncs the select-all control, then redraws every row from the shared flags.
     */
    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        musicListAdapter.updateList();
    }


    @Override
    public void onDataLoadAppEnd() {

    }

    @Override
    public void onDataLoadImageEnd() {

    }

    @Override
    public void onDataLoadVideoEnd() {

    }

    /**
     * DataCenter.reSelectedAudio runs first, so the adapter refresh and the count that follow see
     * the list as that call leaves it. The header, loading bar and empty view are then set the
     * same way as in the task callback.
     */
    @Override
    public void onDataLoadMusicEnd() {
        try {
            DataCenter.getInstance().reSelectedAudio();
            musicListAdapter.updateList();
            selectedCountText.setText(getString(R.string.music) + "（"
                    + DataCenter.getInstance().sMusicList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sMusicList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            Log.i("Load", "Music loadEnd size= " + DataCenter.getInstance().sMusicList.size());
        } catch (Exception e) {
            Log.e("MusicFragment", e.getLocalizedMessage());
        }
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
     * View holder stored as each row's tag, so getView and updateItem reach the row's views
     * without calling findViewById again.
     */
    public static class MusicHolder {
        public TextView name;// 文件名字
        public ImageView icon;
        public ImageView selectIcon;// 选择按钮
        public TextView size;// 大小
    }

    public class MusicListAdapter extends BaseAdapter {

        /**
         * Holds DataCenter's list object itself, not a copy; updateList re-reads the field so a
         * replaced list is picked up.
         */
        List<AudioInfo> musicList = DataCenter.getInstance().sMusicList;
        ShareContentItemClicked mShareContentItemClickedListener = null;
        private LayoutInflater mInflater = null;

        public MusicListAdapter(Context mContext) {
            super();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setShareContentItemClickedListener(ShareContentItemClicked mShareContentItemClickedListener) {
            this.mShareContentItemClickedListener = mShareContentItemClickedListener;
        }

        public void removeListener() {
            mShareContentItemClickedListener = null;
        }

        /**
         * Re-reads the list reference before notifyDataSetChanged, so the refresh uses
         * DataCenter's current list.
         */
        final void updateList() {
            try {
                musicList = DataCenter.getInstance().sMusicList;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return null == musicList ? 0 : musicList.size();
        }

        @Override
        public AudioInfo getItem(int i) {
            // An out-of-range or negative index returns null instead of throwing.
            return musicList != null && i>=0 && i<musicList.size() ? musicList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        /**
         * Finds the on-screen child as position minus the first visible position, e.g. position 7
         * with first visible 5 gives child 2. A row above the window gives a negative offset and
         * is skipped; getView applies its flag when it scrolls back. If the row is now selected,
         * its icon's window coordinates, size and drawable go to the listener.
         */
        public void updateItem(int position, AudioInfo info) {
            AudioInfo cur = info;
            int f = musicListView.getFirstVisiblePosition();
            if (position - f >= 0) {
                View view = musicListView.getChildAt(position - f);
                MusicHolder holder = (MusicHolder) view.getTag();
                holder.selectIcon.setSelected(cur.isSelected());
                if (holder.selectIcon.isSelected()) {
                    int locations[] = new int[2];
                    // getLocationInWindow fills index 0 with x and index 1 with y.
                    holder.icon.getLocationInWindow(locations);
                    if (null != mShareContentItemClickedListener) {
                        mShareContentItemClickedListener.onItemClicked(locations[0], locations[1],
                                holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
                    }
                }
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MusicHolder holder;
            // A recycled row already carries its holder as the tag, so it is inflated only when
            // there is no convertView.
            if (null == convertView) {
                holder = new MusicHolder();
                convertView = mInflater.inflate(R.layout.music_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.file_name);
                holder.size = (TextView) convertView.findViewById(R.id.file_size);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
                convertView.setTag(holder);
            } else {
                holder = (MusicHolder) convertView.getTag();
            }

            // Icon and listeners are set on every bind, because a recycled row still holds the
            // values from its previous position.
            holder.icon.setImageResource(R.drawable.music_icon);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(musicList.get(position).getFilePath());
                }
            });
            holder.name.setText(musicList.get(position).getFileName());
            holder.size.setText(Utils.sizeToString(musicList.get(position).getFileSize()));
            holder.selectIcon.setSelected(musicList.get(position).isSelected());
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The model flag takes the opposite of the view's current state before the
                    // view flips, so both end up equal. For example, an unselected icon makes the
                    // item selected, and then the icon turns selected.
                    musicList.get(position).setSelected(!v.isSelected());
                    v.setSelected(!v.isSelected());
                    listenSelectItem();
                    // Only a change to selected reports the icon's bounds; deselecting reports
                    // nothing.
                    if (v.isSelected()) {
                        int locations[] = new int[2];
                        holder.icon.getLocationInWindow(locations);
                        if (null != mShareContentItemClickedListener) {
                            mShareContentItemClickedListener.onItemClicked(locations[0], locations[1],
                                    holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
                        }
                    }
                }
            });
            return convertView;
        }
    }

}
