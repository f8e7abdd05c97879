/*
 * Shows recommended apps in a grid where the user picks which to download, then hands the picked
 * items to ChangeRecommendDownLoadActivity through ChangeController.setWillDownloadList. When the
 * controller has no cached list, onCreate shows a loading dialog and requests one, with handler
 * already given to the controller. On return to this screen, onResume copies selection, state and
 * progress back from the will-download list, so items left in state 5 there become unselected
 * again.
 */
package com.qihoo360.transfer.change;

import com.norrinix.util.NetworkUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.LoadingDialog;
import com.zenlalio.appdata.AppDataAgent;

import java.util.ArrayList;

public class ChangeRecommendActivity extends Activity implements View.OnClickListener {
	GridView gridView;
	ChangeController downloadManager;
	protected ArrayList items; // all items
	Button confirmButton;
	LoadingDialog dialog;
	FrameLayout loadingLayout;
	private ChangeRecommendAdapter adapter;
	private Button cancelButton;

	int selectedCount = 0;

	/**
	 * Attaches the adapter, deletes the stored record of every item already selected, and makes
	 * the confirm button clickable only if at least one item is selected.
	 */
	protected final void initGridView() {
		Log.d("ChangeRecommendActivity", "initGridView");
		adapter = new ChangeRecommendAdapter(this, this);
		gridView.setAdapter(adapter);

		boolean flag = false;
		ChangeItem item;
		int count = items.size();
		for (int i = 0; i < count; ++i) {
			item = (ChangeItem) items.get(i);
			if (item.selected) {
				downloadManager.deleteRecord(item.appId);
				flag = true;
			}
		}
		if (flag) {
			confirmButton.setClickable(true);
		} else {
			confirmButton.setClickable(false);
		}
		gridView.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_app_again_button:
			loadingLayout.setVisibility(View.GONE);
			downloadManager.loadAppList();
			break;
		// Collects selected items, moving state -1 to 0 so they reach the download screen as state
		// 0; nothing happens when none is selected.
		case R.id.enter_button:
			ArrayList list = new ArrayList<ChangeItem>();
			if (items != null && items.size() != 0) {
				int count = items.size();
				int liveCount = 0;
				for (int i = 0; i < count; i++) {
					ChangeItem item = (ChangeItem) items.get(i);
					if (item.selected) {
						if (item.downState == -1) {
							item.downState = 0;
						}
						liveCount++;
						list.add(item);
					}
				}
				if (liveCount > 0) {
					downloadManager.setWillDownloadList(list);
					Intent intent = new Intent();
					intent.setClass(ChangeRecommendActivity.this,
							ChangeRecommendDownLoadActivity.class);
					 startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The handler is given to the controller before loadAppList is called, and the confirm button
	 * stays unclickable until initGridView finds a selection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_recommend_activity_030007);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// 透明状态栏
				View decorView = getWindow().getDecorView();
				int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				decorView.setSystemUiVisibility(option);
				decorView.setOnSystemUiVisibilityChangeListener(null);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		gridView = (GridView) findViewById(R.id.recommend_gridview);
		downloadManager = ChangeController
				.getInstance(this.getApplicationContext());
		downloadManager.setHandler(handler);
		loadingLayout = (FrameLayout) findViewById(R.id.apps_list_loading_layout);
		cancelButton = (Button) findViewById(R.id.load_app_again_button);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.enter_button);
		confirmButton.setOnClickListener(this);
		confirmButton.setClickable(false);
		dialog = new LoadingDialog(this);
		dialog.setMessage(getResources().getString(R.string.change_prerequisites_down_load_activity_0a008d));
		dialog.setCanceledOnTouchOutside(true);
		items = downloadManager.queryApps("ChangeRecommendActivity");
		if (items == null || items.size() == 0) {
			dialog.show();
			downloadManager.loadAppList();
		} else {
			initGridView();
		}

	}

	@Override
	protected void onDestroy() {
		Log.d("TAG", "onDestroy");
		downloadManager.setHandler(null);
		downloadManager.reportPageInfo();
		super.onDestroy();
	}

	/**
	 * Back removes the handler, stops image downloads and closes the loading dialog; the event is
	 * still passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			downloadManager.setHandler(null);
			downloadManager.stopDownImage();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		/**
		 * APP 数据分析上报
		 */
		AppDataAgent.onPause(this);
		downloadManager.saveRecord("ChangeRecommendActivity");
		super.onPause();
	}

	/**
	 * With no list and no network the retry layout appears. Otherwise each will-download item is
	 * matched by appId: state 5 maps back to unselected state -1, any other state keeps the item
	 * selected with that state, and currentSize is copied either way, so an item stopped at state
	 * 5 with 3 MB done shows unselected but keeps its 3 MB.
	 */
	@Override
	protected void onResume() {
		if (items == null || items.size() <= 0) {
			if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext()))
				loadingLayout.setVisibility(View.VISIBLE);
		} else {
			ArrayList willDownList = downloadManager.getWillDownloadList();
			if (willDownList != null && willDownList.size() > 0) {
				int willDownCount = willDownList.size();
				ChangeItem downItem;
				ChangeItem item;
				int count = items.size();
				for (int i = 0; i < willDownCount; i++) {
					downItem = (ChangeItem) willDownList.get(i);
					for (int j = 0; j < count; j++) {
						item = (ChangeItem) items.get(j);
						if (downItem.appId == item.appId) {
							if (downItem.downState == 5) {
								item.selected = false;
								item.downState = -1;
								item.currentSize = downItem.currentSize;
							} else {
								item.selected = true;
								item.downState = downItem.downState;
								item.currentSize = downItem.currentSize;
							}
							// Stops at the first item with a matching appId.
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		downloadManager.recordDownload("ChangeRecommendActivity");
		/**
		 * APP 数据分析上报
		 */
		AppDataAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Built during construction, so onCreate can hand it to the controller.
	 */
	private Handler handler = new RecommendHandler(this);
}
