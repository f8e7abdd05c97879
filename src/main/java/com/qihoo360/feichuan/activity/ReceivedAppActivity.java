/*
 * Shows the received app install packages recorded in the transfer history and lets the user
 * launch, install or delete them. onCreate wires the toolbar buttons and starts a background
 * thread that loads the "APP"/"recv" entries from the database and marks those whose fileName
 * matches an installed package. That thread then posts MSG_INIT_LIST so initList builds the
 * adapter on the main thread. While the activity lives, a package-state listener keeps each row's
 * state and button text in step with installs and removals. Edit mode, chosen with the clean
 * action, swaps each row's action button for a checkbox so that selected entries can be deleted.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive.IAppStatusManagerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedAppActivity extends BaseActivity {

	private LinearLayout nodata;
	final Handler handler = new Handler();
	private RelativeLayout backButton = null;
	RelativeLayout recvapp_delete_bar;
	private TextView recvapp_selectAction;
	private TextView cancelAction;

	TextView cleanAction;
	TextView cleanNumAction;
	ListView recvAppListView;
	RelativeLayout recvapp_tool;
	private Button recvapp_deletebutton;

	private final int MSG_INIT_LIST = 2001;
	/**
	 * Set in onDestroy so a late MSG_INIT_LIST from the loader thread does not build a list for a
	 * finished activity.
	 */
	private boolean destroyed = false;
	/**
	 * Read by getView: true shows checkboxes and hides action buttons, so every change must be
	 * followed by notifyDataSetChanged.
	 */
	boolean editMode = false;
	RecvAppListAdapter adapter;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views posted from the loader thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT_LIST:
				if (!destroyed) {
					initList();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.received_app_activity);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		recvAppListView = (ListView) findViewById(R.id.recvApplist);
		nodata = (LinearLayout) findViewById(R.id.lst_nodata);
		backButton = (RelativeLayout) findViewById(R.id.history_back);

		TextView mTitleText = (TextView) findViewById(R.id.history_pageTitle);
		mTitleText.setText(getString(R.string.history_app));

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recvapp_delete_bar = (RelativeLayout) findViewById(R.id.recvapp_delete_bar);
		recvapp_deletebutton = (Button) findViewById(R.id.recvapp_deletebutton);
		// Deletes every selected entry's file and database rows, then always leaves edit mode,
		// even when nothing was selected.
		recvapp_deletebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> md5s = new ArrayList<String>();
				List<History_FileInfo> delFileInfos = new ArrayList<History_FileInfo>();
				// Items are collected and removed after the loop; removing from appFiles while
				// iterating it would throw ConcurrentModificationException.
				for (History_FileInfo item : appFiles) {
					if (item.selected) {
						File file = new File(item.savePath);
						if (file.exists()) {
							file.delete();
						}
						md5s.add(item.md5);
						delFileInfos.add(item);
					}
				}
				if (md5s.size() > 0) {
					appFiles.removeAll(delFileInfos);
					DataCenter.getInstance().getDbOperator()
							.deleteFileByMd5s(md5s);
					// Reloads the shared history cache so other screens stop showing the rows just
					// removed by md5.
					DataCenter.getInstance().refreshAllHistoryItemFromDB();
					if (appFiles.isEmpty()) {
						nodata.setVisibility(View.VISIBLE);
						cleanAction.setVisibility(View.GONE);
					}
				}

				cleanAction.setText(getString(R.string.setting_clean));
				editMode = false;
				recvapp_delete_bar.setVisibility(View.GONE);
				recvapp_tool.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
		recvapp_tool = (RelativeLayout) findViewById(R.id.recvapp_tool);
		cleanAction = (TextView) findViewById(R.id.cleanAction);
		cleanNumAction = (TextView) findViewById(R.id.cleanNum);

		recvapp_selectAction = (TextView) findViewById(R.id.recvapp_selectAction);
		// The label decides the action; example: with three items all selected, checkSelected sets
		// the label to cancelAll, so the next tap clears them.
		recvapp_selectAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				if (tv.getText().equals(
						getString(android.R.string.selectAll))) {
					for (History_FileInfo item : appFiles) {
						item.selected = true;
					}
					adapter.notifyDataSetChanged();
					checkSelected();
					tv.setText(getString(R.string.cancelAll));
				} else if (tv.getText().equals(
						getString(R.string.cancelAll))) {
					for (History_FileInfo item : appFiles) {
						item.selected = false;
					}
					adapter.notifyDataSetChanged();
					checkSelected();
					tv.setText(getString(android.R.string.selectAll));
				}
			}
		});
		cancelAction = (TextView) findViewById(R.id.cancelAction);
		// Leaves edit mode without deleting, clearing every selection so the count and select-all
		// label reset through checkSelected.
		cancelAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editMode = false;
				recvapp_tool.setVisibility(View.GONE);
				recvapp_delete_bar.setVisibility(View.GONE);
				for (History_FileInfo item : appFiles) {
					item.selected = false;
				}
				checkSelected();
				adapter.notifyDataSetChanged();
				cleanAction.setText(getString(R.string.setting_clean));
			}
		});
		recvapp_tool.setVisibility(View.GONE);
		// Database and PackageManager queries run off the main thread; the message hands the
		// result back to mHandler.
		new Thread() {
			@Override
			public void run() {
				initData();
				mHandler.sendEmptyMessage(MSG_INIT_LIST);
			}
		}.start();

	}

	/**
	 * Runs on the main thread once the data is loaded; the adapter is created only here, so it
	 * stays null until then.
	 */
	final void initList() {

		if (appFiles == null || appFiles.size() <= 0) {
			nodata.setVisibility(View.VISIBLE);
		}
		adapter = new RecvAppListAdapter(this);
		recvAppListView.setAdapter(adapter);
		// The package listener is registered only after the adapter exists, so updateSingleList
		// has rows to update.
		initListener();
		if (appFiles != null && appFiles.size() > 0) {
			cleanAction.setVisibility(View.VISIBLE);
		} else {
			cleanAction.setVisibility(View.GONE);
		}
		// Enters edit mode: rows are redrawn with checkboxes and the delete bar appears with an
		// empty selection count.
		cleanAction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				recvapp_tool.setVisibility(View.VISIBLE);
				editMode = true;
				adapter.notifyDataSetChanged();
				recvapp_tool.setVisibility(View.VISIBLE);
				recvapp_delete_bar.setVisibility(View.VISIBLE);
				cleanNumAction.setText("");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unregisters the package listener so broadcasts no longer reach this activity's rows once
		// it is gone.
		AppStateBroadcastReceive.removeManagerListener(iAppListener);
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Replaced wholesale by initData on the loader thread; the adapter, delete and selection code
	 * all read this same list.
	 */
	List<History_FileInfo> appFiles = new ArrayList<History_FileInfo>();

	/**
	 * Loads history rows and sets state to APP_STATE_INSTALLED for each whose fileName equals an
	 * installed package name; other rows keep their stored state.
	 */
	final void initData() {

		appFiles = DataCenter.getInstance().getDbOperator()
				.getFileInfosByFileType("APP", "recv");
		PackageManager pm2 = getPackageManager();
		if (pm2 != null) {
			List<PackageInfo> packageInfos = pm2.getInstalledPackages(
					PackageManager.GET_SERVICES
							| PackageManager.GET_SIGNATURES
							| PackageManager.GET_META_DATA
							| PackageManager.GET_PERMISSIONS);
			List<ApplicationInfo> aps = pm2.getInstalledApplications(
					PackageManager.GET_SERVICES
							| PackageManager.GET_SIGNATURES
							| PackageManager.GET_META_DATA
							| PackageManager.GET_PERMISSIONS);
			// Merges the two PackageManager views: any application missing from the package list
			// gets its PackageInfo fetched with no flags, and lookup failures are ignored.
			if (aps != null && aps.size() > 0 && packageInfos != null
					&& packageInfos.size() > 0) {
				// add packages known only as installed applications
				for (ApplicationInfo apl : aps) {
					boolean has = false;
					for (PackageInfo p : packageInfos) {
						if (p.packageName.equals(apl.packageName)) {
							has = true;
							break;
						}
					}

					if (!has) {
						try {
							packageInfos.add(pm2.getPackageInfo(
									apl.packageName, 0));
						} catch (Exception e) {
						}
					}
				}
			}
			// Nested scan costs history size times package count; fileName is compared as a
			// package name.
			for (History_FileInfo his : appFiles) {
				for (PackageInfo packageInfo : packageInfos) {
					if (TextUtils.equals(his.fileName, packageInfo.packageName)) {
						his.state = APP_STATE_INSTALLED;
					}
				}
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initListener() {
		AppStateBroadcastReceive.addManagerListener(iAppListener);
	}

	/**
	 * getView and updateBtnState compare against the literals 1002 and 1003, so these values must
	 * stay in step with them.
	 */
	private final int APP_STATE_INSTALLED = 1002;
	private final int APP_STATE_REMOVED = 1003;

	private IAppStatusManagerListener iAppListener = new IAppStatusManagerListener() {

		@Override
		public void onAppInstall(String pkg) {
			updateSingleList(pkg, APP_STATE_INSTALLED);
		}

		@Override
		public void onAppUninstall(String pkg) {
			updateSingleList(pkg, APP_STATE_REMOVED);
		}

		@Override
		public void onAppReplace(String pkg) {
			updateSingleList(pkg, APP_STATE_INSTALLED);
		}
	};

	/**
	 * Walks every adapter item, so duplicate entries for one package all change; the model state
	 * is set too, so rows scrolled off screen render correctly when rebound.
	 */
	final void updateSingleList(String pkg, int appState) {
		if (adapter != null && adapter.getCount() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				History_FileInfo m = adapter.getItem(i);
				if (m != null && !TextUtils.isEmpty(m.fileName)) {
					if (TextUtils.equals(m.fileName, pkg)) {
						// 这里需要更新信息，如安装状态等
						m.state = appState;
						adapter.updateBtnState(i, appState);
					}
				}
			}
		}
	}

	/**
	 * Recounts selected items, shows the count (blank for zero) and stores it as the delete
	 * button's tag.
	 */
	final void checkSelected() {
		int selectNum = 0;
		for (History_FileInfo item : appFiles) {
			if (item.selected) {
				selectNum++;
			}
		}
		if (selectNum > 0) {
			cleanNumAction.setText(selectNum + "");
			recvapp_deletebutton.setTag(selectNum);
		} else {
			cleanNumAction.setText("");
			recvapp_deletebutton.setTag(0);
		}

		// Shows cancelAll only when the list is non-empty and fully selected; an empty list gives
		// 0 selected and shows selectAll.
		if (selectNum > 0 && selectNum == appFiles.size()) {
			recvapp_selectAction.setText(getString(R.string.cancelAll));
		} else {
			recvapp_selectAction.setText(getString(android.R.string.selectAll));
		}
	}

	/**
	 * Caches one row's views, stored as the row's tag, so recycled rows skip findViewById.
	 */
	public static class RecvAppHolder {

		public ImageView icon;
		public TextView name;
		public TextView size;
		public Button action;
		public ImageView checkbox;
		public TextView delText;
	}

	/**
	 * Reads appFiles directly, so any change to that list needs notifyDataSetChanged to reach the
	 * screen.
	 */
	public class RecvAppListAdapter extends BaseAdapter {

		Context mContext;
		private LayoutInflater mInflater = null;

		public RecvAppListAdapter(Context context) {
			this.mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return appFiles == null ? 0 : appFiles.size();
		}

		/**
		 * Returns null for an out-of-range position instead of throwing, which updateSingleList
		 * checks for.
		 */
		@Override
		public History_FileInfo getItem(int position) {
			return appFiles != null && position >= 0
					&& position < appFiles.size() ? appFiles
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecvAppHolder mRecvApplicationHolder;
			// Click listeners are attached once per inflated row; they read the position from the
			// view tags reset on every bind, so recycled rows act on their current item.
			if (convertView == null) {
				mRecvApplicationHolder = new RecvAppHolder();
				convertView = mInflater.inflate(
						R.layout.received_application_item, null);
				mRecvApplicationHolder.icon = (ImageView) convertView
						.findViewById(R.id.app_thumbnail);
				mRecvApplicationHolder.name = (TextView) convertView
						.findViewById(R.id.app_name);
				mRecvApplicationHolder.size = (TextView) convertView
						.findViewById(R.id.app_size);
				mRecvApplicationHolder.action = (Button) convertView
						.findViewById(R.id.app_action);
				mRecvApplicationHolder.checkbox = (ImageView) convertView
						.findViewById(R.id.checkbox);
				mRecvApplicationHolder.action.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v1) {
						if(v1 instanceof Button){
							Button button = (Button) v1;
							int pos = (Integer) v1.getTag();
							// The button text chooses the action: start_up launches the app by
							// package name; a null launch intent or a start failure lands in the
							// catch and shows a toast.
							if(button.getText().equals(getString(R.string.start_up)) ){
								try {
									Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appFiles.get(pos).fileName);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									mContext.startActivity(intent);
								} catch (Exception e) {
									Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
									Toast.makeText(getApplicationContext(),
											getString(R.string.app_start_fail),
											Toast.LENGTH_SHORT).show();
								}
							}else if(button.getText().equals(getString(R.string.installed)) ){
								History_FileInfo historyFileInfo = appFiles.get(pos);
								// Entries whose package file is flagged deleted cannot be
								// installed, so only a toast is shown.
								if (historyFileInfo.isDel) {
									Toast.makeText(getApplicationContext(),
											getString(R.string.app_file_deleted),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Hands the saved file to the system package installer through
								// ACTION_VIEW with the install-package MIME type.
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(
										Uri.fromFile(new File(historyFileInfo.savePath)),
										"application/vnd.android.package-archive");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
					}
				});
				mRecvApplicationHolder.checkbox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v1) {
						// The checkbox's selected state is the source of truth; it is copied into
						// the model and the count is refreshed.
						v1.setSelected(!v1.isSelected());
						int pos = (Integer) v1.getTag();
						appFiles.get(pos).selected = v1.isSelected();
						checkSelected();
					}
				});
				mRecvApplicationHolder.delText = (TextView) convertView
						.findViewById(R.id.item_del_text);
				convertView.setTag(mRecvApplicationHolder);
			} else {
				mRecvApplicationHolder = (RecvAppHolder) convertView.getTag();
				// A recycled row may still show the deleted label from a previous item, so it is
				// hidden before binding.
				mRecvApplicationHolder.delText.setVisibility(View.GONE);
			}
			mRecvApplicationHolder.checkbox.setTag(position);
			mRecvApplicationHolder.action.setTag(position);

			History_FileInfo fileInfo = appFiles.get(position);

			if (editMode) {
				mRecvApplicationHolder.checkbox.setVisibility(View.VISIBLE);
				mRecvApplicationHolder.checkbox.setSelected(fileInfo.selected);
				mRecvApplicationHolder.action.setVisibility(View.GONE);
			} else {
				mRecvApplicationHolder.checkbox.setVisibility(View.GONE);
				mRecvApplicationHolder.action.setVisibility(View.VISIBLE);
			}

			ImageLoader.getInstance().displayImage(
					"file://" + fileInfo.fileThumbUrl, mRecvApplicationHolder.icon);
			mRecvApplicationHolder.name.setText(fileInfo.fileDisplayName);
			mRecvApplicationHolder.size.setText(Utils.sizeToString(fileInfo.fileSize));

			// Installed apps (state 1002) show start_up; every other state shows the installed
			// label, plus the deleted note when isDel is set.
			if (fileInfo.state == 1002) {
				mRecvApplicationHolder.action.setText(
						getString(R.string.start_up));
			} else {
				if (fileInfo.isDel) {
					mRecvApplicationHolder.delText.setVisibility(View.VISIBLE);
				}
				mRecvApplicationHolder.action.setText(
						getString(R.string.installed));
			}

			return convertView;
		}

		/**
		 * Changes only the on-screen row; example: index 7 with first visible position 5 maps to
		 * child 2, an index above the screen gives a negative offset and is skipped, and one below
		 * it gets a null child.
		 */
		public void updateBtnState(int index, int state) {
			int visiableItems = recvAppListView.getFirstVisiblePosition();
			int actionButPosition = index - visiableItems;
			if (actionButPosition >= 0) {
				View item = recvAppListView.getChildAt(actionButPosition);
				if (item != null) {
					RecvAppHolder holder = (RecvAppHolder) item.getTag();
					if (holder != null) {
						switch (state) {
						case 1002:
							holder.action.setText(
									getString(R.string.start_up));
							break;
						case 1003:
							holder.action.setText(
									getString(R.string.installed));
							break;

						default:
							break;
						}

					}
				}
			}
		}
	}
}
