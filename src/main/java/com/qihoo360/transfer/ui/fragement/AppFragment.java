/*
 * Shows the apps held in DataCenter.sAppInfoList as a checkable list, with a select-all header and
 * a flash-transfer switch whose state is kept in TransferSettingCenter. Selection lives on the
 * shared AppInfo objects themselves: row taps, row icons and the select-all header all flip
 * AppInfo.selected, and the adapter reads that same list. The fragment registers with DataCenter
 * when its view is created and unregisters when the view is destroyed. In between,
 * onDataLoadAppEnd and onSelectedDataChanged drive the loading, empty and list states and keep the
 * header in step with the flags.
 */
package com.qihoo360.transfer.ui.fragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferSettingCenter;

import java.util.List;

public class AppFragment extends Fragment implements DataCenterChangedCallBack,
		DataLoadTaskEndCallBack {

	private LinearLayout nodata;
	private LinearLayout selectAllView;
	private LinearLayout ll_bar_loading;
	private ImageView selecedallImageView;
	private TextView selectedCountText;
	private TextView selectAllText;
	/**
	 * Package-private so the static adapter can reach the ListView in updateItem and call back
	 * into the fragment.
	 */
	ListView appListView;
	AppListViewAdapter appListViewAdapter;
	CheckBox checkbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Looked up in the host activity's views, not in rootView, so the activity layout must
		// already contain go_select_all_tv; initSelectState writes to it at the end of this
		// method.
		selectAllText = (TextView) getActivity().findViewById(
				R.id.go_select_all_tv);
		View rootView = inflater.inflate(R.layout.tab_app, container, false);

		rootView.findViewById(R.id.flash_photo_layout)
				.setVisibility(View.VISIBLE);
		checkbox = (CheckBox) rootView.findViewById(R.id.flash_checkBox);

		// 恢复闪传按钮状态
		checkbox.setChecked(TransferSettingCenter.getInstance()
				.getFlashSwitch());
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The new value is written to TransferSettingCenter so the next onCreateView
				// restores the checkbox from it; changeSelectedFile is called on both branches.
				if (!checkbox.isChecked()) {
					TransferSettingCenter.getInstance()
							.setFlashSwitch(false);
				} else {
					TransferSettingCenter.getInstance().setFlashSwitch(true);
				}
				// 刷新
				DataCenter.getInstance().changeSelectedFile();
			}

		});
		ll_bar_loading = (LinearLayout) rootView
				.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) rootView.findViewById(R.id.nodata);
		selectAllView = (LinearLayout) rootView
				.findViewById(R.id.go_select_all_layout);
		selectedCountText = (TextView) rootView
				.findViewById(R.id.go_select_all_check);
		selecedallImageView = (ImageView) rootView
				.findViewById(R.id.go_select_all_icon);
		selectAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllViewTouch();
			}
		});
		appListView = (ListView) rootView.findViewById(R.id.app_listView);
		// Starts with a null list, so getCount is 0 until updateList binds the adapter to
		// DataCenter.sAppInfoList.
		appListViewAdapter = new AppListViewAdapter(this, getActivity(), null);
		appListView.setAdapter(appListViewAdapter);
		appListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (appListViewAdapter != null) {
					AppInfo mAppInfo = (AppInfo) appListViewAdapter
							.getItem(position);
					// Flips the flag on the shared AppInfo object itself, repaints only that row's
					// icon, then re-derives the select-all header.
					mAppInfo.selected = !mAppInfo.selected;
					appListViewAdapter.updateItem(position, mAppInfo);
					listenSelectItem();
				}
			}
		});
		// Paired with the removals in onDestroyView; without them DataCenter would keep calling a
		// fragment whose views are gone.
		DataCenter.getInstance().addDataCenterChangedCallBack(this);
		DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

		// If apps are already in memory, the list is shown at once. If loading finished with zero
		// apps, onDataLoadAppEnd is reused so the empty view appears. Otherwise the loading bar
		// stays until the load-end callback arrives.
		if (DataCenter.getInstance().sAppInfoList.size() > 0) {
			ll_bar_loading.setVisibility(View.GONE);
			appListView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);

			if (DataCenter.getInstance().sAppInfoList.size() <= 0) {
				nodata.setVisibility(View.VISIBLE);
			}
			appListViewAdapter.updateList();
			// Shows the total number of apps, not the selected count; with 12 apps the text is the
			// label followed by "（12）".
			selectedCountText.setText(getString(R.string.go_check_selected)
					+ "（" + DataCenter.getInstance().sAppInfoList.size() + "）");
		} else if (DataCenter.getInstance().hasAppLoaded) {
			// 已加载完成
			onDataLoadAppEnd();
		}
		// Runs after the list is bound so the header reflects the current flags.
		initSelectState();
		return rootView;
	}

	/**
	 * A 显示未选中+点击时全选 B 显示全已选中+点击时取消全选
	 */
	private void initSelectState() {

		// With an empty list the loop never sets anyUnselected, so the header shows the
		// cancel-select-all text with the icon selected.
		boolean anyUnselected = false;
		for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
			if (!appInfo.selected) {
				anyUnselected = true;
				break;
			}
		}
		if (anyUnselected) {
			selectAllText.setText(getString(android.R.string.selectAll));
			selecedallImageView.setSelected(false);
		} else {
			selecedallImageView.setSelected(true);
			selectAllText.setText(getString(R.string.go_cancel_select_all));
		}
	}

	public void selectAllViewTouch() {

		// The icon's selected state, not the list, decides the direction: an unselected icon means
		// select every app, a selected one means clear every app.
		if (!selecedallImageView.isSelected()) {
			for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
				appInfo.selected = true;
			}
			selecedallImageView.setSelected(true);
			selectAllText.setText(getString(R.string.go_cancel_select_all));

		} else {
			for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
				appInfo.selected = false;
			}
			selectAllText.setText(getString(android.R.string.selectAll));
			selecedallImageView.setSelected(false);
		}
		appListViewAdapter.updateList();

		DataCenter.getInstance().changeSelectedFile();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super keeps DataCenter from calling back while the view is torn
		// down.
		DataCenter.getInstance().removeDataCenterChangedCallBack(this);
		DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
		super.onDestroyView();
	}

	private boolean checkAllIsSelected() {
		// Each call reports a selection change to DataCenter before checking, so listenSelectItem
		// relies on this call for that side effect.
		DataCenter.getInstance().changeSelectedFile();
		if (DataCenter.getInstance().sAppInfoList == null
				|| DataCenter.getInstance().sAppInfoList.size() <= 0) {
			return false;
		}
		boolean check = true;
		// Stops at the first unselected app; for flags [true, false, true] it returns false at the
		// second item. A null or empty list returns false.
		for (AppInfo appInfo : DataCenter.getInstance().sAppInfoList) {
			check &= appInfo.selected;
			if (!check) {
				return false;
			}
		}
		return true;
	}

	final void listenSelectItem() {
		// Any exception is swallowed here, for example getString throwing IllegalStateException
		// once the fragment is detached.
		try {
			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.go_cancel_select_all));
				selecedallImageView.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				selecedallImageView.setSelected(false);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onSelectedDataChanged() {
		listenSelectItem();
		appListViewAdapter.updateList();
	}

	@Override
	public void onDataLoadAppEnd() {
		try {
			// reSelectedApp runs before the adapter re-reads sAppInfoList, so the rows show
			// whatever selection it leaves.
			DataCenter.getInstance().reSelectedApp();
			ll_bar_loading.setVisibility(View.GONE);
			appListView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);

			// When the list is empty, the empty view is made visible on top of the list.
			if (DataCenter.getInstance().sAppInfoList.size() <= 0) {
				nodata.setVisibility(View.VISIBLE);
			}
			appListViewAdapter.updateList();
			selectedCountText.setText(getString(R.string.go_check_selected)
					+ "（" + DataCenter.getInstance().sAppInfoList.size() + "）");
			Log.i("Load", "App loadEnd size= "
					+ DataCenter.getInstance().sAppInfoList.size());
		} catch (Exception e) {
			// A failure, such as getString on a detached fragment, is only logged, leaving the
			// views as they were.
			Log.e("AppFragment", e.getLocalizedMessage());
		}

	}

	/**
	 * This fragment reacts only to app loading; the other load-end callbacks do nothing.
	 */
	@Override
	public void onDataLoadVideoEnd() {
	}

	@Override
	public void onDataLoadImageEnd() {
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
	 * Static, so it keeps an explicit fragment reference for appListView and listenSelectItem.
	 */
	public static class AppListViewAdapter extends BaseAdapter {

		private Context mContext;
		final AppFragment fragment;

		/**
		 * After updateList this is the same list object as DataCenter.sAppInfoList, so flag
		 * changes made through it are shared.
		 */
		private List<AppInfo> appList;

		public AppListViewAdapter(final AppFragment fragment, Context mContext,
				List list) {
			this.fragment = fragment;
			this.mContext = mContext;
			this.appList = list;
		}

		@Override
		public int getCount() {
			return appList == null ? 0 : appList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null while no list is bound.
			return appList == null ? null : appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView image;
			TextView appName;
			TextView appSize;
			ImageView selectIcon;
		}

		final void updateList() {
			appList = DataCenter.getInstance().sAppInfoList;
			this.notifyDataSetChanged();
		}

		/**
		 * Maps an adapter position to a child index by subtracting the first visible position:
		 * position 15 with first visible 12 gives child 3. A negative result means the row is
		 * above the screen and is skipped; getView paints the flag when the row is bound again.
		 */
		public void updateItem(int position, AppInfo mAppInfo) {
			int index = position;
			int visnum = fragment.appListView.getFirstVisiblePosition();
			if (index - visnum >= 0) {
				((ViewHolder) fragment.appListView.getChildAt(index - visnum)
						.getTag()).selectIcon.setSelected(mAppInfo.selected);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder pattern: child lookups happen once per inflated row and are cached in
			// the tag for recycled views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.go_app_listview_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.go_app_item_pic);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.go_app_item_deleteImg);
				holder.appName = (TextView) convertView
						.findViewById(R.id.go_app_item_name);
				holder.appSize = (TextView) convertView
						.findViewById(R.id.go_app_item_size);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (appList != null && appList.size() > 0) {
				final AppInfo appInfo = appList.get(position);
				holder.selectIcon.setSelected(appInfo.selected);
				// The listener is replaced on every bind so it captures this row's AppInfo, not
				// the one a recycled view showed before.
				holder.selectIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The new flag is the inverse of the icon's current state, so the model
						// and the icon change together.
						appInfo.selected = !v.isSelected();
						v.setSelected(!v.isSelected());
						// 查看是否该被变成全选？
						fragment.listenSelectItem();
					}
				});
				holder.appName.setText(appInfo.fileDisplayName);
				holder.appSize.setText(Utils.sizeToString(appInfo.fileSize));

				if (holder.image != null) {
					holder.image.setImageDrawable(appInfo.appIcon);
				}
			}
			return convertView;

		}

	}

}
