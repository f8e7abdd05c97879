/*
 * Shows the images held in the shared DataCenter, with a selection flag kept on every album and
 * image. They appear either as a list of albums or as a flat list with one header row per album
 * followed by rows of up to four thumbnails. createImageListData flattens DataCenter's album list
 * and image map into dataSource, which ImageListViewAdapter renders, while AlbumListAdapter
 * renders the album list directly. Selection changes from the row listeners and from DataCenter's
 * change callback lead to listenSelectItem. It recomputes each album's flag from its images,
 * refreshes both lists and sets the select-all label and icon. The fragment registers its
 * DataCenter callbacks in onCreateView and removes them in onDestroyView.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread.OnAllImageLoadedListener;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
	ImageView image_selectedall; // 全选
	/**
	 * Shows mselectAll while every album is selected and the platform selectAll string otherwise.
	 */
	TextView selectAllText;
	ImageView showAlbumType;
	ImageView showImageType;
	LinearLayout ll_bar_loading;
	LinearLayout nodata;

	ListView mImageListView;
	private ImageListViewAdapter mImageListViewAdapter = null;

	/**
	 * Becomes true once either the loader callback or onDataLoadImageEnd has run, and onResume
	 * recomputes selection only after that.
	 */
	boolean imageLoaded = false;

	private ImageInfoLoadThread imageInfoLoadThread;
	private LinearLayout selectAllView;
	ListView albumListView;
	AlbumListAdapter albumListAdapter;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The parent is passed only for layout parameters; the fragment's container attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_imageview_v2, parent, false);

		mImageListView = (ListView) view.findViewById(R.id.listViewImages);
		mImageListViewAdapter = new ImageListViewAdapter(ImageFragment.this,getActivity());
		mImageListView.setAdapter(mImageListViewAdapter);

		// The hosting activity must implement ShareContentItemClicked, otherwise this cast throws
		// ClassCastException.
		mImageListViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());

		selectAllView = (LinearLayout) view.findViewById(R.id.selectAllViews);

		selectAllText = (TextView) view.findViewById(R.id.selectAllText);
		selectedCountText = (TextView) view.findViewById(R.id.image_local_selected_count);
		image_selectedall = (ImageView) view.findViewById(R.id.image_selectedall);

		showAlbumType = (ImageView) view.findViewById(R.id.image_albumtype);
		// Album mode is the starting mode, matching which list is visible in the layout's initial
		// state.
		showAlbumType.setSelected(true);
		showAlbumType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both mode icons flip together and both handlers are identical, so tapping either
				// icon switches mode, even the one already selected.
				showAlbumType.setSelected(!showAlbumType.isSelected());
				showImageType.setSelected(!showImageType.isSelected());
				if (showAlbumType.isSelected()) {
					albumListView.setVisibility(View.VISIBLE);
					mImageListView.setVisibility(View.GONE);
				} else {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);
				}
			}
		});
		showImageType = (ImageView) view.findViewById(R.id.image_imagetype);
		showImageType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlbumType.setSelected(!showAlbumType.isSelected());
				showImageType.setSelected(!showImageType.isSelected());
				if (showAlbumType.isSelected()) {
					albumListView.setVisibility(View.VISIBLE);
					mImageListView.setVisibility(View.GONE);
				} else {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);
				}
			}
		});

		ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) view.findViewById(R.id.nodata);

		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// image_selectedall holds the whole-list state. If it is unselected, every album
				// and image is marked selected; otherwise every one is cleared.
				if (image_selectedall.isSelected() == false) {
					for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
						album.selected = true;
						// Each album's display name is expected to have a list in allImageListMap,
						// because the loop iterates the result directly.
						List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
						for (ImageInfo image : imageList) {
							image.selected = true;
						}
					}
					image_selectedall.setSelected(true);
					selectAllText.setText(getString(R.string.mselectAll));
				} else {
					for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
						album.selected = false;
						List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
						for (ImageInfo image : imageList) {
							image.selected = false;
						}
					}
					image_selectedall.setSelected(false);
					selectAllText.setText(getString(android.R.string.selectAll));
				}
				// Rebuilds the rows so every thumbnail's check icon and header label picks up the
				// new flags.
				updateAllListView();
			}
		});

		// 相册
		albumListView = (ListView) view.findViewById(R.id.listViewAlbum);
		albumListAdapter = new AlbumListAdapter(ImageFragment.this,getActivity());
		albumListView.setAdapter(albumListAdapter);
		albumListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());

		// Tapping an album switches to image mode and scrolls to that album's header. The rows are
		// rebuilt first, then rows are counted until the header whose groupIndex equals the tapped
		// position. For example, with albums of 5 and 3 images the rows are header0, four images,
		// one image, header1, so tapping the second album scrolls to row 3.
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (albumListAdapter != null) {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);
					showAlbumType.setSelected(false);
					showImageType.setSelected(true);

					updateAllListView();
					int index = 0;
					for (ImageListData data : dataSource) {
						if (data.dataType == ImageListData.TYPE_GROUP && data.groupIndex == position) {
							break;
						}
						index++;
					}
					mImageListView.setSelection(index);
				}
			}
		});

		// The flag is cleared before the load starts; onAllImageLoaded and onDataLoadImageEnd set
		// it again.
		imageLoaded = false;
		imageInfoLoadThread = new ImageInfoLoadThread(getActivity());
		imageInfoLoadThread.getAllImages(new OnAllImageLoadedListener() {
			@Override
			public void onAllImageLoaded(List<AlbumInfo> albumList) {
				// The data comes from DataCenter's album list. Any exception stops the remaining
				// steps and is only printed.
				try {
					albumListAdapter.updateList();
					imageLoaded = true;
					ll_bar_loading.setVisibility(View.GONE);
					mImageListViewAdapter.updateList();
					nodata.setVisibility(View.GONE);
					// The no-data view is hidden first and shown again only when DataCenter holds
					// no albums.
					if (DataCenter.getInstance().sAlbumList.size() <= 0) {
						nodata.setVisibility(View.VISIBLE);
					}
					int allCountImage = 0;
					for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
						allCountImage += info.picNum;
					}
					// The count is the sum of picNum over all albums. For example, albums of 5 and
					// 3 images show selected_title_text1 followed by "（8）" in full-width
					// parentheses.
					selectedCountText.setText(getString(R.string.selected_title_text1) + "（" + allCountImage + "）");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Both registrations are undone in onDestroyView, because these callbacks touch views that
		// exist only between the two calls.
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

	@Override
	public void onResume() {
		super.onResume();
		// Selection may have changed while the fragment was paused. This path recomputes album
		// flags and refreshes the lists but does not touch the select-all label or icon.
		if (imageLoaded) {
			checkAllIsSelected();
		}
	}



	/**
	 * Album rows are redrawn, dataSource is rebuilt through mImageListViewAdapter.updateList, and
	 * DataCenter is then told the selected files changed.
	 */
	final void updateAllListView() {
		albumListAdapter.updateList();
		mImageListViewAdapter.updateList();

		DataCenter.getInstance().changeSelectedFile();
	}

	/**
	 * Sets each album's flag to true only when every image in its list is selected, so an album
	 * with an empty list counts as selected. Returns true when every album ends up selected, then
	 * refreshes both lists. With a null or empty album list, it changes nothing and returns false.
	 * For example, album A fully selected and album B with one cleared image give A true, B false,
	 * and a result of false.
	 */
	private boolean checkAllIsSelected() {
		boolean result = false;

		if (DataCenter.getInstance().sAlbumList != null && DataCenter.getInstance().sAlbumList.size() > 0) {
			result = true;
			for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
				boolean asumSelected = true;
				List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
				for (ImageInfo image : imageList) {
					if (image.selected == false) {
						asumSelected = false;
						break;
					}
				}
				info.selected = asumSelected;
				// The loop does not stop once the result is false, because every remaining album's
				// flag still has to be recomputed.
				if (info.selected == false && result) {
					result = false;
				}
			}
			updateAllListView();
		}

		return result;
	}

	/**
	 * Brings the select-all label and icon in line with checkAllIsSelected. Exceptions are
	 * swallowed, such as the IllegalStateException getString throws when the fragment is not
	 * attached.
	 */
	final void listenSelectItem() {
		try {
			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.mselectAll));
				image_selectedall.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				image_selectedall.setSelected(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onSelectedDataChanged() {
		listenSelectItem();
		mImageListViewAdapter.notifyDataSetChanged();
		albumListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataLoadAppEnd() {
	}

	/**
	 * Assigned in onCreateView, it shows the total picNum of all albums rather than a count of
	 * selected images.
	 */
	TextView selectedCountText;

	@Override
	public void onDataLoadImageEnd() {
		try {
			// 加载数据之后勾选已经加载的项目
			DataCenter.getInstance().reSelectedImage();

			// The rows are built after reselection so they and their check icons reflect the
			// restored flags.
			imageLoaded = true;
			ll_bar_loading.setVisibility(View.GONE);
			createImageListData();
			updateAllListView();

			// Unlike the loader callback, this sets the no-data view's visibility in both
			// branches.
			if (DataCenter.getInstance().sAlbumList.size() > 0) {
				nodata.setVisibility(View.GONE);
			} else {
				nodata.setVisibility(View.VISIBLE);
			}

			int allCountImage = 0;
			for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
				allCountImage += info.picNum;
			}
			selectedCountText.setText(getString(R.string.selected_title_text1) + "（" + allCountImage + "）");
		} catch (Exception e) {
			Log.e("ImageFragment", e.getLocalizedMessage());
		}
	}

	@Override
	public void onDataLoadVideoEnd() {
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
	 * The flat row model read by ImageListViewAdapter and by the album click handler.
	 * createImageListData clears and rebuilds it wholesale, so row positions are valid only until
	 * the next rebuild.
	 */
	List<ImageListData> dataSource = new ArrayList<ImageListData>();

	// 每个相册先加一个分组行，再把图片按每行4张拆成图片行
	final void createImageListData() {
		dataSource.clear();
		int index = 0;
		// index counts albums, so each header's groupIndex equals its album's position in
		// sAlbumList.
		for (AlbumInfo info : DataCenter.getInstance().sAlbumList) {
			ImageListData data = new ImageListData();
			data.dataType = ImageListData.TYPE_GROUP;
			data.groupName = info.disPlayName;
			data.groupCount = info.picNum;
			// getView reads this album's flag through groupIndex, and the album click handler
			// matches it against the tapped position.
			data.groupIndex = index;
			dataSource.add(data);
			index++;

			ImageListData dataImage = null;
			List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(info.disPlayName);
			// An album whose image list is missing or empty gets only its header row.
			if (imageList != null && imageList.size() > 0) {
				int indexImage = 0;
				int gridIndex = 0;
				for (ImageInfo image : imageList) {
					if (gridIndex == 0) {
						dataImage = new ImageListData();
						dataImage.dataType = ImageListData.TYPE_IMAGE;
						dataImage.groupName = info.disPlayName;
						dataImage.groupCount = info.picNum;
						// The value -1 keeps image rows from ever matching a header search.
						dataImage.groupIndex = -1;
					}
					dataImage.imageInfo[gridIndex] = image;
					dataImage.imageIndex[gridIndex] = indexImage;
					dataImage.imageInfo[gridIndex].selected = image.selected;
					indexImage++;

					// A row is added as soon as its fourth slot fills; a partial row is added when
					// the album's last image is placed. The size check sits only in the else
					// branch, so a row completed by the last image is not added twice. For
					// example, 6 images give a full row plus a row holding two images with slots 2
					// and 3 null, while 8 images give exactly two rows.
					if (gridIndex >= 3) {
						dataSource.add(dataImage);
						gridIndex = 0;
					} else {
						gridIndex++;
						if (indexImage == imageList.size()) {
							dataSource.add(dataImage);
						}
					}
				}
			}
		}
	}

	private void recycleBitmapCaches(AbsListView view, int firstVisibleItem, int lastVisibleItem) {
	}

	/**
	 * Cached views of one album row, kept in the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class AlbumHolder {
		public ImageView icon;
		public TextView name;
		public TextView count;
		public ImageView selectIcon;
	}

	/**
	 * Renders DataCenter's album list directly. The selection icon on each row is wired to
	 * AlbumSelectClickListener, and its tag is set to the row position.
	 */
	public static class AlbumListAdapter extends BaseAdapter {

		final ImageFragment fragment;

		List<AlbumInfo> albumList = null;

		private LayoutInflater mInflater = null;

		ShareContentItemClicked mShareContentItemClickedListener = null;

		public AlbumListAdapter(ImageFragment imageFragment,Context context) {
			super();

			this.fragment = imageFragment;

			// Holds the same list object as DataCenter, so in-place changes to it appear after
			// notifyDataSetChanged; updateList re-reads the reference if DataCenter replaces the
			// list.
			this.albumList = DataCenter.getInstance().sAlbumList;
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setShareContentItemClickedListener(
				ShareContentItemClicked shareContentItemClicked) {
			mShareContentItemClickedListener = shareContentItemClicked;
		}

		public void removeListener() {
			mShareContentItemClickedListener = null;
		}

		final void updateList() {
			albumList = DataCenter.getInstance().sAlbumList;
			this.notifyDataSetChanged();

			// Every album-list refresh also tells DataCenter that the selected files changed.
			DataCenter.getInstance().changeSelectedFile();
		}

		@Override
		public int getCount() {
			return albumList == null ? 0 : albumList.size();
		}

		@Override
		public AlbumInfo getItem(int position) {
			return albumList == null || position < 0 || position >= albumList.size() ? null
					: albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * getChildAt counts only the rows currently on screen, so index is relative to the first
		 * visible row, not an adapter position.
		 */
		public void updateItem(int index, AlbumInfo mdev) {
			View v = fragment.albumListView.getChildAt(index);
			AlbumHolder holder = (AlbumHolder) v.getTag();

			final ImageView selectIcon = holder.selectIcon;
			selectIcon.setSelected(mdev.selected);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AlbumHolder holder;
			if (convertView == null) {
				holder = new AlbumHolder();
				convertView = mInflater.inflate(R.layout.adapter_imagealbum, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.image_ablum_name);
				holder.count = (TextView) convertView.findViewById(R.id.image_ablum_count);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.image_ablum_select);

				convertView.setTag(holder);
			} else {
				holder = (AlbumHolder) convertView.getTag();
			}

			// 封面未变化时不重新加载
			if (albumList.get(position).recent != null
					&& holder.icon.getTag() != null
					&& holder.icon.getTag().equals(albumList.get(position).recent)) {
			} else {
				// The default drawable is set before the asynchronous load, so a recycled row
				// never keeps another album's cover while the new one arrives.
				holder.icon.setImageResource(R.drawable.ic_load_default);
				ImageLoader
						.getInstance()
						.displayImage("file://" + albumList.get(position).recent,
								holder.icon);
			}

			// Re-tagged on every bind because a recycled row can represent a different album;
			// AlbumSelectClickListener reads this tag.
			holder.selectIcon.setTag(position);
			// The cover path stored here is what the reuse check compares against on the next
			// bind.
			holder.icon.setTag(albumList.get(position).recent);
			holder.name.setText(albumList.get(position).disPlayName);
			int imageCount = albumList.get(position).picNum;
			holder.count.setText("" + imageCount);
			holder.selectIcon.setSelected(albumList.get(position).selected);

			// A fresh listener per bind replaces the earlier one and points at this holder's icon.
			holder.selectIcon.setOnClickListener(new AlbumSelectClickListener(AlbumListAdapter.this, holder));

			return convertView;
		}

	}

	/**
	 * One row of dataSource, either an album header (TYPE_GROUP) or up to four images
	 * (TYPE_IMAGE). Unused image slots stay null. imageIndex holds each image's position in its
	 * album's list. groupIndex is the album position for headers and -1 for image rows.
	 */
	static class ImageListData {

		static final int TYPE_GROUP = 0;
		static final int TYPE_IMAGE = 1;
		int[] imageIndex;
		ImageInfo[] imageInfo;
		int groupCount;

		/**
		 * The default of 0 equals TYPE_GROUP, so a row is a header until its type is changed.
		 */
		int dataType = 0;
		String groupName;
		int groupIndex;

		ImageListData() {
			imageInfo = new ImageInfo[4];
			imageIndex = new int[4];
		}
	}

	/**
	 * Renders fragment.dataSource. Every row view inflates both the header layout and the
	 * four-cell layout, and getView shows one of them according to the row type.
	 */
	public static class ImageListViewAdapter extends BaseAdapter {
		final ImageFragment fragment;
		ShareContentItemClicked mShareContentItemClickedListener = null;

		private Context mContext;

		public ImageListViewAdapter(ImageFragment imageFragment, Context context) {
			super();
			this.fragment = imageFragment;
			this.mContext = context;
		}

		public void setShareContentItemClickedListener(
				ShareContentItemClicked shareContentItemClicked) {
			mShareContentItemClickedListener = shareContentItemClicked;
		}

		public void removeListener() {
			mShareContentItemClickedListener = null;
		}

		/**
		 * Rebuilds dataSource from DataCenter before notifying, so row counts and positions match
		 * the current albums.
		 */
		public void updateList() {
			fragment.createImageListData();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image, null);
				holder.listview_group_layout = (RelativeLayout) convertView.findViewById(R.id.listview_group_layout);
				holder.image_group_name = (TextView) convertView.findViewById(R.id.image_group_name);
				holder.image_group_count = (TextView) convertView.findViewById(R.id.image_group_count);
				holder.image_group_check = (TextView) convertView.findViewById(R.id.image_group_check);
				// The header click listener depends on no row data, so it is attached once when
				// the view is created, not at each bind.
				holder.listview_group_layout.setOnClickListener(new GroupClickListener(
						ImageListViewAdapter.this));

				holder.listview_item_layout = (LinearLayout) convertView
						.findViewById(R.id.listview_item_layout);
				holder.listview_item_image1 = (ImageView) convertView
						.findViewById(R.id.listview_item_image1);
				holder.listview_item_image_check_bg1 = (View) convertView
						.findViewById(R.id.listview_item_image_check_bg1);
				holder.listview_item_image_check1 = (ImageView) convertView
						.findViewById(R.id.listview_item_image_check1);
				holder.listview_item_image2 = (ImageView) convertView
						.findViewById(R.id.listview_item_image2);
				holder.listview_item_image_check_bg2 = (View) convertView
						.findViewById(R.id.listview_item_image_check_bg2);
				holder.listview_item_image_check2 = (ImageView) convertView
						.findViewById(R.id.listview_item_image_check2);
				holder.listview_item_image3 = (ImageView) convertView
						.findViewById(R.id.listview_item_image3);
				holder.listview_item_image_check_bg3 = (View) convertView
						.findViewById(R.id.listview_item_image_check_bg3);
				holder.listview_item_image_check3 = (ImageView) convertView
						.findViewById(R.id.listview_item_image_check3);
				holder.listview_item_image4 = (ImageView) convertView
						.findViewById(R.id.listview_item_image4);
				holder.listview_item_image_check_bg4 = (View) convertView
						.findViewById(R.id.listview_item_image_check_bg4);
				holder.listview_item_image_check4 = (ImageView) convertView
						.findViewById(R.id.listview_item_image_check4);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (fragment.dataSource != null) {
				final ImageListData data = fragment.dataSource.get(position);

				if (data.dataType == ImageListData.TYPE_GROUP) {
					holder.listview_group_layout.setVisibility(View.VISIBLE);
					holder.listview_item_layout.setVisibility(View.GONE);

					holder.image_group_name.setText(data.groupName);
					holder.image_group_count.setText("(" + data.groupCount + ")");
					// groupIndex selects the album in DataCenter's list, so a header label changes
					// only after checkAllIsSelected has recomputed the album flags. For example,
					// groupIndex 1 reads the second album.
					if (DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
						holder.image_group_check.setText(fragment.getString(R.string.mselectAll));
					} else {
						holder.image_group_check.setText(fragment.getString(android.R.string.selectAll));
					}
					// Re-created at each bind because the same header view may be reused for
					// another album.
					holder.image_group_check.setOnClickListener(new GroupSelectAllClickListener(
							ImageListViewAdapter.this, data));
				} else {
					holder.listview_group_layout.setVisibility(View.GONE);
					holder.listview_item_layout.setVisibility(View.VISIBLE);

					if (data.imageInfo[0] != null) {
						holder.listview_item_image1.setVisibility(View.VISIBLE);
						holder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
						holder.listview_item_image_check1.setVisibility(View.VISIBLE);

						// The ImageView's tag holds the path last requested for it. The thumbnail
						// reloads only when the path differs, so rebinding the same row after a
						// selection change does not flash the default image.
						if (holder.listview_item_image1.getTag() == null
								|| (holder.listview_item_image1.getTag() != null && !holder.listview_item_image1.getTag()
								.toString().equals(data.imageInfo[0].filePath))) {
							holder.listview_item_image1.setImageResource(R.drawable.ic_load_default);
							ImageLoader.getInstance().displayImage("file://" + data.imageInfo[0].filePath,holder.listview_item_image1);
							holder.listview_item_image1.setTag(data.imageInfo[0].filePath);
						}

						// The check icon mirrors ImageInfo.selected at every bind, which is how
						// bulk selection changes reach the thumbnails.
						holder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);
						holder.listview_item_image1.setOnClickListener(new Image1PreviewClickListener(ImageListViewAdapter.this, data));
						// 勾选图标的响应事件
						holder.listview_item_image_check1.setOnClickListener(new Image1CheckClickListener(ImageListViewAdapter.this, data, holder));
						// The check background gets its own listener for the same slot, so tapping
						// either the icon or its background toggles the first image.
						holder.listview_item_image_check_bg1.setOnClickListener(new Image1CheckClickListener(ImageListViewAdapter.this, data, holder));

					} else {
						// Empty slots occur only in an album's last, partial row. The hidden
						// ImageView keeps its old tag, so a later bind compares against that path.
						holder.listview_item_image1.setVisibility(View.GONE);
						holder.listview_item_image_check_bg1.setVisibility(View.GONE);
						holder.listview_item_image_check1.setVisibility(View.GONE);
					}

					// Same steps as the first slot, for imageInfo slot 1 and the second image
					// views.
					if (data.imageInfo[1] != null) {
						holder.listview_item_image2.setVisibility(View.VISIBLE);
						holder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
						holder.listview_item_image_check2.setVisibility(View.VISIBLE);

						if (holder.listview_item_image2.getTag() == null || (holder.listview_item_image2.getTag() != null && !holder.listview_item_image2.getTag().toString().equals(data.imageInfo[1].filePath))) {
							holder.listview_item_image2.setImageResource(R.drawable.ic_load_default);
							ImageLoader.getInstance().displayImage("file://" + data.imageInfo[1].filePath,
									holder.listview_item_image2);
							holder.listview_item_image2.setTag(data.imageInfo[1].filePath);
						}

						holder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);
						holder.listview_item_image2.setOnClickListener(new Image2PreviewClickListener(ImageListViewAdapter.this, data));
						// 勾选图标的响应事件
						holder.listview_item_image_check2.setOnClickListener(new Image2CheckClickListener(ImageListViewAdapter.this, data, holder));
						holder.listview_item_image_check_bg2.setOnClickListener(new Image2CheckClickListener(ImageListViewAdapter.this, data, holder));
					} else {
						holder.listview_item_image2.setVisibility(View.GONE);
						holder.listview_item_image_check_bg2.setVisibility(View.GONE);
						holder.listview_item_image_check2.setVisibility(View.GONE);
					}

					// Same steps as the first slot, for imageInfo slot 2 and the third image
					// views.
					if (data.imageInfo[2] != null) {
						holder.listview_item_image3.setVisibility(View.VISIBLE);
						holder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
						holder.listview_item_image_check3.setVisibility(View.VISIBLE);

						if (holder.listview_item_image3.getTag() == null || (holder.listview_item_image3.getTag() != null && !holder.listview_item_image3.getTag().toString().equals(data.imageInfo[2].filePath))) {
							holder.listview_item_image3.setImageResource(R.drawable.ic_load_default);
							ImageLoader.getInstance().displayImage("file://" + data.imageInfo[2].filePath,holder.listview_item_image3);
							holder.listview_item_image3.setTag(data.imageInfo[2].filePath);
						}

						holder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);
						holder.listview_item_image3.setOnClickListener(new Image3PreviewClickListener(ImageListViewAdapter.this, data));
						// 勾选图标的响应事件
						holder.listview_item_image_check3
								.setOnClickListener(new Image3CheckClickListener(ImageListViewAdapter.this, data, holder));

						holder.listview_item_image_check_bg3.setOnClickListener(new Image3CheckClickListener(ImageListViewAdapter.this, data, holder));

					} else {
						holder.listview_item_image3.setVisibility(View.GONE);
						holder.listview_item_image_check_bg3.setVisibility(View.GONE);
						holder.listview_item_image_check3.setVisibility(View.GONE);
					}

					// Same steps as the first slot, for imageInfo slot 3 and the fourth image
					// views.
					if (data.imageInfo[3] != null) {
						holder.listview_item_image4.setVisibility(View.VISIBLE);
						holder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
						holder.listview_item_image_check4.setVisibility(View.VISIBLE);

						if (holder.listview_item_image4.getTag() == null || (holder.listview_item_image4.getTag() != null && !holder.listview_item_image4.getTag().toString().equals(data.imageInfo[3].filePath))) {
							holder.listview_item_image4.setImageResource(R.drawable.ic_load_default);
							ImageLoader.getInstance().displayImage("file://" + data.imageInfo[3].filePath, holder.listview_item_image4);
							holder.listview_item_image4.setTag(data.imageInfo[3].filePath);
						}

						holder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);
						holder.listview_item_image4.setOnClickListener(new Image4PreviewClickListener(ImageListViewAdapter.this, data));
						// 勾选图标的响应事件
						holder.listview_item_image_check4.setOnClickListener(new Image4CheckClickListener(ImageListViewAdapter.this, data, holder));

						holder.listview_item_image_check_bg4.setOnClickListener(new Image4CheckClickListener(ImageListViewAdapter.this, data, holder));

					} else {
						holder.listview_item_image4.setVisibility(View.GONE);
						holder.listview_item_image_check_bg4.setVisibility(View.GONE);
						holder.listview_item_image_check4.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Cached views of one image-list row, kept in the row view's tag. The fields numbered 1 to 4
	 * correspond to imageInfo slots 0 to 3.
	 */
	static class ViewHolder {
		RelativeLayout listview_group_layout;
		TextView image_group_name;
		TextView image_group_count;
		TextView image_group_check;
		LinearLayout listview_item_layout;
		ImageView listview_item_image1;
		ImageView listview_item_image2;
		ImageView listview_item_image3;
		ImageView listview_item_image4;
		View listview_item_image_check_bg1;
		View listview_item_image_check_bg2;
		View listview_item_image_check_bg3;
		View listview_item_image_check_bg4;
		ImageView listview_item_image_check1;
		ImageView listview_item_image_check2;
		ImageView listview_item_image_check3;
		ImageView listview_item_image_check4;

		ViewHolder() {
		}
	}

}
