/*
 * Lists prerequisite apps grouped under headers by priority, one ChangeDownLoadView2 per app, and
 * serves as the rows' ChangeItemListener. onCreate asks the shared ChangeController for the app
 * list; when none is cached it shows a loading dialog, requests a load and sets loadPending,
 * otherwise it builds the rows at once. The controller is given handler in onResume and has it
 * removed in onPause and onDestroy. Selecting a row marks the item and either starts downloads for
 * every selected item or asks through a dialog first when downloading is not allowed. onResume
 * also switches rows of installed packages to state 6.
 */
package com.qihoo360.transfer.change;

import com.norrinix.util.NetworkUtils;
import com.qihoo360.transfer.util.Utils;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.LoadingDialog;
import com.zenlalio.appdata.AppDataAgent;

import java.util.ArrayList;

public class ChangePrerequisitesDownLoadActivity extends Activity implements View.OnClickListener, ChangeItemListener{
	private final String tag = "ChangePrerequisitesDownLoadActivity";
	private TextView titleView = null;
	private Button confirmButton;
	private ScrollView scrollView = null;
	private LinearLayout container = null;
	/**
	 * Raw list of ChangeItem objects; populateList shows them in this order.
	 */
	ArrayList items;
	/**
	 * Row views keyed by appId; filled by populateList and read by onResume.
	 */
	SparseArray itemViews;
	ChangeController downloadManager = null;
	/**
	 * Set when onCreate had to request the list; onResume then shows the retry layout if there is
	 * no network.
	 */
	private boolean loadPending = false;
	LoadingDialog loadingDialog;
	/**
	 * Last network dialog, kept so onDestroy can dismiss it.
	 */
	AlertDialog confirmDialog = null;
	FrameLayout loadingLayout;

	/**
	 * A header is inserted whenever an item's priority differs from the previous item's, so items
	 * must arrive sorted by priority or one priority appears under several headers. Each item is
	 * unselected and forced to state 3 before bind, which may still turn it to state 2 or 6.
	 */
	final void populateList() {
		LayoutInflater inflater;
		View v;
		int preId = -1;
		ChangeItem item;
		int count = items.size();
		ChangeDownLoadView2 view = null;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = null;
		for (int i = 0; i < count; ++i) {
			item = (ChangeItem) items.get(i);
			item.selected = false;
			// preId starts at -1, so the first item opens a group unless its priority is -1.
			if (preId != item.priority) {
				preId = item.priority;
				v = inflater.inflate(R.layout.change_prerequisites_down_load_activity_030028, null);
				ImageView image = (ImageView) v
						.findViewById(R.id.common_apps_group_image);
				// Only priorities 2 and 3 get a header image; other priorities keep the layout's
				// default.
				if (item.priority == 2) {
					image.setBackgroundResource(2130837599);
				} else if (item.priority == 3) {
					image.setBackgroundResource(2130837594);
				}
				((TextView) v.findViewById(R.id.common_apps_groupname))
						.setText(item.md5);
				container.addView(v);
				// The row before a new header loses its split line, so the last row of every group
				// but the final one has none.
				if (view != null) {
					view.findViewById(R.id.common_apps_splitline).setVisibility(
							View.INVISIBLE);
				}
			}

			view = (ChangeDownLoadView2) inflater
					.inflate(R.layout.change_prerequisites_down_load_activity_030042, null);
			item.downState = 3;
			view.bind(downloadManager, item, this);
			if (itemViews == null) {
				itemViews = new SparseArray();
			}
			// A repeated appId replaces the earlier view, so only the later row is refreshed by
			// onResume.
			itemViews.put(item.appId, view);
			container.addView(view);
			boolean isInstalled = Utils.isInstalled(
					this.getApplicationContext(), item.packageName);
			if (isInstalled) {
				view.updateState(6,
						100);
			}
		}

	}

	// 两秒后在 handler 上执行延迟任务
	final void postDelayedTask() {
		handler.postDelayed(new PrerequisitesRetryTask(this), 2000L);
	}

	/**
	 * Marks every item with this appId as selected, then, if DownloadUtils allows downloading,
	 * starts a download for each selected item, including ones selected earlier; otherwise it
	 * shows the network dialog and starts nothing yet.
	 */
	@Override
	public final void onItemSelected(ChangeItem item) {
		int i;
		ChangeItem tmp;
		int count = items.size();
		int id = item.appId;
		for (i = 0; i < count; ++i) {
			tmp = (ChangeItem) items.get(i);
			if (id == tmp.appId) {
				tmp.selected = true;
			}
		}

		boolean isMobileNetEnable = DownloadUtils.isDownloadAllowed(this
				.getApplicationContext());
		if (isMobileNetEnable) {
			for (i = 0; i < count; ++i) {
				tmp = (ChangeItem) items.get(i);
				if (tmp.selected) {
					downloadManager.startDownload(tmp);
				}
			}
		} else {
			showNetworkDialog(this);
		}
	}

	/**
	 * Asks whether to download over the mobile network; the listeners start the selected items or
	 * open the wireless settings.
	 */
	static void showNetworkDialog(ChangePrerequisitesDownLoadActivity activity) {
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,
					5);
			builder.setTitle(activity.getString(R.string.change_prerequisites_down_load_activity_0a022a));

			builder.setMessage(activity.getString(R.string.change_prerequisites_down_load_activity_0a022b));

			builder.setPositiveButton(R.string.change_prerequisites_down_load_activity_0a022d,
					new PrerequisitesConfirmListener(activity));

			builder.setNegativeButton(R.string.change_prerequisites_down_load_activity_0a022c,
					new PrerequisitesSettingsListener(activity));

			// Stored on the activity so onDestroy can dismiss it if still showing.
			activity.confirmDialog = builder.create();
			// Touching outside cannot dismiss the dialog. A cancel is routed to
			// PrerequisitesCancelListener instead.
			activity.confirmDialog.setCanceledOnTouchOutside(false);
			activity.confirmDialog
					.setOnCancelListener(new PrerequisitesCancelListener(activity));
			activity.confirmDialog.show();

		}
	}

	/**
	 * Clears the selection and cancels the download of each item with this appId.
	 */
	@Override
	public final void onItemDeselected(ChangeItem item) {
		int i;
		ChangeItem tmp;
		int count = items.size();
		int id = item.appId;
		for (i = 0; i < count; ++i) {
			tmp = (ChangeItem) items.get(i);
			if (id == tmp.appId) {
				tmp.selected = false;
				downloadManager.cancelDownload(tmp.appId);
			}
		}
	}

	/**
	 * Only the retry button is handled: it hides the retry layout and asks the controller to load
	 * the list again.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load_app_again_button) {
			loadingLayout.setVisibility(View.GONE);
			downloadManager.loadAppList();
		}
	}

	/**
	 * The content view must be set before the widget lookups, and the controller must exist before
	 * queryApps. No handler is given to the controller here; onResume does that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_prerequisites_down_load_activity_030008);

		// Lets the content extend under the status bar while keeping the layout stable when system
		// bars change.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			decorView
					.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		titleView = (TextView) findViewById(R.id.lefttop_description);
		titleView.setText(R.string.change_prerequisites_down_load_activity_0a021b);
		scrollView = (ScrollView) findViewById(R.id.apps_list_scrollview);
		container = (LinearLayout) findViewById(R.id.apps_list_item_container);
		loadingLayout = (FrameLayout) findViewById(R.id.apps_list_loading_layout);
		confirmButton = (Button) findViewById(R.id.load_app_again_button);
		confirmButton.setOnClickListener(this);
		downloadManager = ChangeController.getInstance(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.change_prerequisites_down_load_activity_0a008d));
		loadingDialog.setCanceledOnTouchOutside(true);
		items = downloadManager.queryApps("ChangePrerequisitesDownLoadActivity");
		if (this.items == null || items.size() == 0) {
			loadingDialog.show();
			downloadManager.loadAppList();
			loadPending = true;
		} else {
			populateList();
		}
		scrollView.setOnTouchListener(new PrerequisitesTouchListener(this));
	}

	/**
	 * Dismisses dialogs still showing so they do not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy");
		downloadManager.reportPageInfo();
		downloadManager.setHandler(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Removes the handler and saves the controller's record under this page's name.
	 */
	@Override
	protected void onPause() {
		downloadManager.setHandler(null);
		downloadManager.saveRecord("ChangePrerequisitesDownLoadActivity");
		super.onPause();
	}

	/**
	 * Gives the controller the handler again, then moves rows whose package is now installed to
	 * state 6. This relies on populateList having stored a view for every item's appId; a missing
	 * view would throw.
	 */
	@Override
	protected void onResume() {
		downloadManager.setHandler(handler);
		downloadManager.recordDownload("ChangePrerequisitesDownLoadActivity");

		if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())
				&& loadPending) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		AppDataAgent.onResume(this);
		if (items != null && items.size() > 0) {
			int count = items.size();
			ChangeItem item;
			ChangeDownLoadView2 view;
			for (int i = 0; i < count; ++i) {
				item = (ChangeItem) items.get(i);
				boolean isInstalled = Utils.isInstalled(
						getApplicationContext(), item.packageName);
				if (isInstalled) {
					view = (ChangeDownLoadView2) itemViews.get(item.appId);
					view.updateState(
							6,
							100);
				}
			}
		}
		super.onResume();
	}

	/**
	 * Created during construction, so it exists before onCreate even though it is declared last.
	 */
	Handler handler = new PrerequisitesHandler(this);
}
