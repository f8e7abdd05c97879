/*
 * Shows the audio files in DataCenter.sMusicList as a checkable list with a select-all header,
 * sharing selection state through the AudioInfo objects themselves. Row taps, row icons and the
 * header each flip flags on those shared objects. listenSelectItem then reports the change to
 * DataCenter and re-derives the header. The fragment registers with DataCenter in onCreateView and
 * unregisters in onDestroyView. onDataLoadMusicEnd rebinds the adapter, sets the count text and
 * chooses between the list and the empty view once loading finishes.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.io.File;
import java.util.List;

public class MusicFragment extends Fragment implements DataCenterChangedCallBack,
		DataLoadTaskEndCallBack {
	private LinearLayout ll_bar_loading;
	private LinearLayout nodata;
	private LinearLayout selectAllView;
	private ImageView music_selectedall;
	private TextView selectedCountText;
	private TextView selectAllText;
	/**
	 * Package-private so MusicListAdapter can reach the ListView and call listenSelectItem.
	 */
	ListView musicListView;
	MusicListAdapter musicListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken from the activity's views, so the host layout must provide go_select_all_tv before
		// initSelectState runs below.
		selectAllText = (TextView) getActivity().findViewById(
				R.id.go_select_all_tv);
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.tab_music, container, false);
		// Hides the header title and size labels in this layout.
		rootView.findViewById(R.id.go_header_title_data).setVisibility(
				View.GONE);
		rootView.findViewById(R.id.go_header_title_size).setVisibility(
				View.GONE);

		selectAllView = (LinearLayout) rootView
				.findViewById(R.id.go_select_all_layout);
		selectedCountText = (TextView) rootView
				.findViewById(R.id.go_select_all_check);
		music_selectedall = (ImageView) rootView
				.findViewById(R.id.go_music_select_all_icon);

		selectAllView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAllViewTouch();
			}
		});
		musicListView = (ListView) rootView.findViewById(R.id.music_listView);
		// Unlike the app list, this adapter binds DataCenter.sMusicList in its constructor, so
		// rows appear without an updateList call.
		musicListAdapter = new MusicListAdapter(this, getActivity());
		musicListView.setAdapter(musicListAdapter);
		musicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (musicListAdapter != null) {
					// getItem returns null for a position outside the list; the flag is flipped on
					// the shared AudioInfo and only the visible row is repainted.
					AudioInfo mAudioInfo = musicListAdapter
							.getItem(position);
					mAudioInfo.setSelected(!mAudioInfo.isSelected());
					musicListAdapter.updateItem(position, mAudioInfo);
					listenSelectItem();
				}
			}
		});
		ll_bar_loading = (LinearLayout) rootView
				.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) rootView.findViewById(R.id.nodata);

		// Paired with the removals in onDestroyView.
		DataCenter.getInstance().addDataCenterChangedCallBack(MusicFragment.this);
		DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

		// With an empty list checkAllIsSelected is false, so the header starts in the select-all
		// state.
		initSelectState();
		// The loading bar is hidden here whatever the load state; onDataLoadMusicEnd later
		// re-evaluates the empty view.
		ll_bar_loading.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);

		if (DataCenter.getInstance().sMusicList.size() <= 0) {
			nodata.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * A 显示未选中+点击时全选 B 显示全已选中+点击时取消全选
	 */
	private void initSelectState() {

		if (checkAllIsSelected()) {
			music_selectedall.setSelected(true);
			selectAllText.setText(getString(R.string.go_cancel_select_all));
		} else {
			selectAllText.setText(getString(android.R.string.selectAll));
			music_selectedall.setSelected(false);
		}
	}

	public void selectAllViewTouch() {

		// The header icon's state decides the direction: unselected means select every track,
		// selected means clear every track.
		if (!music_selectedall.isSelected()) {
			for (AudioInfo musicInfo : DataCenter.getInstance().sMusicList) {
				musicInfo.setSelected(true);
			}
			music_selectedall.setSelected(true);
			selectAllText.setText(getString(R.string.go_cancel_select_all));
		} else {
			for (AudioInfo musicInfo : DataCenter.getInstance().sMusicList) {
				musicInfo.setSelected(false);
			}
			music_selectedall.setSelected(false);
			selectAllText.setText(getString(android.R.string.selectAll));
		}
		musicListAdapter.updateList();
		DataCenter.getInstance().changeSelectedFile();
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

	private void play(String path) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
			startActivity(intent);
		} catch (Exception e) {
			Log.e("VideoFragment", "播放音乐出错 " + e.getLocalizedMessage());
		}
	}

	/**
	 * Returns false for a null or empty list and stops at the first unselected track. Unlike the
	 * app version, it has no side effects.
	 */
	private boolean checkAllIsSelected() {
		if (DataCenter.getInstance().sMusicList == null
				|| DataCenter.getInstance().sMusicList.size() <= 0) {
			return false;
		}
		boolean check = true;
		for (AudioInfo musicInfo : DataCenter.getInstance().sMusicList) {
			check &= musicInfo.isSelected();
			if (!check) {
				return false;
			}
		}
		return true;
	}

	final void listenSelectItem() {
		// The change is reported to DataCenter before the header is re-derived. Exceptions from
		// getString on a detached fragment are swallowed below.
		DataCenter.getInstance().changeSelectedFile();
		try {
			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.go_cancel_select_all));
				music_selectedall.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				music_selectedall.setSelected(false);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSelectedDataChanged() {
		listenSelectItem();
		musicListAdapter.updateList();
	}


	@Override
	public void onDataLoadAppEnd() {
	}

	@Override
	public void onDataLoadVideoEnd() {

	}

	@Override
	public void onDataLoadImageEnd() {
	}

	@Override
	public void onDataLoadMusicEnd() {
		try {
			// reSelectedAudio runs before the adapter rebinds, so the rows show the selection it
			// leaves.
			DataCenter.getInstance().reSelectedAudio();
			musicListAdapter.updateList();
			// Shows the total track count, for example the label followed by "（8）" for 8 tracks.
			selectedCountText.setText(getString(R.string.go_check_selected)
					+ "（" + DataCenter.getInstance().sMusicList.size() + "）");

			ll_bar_loading.setVisibility(View.GONE);
			nodata.setVisibility(View.GONE);

			// An empty list shows the empty view; any exception in this sequence is only logged.
			if (DataCenter.getInstance().sMusicList.size() <= 0) {
				nodata.setVisibility(View.VISIBLE);
			}

			Log.i("Load", "Music loadEnd size= "
					+ DataCenter.getInstance().sMusicList.size());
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
	 * Cached child views of one row, stored in the row view's tag.
	 */
	public static class MusicHolder {
		public TextView name;
		public TextView size;
		public ImageView selectIcon;
		public ImageView icon;
	}

	public static class MusicListAdapter extends BaseAdapter {

		/**
		 * The same list object as DataCenter.sMusicList, so flags set through the adapter are
		 * visible to DataCenter.
		 */
		List<AudioInfo> musicList;
		private LayoutInflater mInflater = null;
		final MusicFragment fragment;

		public MusicListAdapter(MusicFragment fragment,Context context) {
			this.fragment=fragment;
			musicList = DataCenter.getInstance().sMusicList;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Re-reads the list reference in case DataCenter replaced it, then redraws every row.
		 */
		final void updateList() {
			try {
				musicList=DataCenter.getInstance().sMusicList;
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return musicList != null ? musicList.size() : 0;
		}

		@Override
		public AudioInfo getItem(int position) {
			// Bounds-checked so callers get null instead of an IndexOutOfBoundsException.
			if (musicList == null || position < 0 || position >= musicList.size()) {
				return null;
			}
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateItem(int position, AudioInfo mAudioInfo) {
			int index = position;
			// Position minus first visible position gives the child index: position 20 with first
			// visible 18 gives child 2. Rows above the screen are skipped and repainted on their
			// next bind.
			int visnum = fragment.musicListView.getFirstVisiblePosition();
			if (index - visnum >= 0) {
				((MusicHolder) fragment.musicListView.getChildAt(index - visnum)
						.getTag()).selectIcon.setSelected(mAudioInfo.isSelected());
			}

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MusicHolder holder = null;
			// Rows are inflated once and reused through the cached MusicHolder.
			if (convertView == null) {
				holder = new MusicHolder();
				convertView = mInflater.inflate(
						R.layout.go_music_listview_item
						, null );
				holder.icon = (ImageView) convertView
						.findViewById(R.id.go_music_item_pic);

				holder.name = (TextView) convertView
						.findViewById(R.id.go_music_item_name);
				holder.size = (TextView) convertView
						.findViewById(R.id.go_music_item_size);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.go_music_item_deleteImg);
				convertView.setTag(holder);
			} else {
				holder = (MusicHolder) convertView.getTag();
			}
			// Every row uses the same fixed music icon rather than per-file artwork.
			holder.icon.setImageResource(R.drawable.go_music_icon);
			holder.name.setText(musicList.get(position).getFileName());
			holder.size.setText(Utils.sizeToString(musicList.get(position)
					.getFileSize()));
			holder.selectIcon.setSelected(musicList.get(position).isSelected());
			// Re-set on every bind; position is final, so the click looks up musicList at that
			// index when it happens.
			holder.selectIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is set to the inverse of the icon's current state, then the icon is
					// flipped, keeping both in step before the header is recomputed.
					musicList.get(position).setSelected(!v.isSelected());
					v.setSelected(!v.isSelected());

					fragment.listenSelectItem();
				}
			});
			return convertView;
		}

	}
}
