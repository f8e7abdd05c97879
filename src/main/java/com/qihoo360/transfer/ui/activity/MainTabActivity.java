/*
 * Acts as the app's tabbed home screen, with transfer, erase, optional valuation and "more" tabs,
 * each tab running its own activity. onCreate builds the navigation bar and the tab indicators. It
 * also sets a badge on the "more" tab from hasPendingTransfers and a download icon from the stored
 * download URLs. A static instance is kept from onCreate until onDestroy, so other code can reach
 * the badge, the icon and the tab switch through getInstance.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppInfo;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.download.net.NeedDownManager;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MainTabActivity extends TabActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static MainTabActivity instance = null;
	private TabHost tabHost;
	int defaultTab = 0;
	private XUINavigationBar navigationBar = null;
	View currentView;
	private ImageView badgeImage = null;
	
	public static MainTabActivity getInstance() {
		return instance;
	}
	
	/**
	 * Checks three sources in order and returns at the first hit. First, any known app with info
	 * that is not selected. Next, a non-empty list of pending downloads. Last, any stored task of
	 * source types "1,6" whose downloaded size is below its file size. If AppManager is
	 * unavailable, the app check is skipped.
	 */
	private boolean hasPendingTransfers() {
		AppManager ret = (AppManager) AppServiceProvider.getInstance(MainTabActivity.this).getService(AppManager.class);
		if(ret != null) {
			Set<String> apps = ret.getAllApps();
			AppInfo app = null;
			for (Iterator<String> it = apps.iterator(); it.hasNext();) {
				app = ret.getAppInfo(it.next());
				if (app == null) {
					continue;
				}
				if(!app.isSelected()) {
					return true;
				}
			}
		}
		List<?> downs = NeedDownManager.getPendingDownloads();
		if(downs != null && downs.size() > 0) {
			return true;
		}else {
			List<DownloadTaskInfo> tasks = DownloadTaskDb.getInstance(MainTabActivity.this).getTasksBySourceType("1,6");
			if(tasks != null && tasks.size() > 0) {
				// Any task not fully downloaded counts as pending
				for(DownloadTaskInfo task : tasks) {
					if(task.getDownloadSize() < task.getFileSize()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public final ImageView getBadgeImage() {
		return badgeImage;
	}
	
	/**
	 * Sets resource 0 before the real drawable so the image is always set again, even when the
	 * same icon is shown already.
	 */
	public final void updateNavIcon(boolean hasDownTasks) {
		if(hasDownTasks) {
			navigationBar.setRightImage(0);
			navigationBar.setRightImage(R.drawable.downloading);
		}else {
			navigationBar.setRightImage(0);
			navigationBar.setRightImage(R.drawable.notdownload);
		}
	}
	
	/**
	 * Index 1 is always the erase tab, because transfer and erase are added first and the optional
	 * valuation tab only comes after them. currentView is refreshed to match the new tab.
	 */
	public final void selectEraseTab() {
		tabHost.setCurrentTab(1);
		currentView = getTabHost().getCurrentView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TransferApplication.autoUpdate = false;
		// The static instance is published before any view exists, so a caller during creation may
		// get an activity whose fields are still null.
		instance = MainTabActivity.this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_host);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			decorView.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// Clearing the window background drops the drawable behind the tab content.
		getWindow().setBackgroundDrawable(null);
		
		navigationBar = (XUINavigationBar) findViewById(R.id.bar);
		navigationBar.setTitle(getResources().getString(R.string.app_name));
		navigationBar.setTitleColor(getResources().getColor(R.color.text_black));
		navigationBar.setNavigationVisibility(false, true);
		navigationBar.showRightImage();
		navigationBar.setRightImage(R.drawable.notdownload);
		
		navigationBar.setListener(new MainTabBackListener(this));
		
		navigationBar.refreshLayout();
		
		HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());
		
		View transTab = LayoutInflater.from(this).inflate(R.layout.bar_item, null);
		ImageView imageView = (ImageView) transTab.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.tab1_selected);
		TextView textView = (TextView) transTab.findViewById(R.id.textview);
		textView.setText(R.string.tab_transfer);
		
		View eraseTab = LayoutInflater.from(this).inflate(R.layout.bar_item, null);
		imageView = (ImageView) eraseTab.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.tab2_selected);
		textView = (TextView) eraseTab.findViewById(R.id.textview);
		textView.setText(R.string.tab_erase);
		
		
		View valuationTab = LayoutInflater.from(this).inflate(R.layout.bar_item, null);
		imageView = (ImageView) valuationTab.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.tab3_selected);
		textView = (TextView) valuationTab.findViewById(R.id.textview);
		textView.setText(R.string.tab_valuation);
		
		View moreTab = LayoutInflater.from(this).inflate(R.layout.bar_item, null);
		imageView = (ImageView) moreTab.findViewById(R.id.icon);
		imageView.setImageResource(R.drawable.tab4_selected);
		textView = (TextView) moreTab.findViewById(R.id.textview);
		textView.setText(R.string.tab_more);
		// The badge lives inside the "more" indicator view, which is the last tab added.
		badgeImage = (ImageView) moreTab.findViewById(R.id.id_tabbar_more_badge_iv);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("transfer").setIndicator(transTab).setContent(new Intent(this, TransferActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("erase").setIndicator(eraseTab).setContent(new Intent(this, TransferEraseActivity.class)));
		// The valuation tab is added only when the property reads 0 (also the default if it is
		// unset) and the device is not low-RAM. This makes the "more" tab index 2 or 3.
		if (SystemProperties.getInt("persist.qiku.operators.isabroad", 0) == 0 && !TransferApplication.getInstance().lowRamDevice) {
			Log.e("MainTable","[isabroad]" + SystemProperties.getInt("persist.qiku.operators.isabroad", 0) + "[lawRAM]" + TransferApplication.getInstance().lowRamDevice);
			tabHost.addTab(tabHost.newTabSpec("valuation").setIndicator(valuationTab).setContent(new Intent(this, TransferPhoneValuationActivity.class)));
		}
		tabHost.addTab(tabHost.newTabSpec("more").setIndicator(moreTab).setContent(new Intent(this, MoreActivity.class)));
		
		tabHost.setCurrentTab(defaultTab);
		currentView = getTabHost().getCurrentView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			float density = getResources().getDisplayMetrics().density;
			// On KitKat and later the content sits under the translucent status bar, so the tab
			// host is pushed down by 73dp in pixels, rounded. For example, density 3.0 gives 73 *
			// 3 + 0.5 = 219.5, truncated to 219.
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) tabHost.getLayoutParams();
			fl.setMargins(0, (int) (73.0F * density + 0.5f), 0, 0);
			tabHost.setLayoutParams(fl);
		}
		TransferApplication.getInstance();
		boolean hasPending = hasPendingTransfers();
		// The badge shows only when hasPendingTransfers finds something and is removed from layout
		// otherwise.
		instance.badgeImage.setVisibility(hasPending ? View.VISIBLE : View.GONE);
		
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		
		// Any stored download URL switches the nav icon to the "downloading" image; an empty or
		// null list shows "not downloading".
		List<String> urls = DownloadTaskDb.getInstance(TransferApplication.getInstance()).getAllDownloadUrls();
		if(urls != null && urls.size() > 0) {
			updateNavIcon(true);
		}else {
			updateNavIcon(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set again on every resume, including the first one after onCreate.
		TransferApplication.getInstance().pendingSync = true;	

	}
}
