/*
 * Downloads one app package taken from a shared cache and shows its icon, name and version above a
 * progress-bar widget that runs the download and reports install results back through a callback.
 * onCreate reads the ALLOW_4G_DOWN extra, then initView binds the views and registers the
 * callback, and only after that does initDownloadInfo fill them. initDownloadInfo either starts
 * the download at once or shows a network dialog whose two buttons set the mobile-data flag and
 * then start it. onNewIntent runs initDownloadInfo again, so a new intent reloads the cached
 * package into the same screen.
 */
package com.os360.dotstub.ui;

import com.qihoo360.feichuan.activity.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.DotStub.InstallBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.appoperation.AppActiveStateHelper;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.querry.BullQueryHelper;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.os360.dotstub.views.DownloadProgressbarTextViewEx;

public class InstallMarketDownloadActivity extends BaseActivity {
	
	private static final String TAG = "InstallMarketDownloadActivity";
	
	private static final int UI_EVENT_PROGRESSBAR_CLICK = 101;
	private RelativeLayout mContainer;
	
	private DotActorQDAS qdas;
	DotActor360OS dot360os;

	/**
	 * Set by initDownloadInfo from the cache and read by the progress-bar callback to open the
	 * app; it is null when the cache lookup found nothing.
	 */
	DataInfo downloadDataInfo;
	
	private DownloadMultiTaskBuiler downloadBuiler;
	private InstallBuiler installBuiler;
	private BullQueryHelper bullQueryHelper;
	private LauncherUIHelper launcherUIHelper;
	private NetStatuChangedBroadCast netStatuChangedBroadCast;
	
	private boolean isIntallCloudFolder = false;
	private int versionCodeCloudFolder;
	
	private boolean isFirstShow4GDialog = false;
	/**
	 * Whether the progress bar may download on mobile data: seeded from the intent in onCreate,
	 * then overwritten by the network dialog's choice.
	 */
	boolean allow4GDownFlag = false;
	
	private static final String URL_CONNECTOR = "&";
	private static final String SOURCE_CONNECT_STR = "#APPinstall";
	private static final int NEED_VERSION_CODE_CLOUDFOLDER = 59;
	private static final String HOT_APP_PACKAGE_NAME = "com.dalrira.cloudfolder";

	/************* widget ***************/
	private TextView viewTopAppPathDetailsTxt;
	private TextView viewCenterMore;
	
	/************* view define ***************/
	View viewInstallFail;
	DownloadProgressbarTextViewEx viewFootDownloadProgressbar;
	
	private ImageView viewTopAppIconImg;
	private TextView viewTopAppNameTxt;
	
	private TextView viewTopAppSourceTxt;
	
	private ImageView viewTopDownlistImg;

	/**
	 * Binds the header and footer views and wires the progress bar's callbacks; it must run before
	 * initDownloadInfo, which writes into these views and starts the bar.
	 */
	private void initView() {
		viewTopDownlistImg = bindView(R.id.install_down_ui_top_downlist_btn);
		viewTopAppNameTxt = bindView(R.id.install_down_ui_top_app_name);
		viewTopAppIconImg = bindView(R.id.install_down_ui_top_app_icon);
		viewTopAppSourceTxt =  bindView(R.id.install_down_ui_top_app_source);
		viewTopAppPathDetailsTxt =  bindView(R.id.install_down_ui_top_app_path_details);
		viewInstallFail = bindView(R.id.install_down_ui_top_app_install_err);
		viewTopDownlistImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						// Opens this SDK's own download centre.
						intent.setClass(InstallMarketDownloadActivity.this, DownloadActivity.class);
						startActivity(intent);
					}
				});
			}
		});
		
		viewFootDownloadProgressbar = bindView(R.id.install_down_ui_foot_progressbar);
		// Progress is shown on a 0 to 100 scale.
		viewFootDownloadProgressbar.setMax(100);
		// This is the intent's value; initDownloadInfo passes the flag again once the data is
		// loaded.
		viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);
		viewFootDownloadProgressbar.buildCallbackListener(new DownloadProgressbarTextViewEx.CallbackListener() {
			@Override
			public void onPreStart() {
			}
			
			@Override
			public void errDownSpaceNotEnough(long spaceLong) {
				showSpaceNotEnoughTips();
			}

			
			@Override
			public void onclick(Status status) {
				// Installed states open the app by package name and a failed install closes the
				// screen. The switch has no default, so any other status does nothing here.
				switch(status){
				case INSTALL_NOT_OPENED:
				case INSTALL_OPENED:
				case INSTALL_COMPLETE:
					new Utils().openApp(InstallMarketDownloadActivity.this, downloadDataInfo.packageName);
					break;
				case INSTALL_FAIL:
					finish();
					break;
				}
			}
			
			// This callback and onInstallNotActive both reveal the same finish button.
			public void onInstallComplete() {
				InstallMarketDownloadActivity.this.showInstallComplete();
			}
			
			@Override
			public void onInstallNotActive() {
				InstallMarketDownloadActivity.this.showInstallComplete();
			}
			
			@Override
			public void installFail() {
				viewInstallFail.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDownComplete() {
			}

			@Override
			public void onSuspend() {
			}

		});
	}
	
	/**
	 * Fills the header from the cached package, hands it to the progress bar, then either starts
	 * the download or asks about mobile data. If the cache returns null it only logs and returns,
	 * leaving the views, builders and progress bar as they were.
	 */
	private void initDownloadInfo() {
		// Reset on each call, so the flag reflects only this load.
		isFirstShow4GDialog = false;
		
		downloadDataInfo = DataInfoCacheDatasHelper.getInstance().getCacheDataInfo("-2", DotStub.PKG_TO_DOWN);
		if (downloadDataInfo == null) {
			Log.e(TAG, "[initDownloadInfo]"
					+ "[downloadDataInfo is null]");
			return;
		}
		// 获取信息成功
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
			ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewTopAppIconImg, options);
		} catch (Exception e) {
			Log.e(TAG, "[ImageLoader][Exception]" + e);
			// The first image request threw, so the same request is tried once more. A second
			// failure is only logged, and the name, version and download still go ahead.
			try {
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisk(true).showImageOnLoading(R.drawable.change_nothing).build();
				ImageLoader.getInstance().displayImage(downloadDataInfo.iconUrl, viewTopAppIconImg, options);
			} catch (Exception e1) {
				Log.e(TAG, "[ImageLoader][Exception][innerError]" + e1);
			}
		}

		viewTopAppNameTxt.setText(downloadDataInfo.showName);
		// The version name is placed into the localized format string, for example a format of
		// "Version %s" with "2.1" gives "Version 2.1".
		String detailStr = String.format(getString(R.string.install_market_download_version), downloadDataInfo.versionName);	
		viewTopAppPathDetailsTxt.setText(detailStr);

		// These are fetched again on every call, so onNewIntent replaces the instances set up by
		// earlier calls.
		downloadBuiler = DotStub.getInstance(this).getDownloadMTBuilder();
		installBuiler = DotStub.getInstance(this).getInstallBuiler();
		bullQueryHelper = new BullQueryHelper(this);
		netStatuChangedBroadCast = new NetStatuChangedBroadCast();
		
		// The record must reach the progress bar before either branch calls downStart.
		viewFootDownloadProgressbar.buildDownPackageNamePriority(downloadDataInfo);
		viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);
		// on mobile data without permission, ask the user before downloading
		if (netStatuChangedBroadCast.getNetworkType() > 1 && !allow4GDownFlag) {
			// Nothing is started in this branch; the download begins only from one of the dialog's
			// callbacks.
			isFirstShow4GDialog = true;
			allow4GDownFlag = false;
			if (dot360os != null) {
				dot360os.dot(1111, downloadDataInfo.packageName);
			}
			showNetTipsDialog(downloadDataInfo.packageName, downloadDataInfo.iconUrl, downloadDataInfo.showName);
		} else {
			Log.e(TAG, "[getDataAndInitView]" + "[pkg to down]"
					+ downloadDataInfo.packageName);
			viewFootDownloadProgressbar.downStart();
		}
	}
	
	private void initHotAppInfos() {
	}

	/******************** ActivityExt ***************/
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.install_market_download_ui);
		setStatusBarTransparent();
		setDarkStatusIcon(false);

		// When the extra is missing, mobile-data download is off.
		allow4GDownFlag = getIntent().getBooleanExtra("ALLOW_4G_DOWN", false);

		netStatuChangedBroadCast = new NetStatuChangedBroadCast();
		
		mContainer = (RelativeLayout)this.findViewById(R.id.qihoo_fc_share_container);
		
		dot360os = new DotActor360OS(this);
		// View binding must come before data loading, since initDownloadInfo writes to the bound
		// views.
		initView();
		initDownloadInfo();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        // On API 24 and later, this replaces the VM policy with an empty one, so no VM checks
	        // run, including the file-URI exposure check.
	        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	        StrictMode.setVmPolicy(builder.build());
		} 
		
		DotActor360OS dotActor360OS = dot360os;
        dotActor360OS.dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_DOWNLOAD_SHOW_TIME); // 显示次数
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/*********** override from Activity ***********/
	@Override
	protected void onNewIntent(Intent intent) {
		// initDownloadInfo reads the cache rather than the intent, so allow4GDownFlag keeps its
		// current value and the new intent's extra is not applied.
		setIntent(intent);
		// 初始化应用推广信息
		initDownloadInfo();

		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/********** customized method *******/

	final void showSpaceNotEnoughTips() {
		Toast.makeText(InstallMarketDownloadActivity.this, getText(R.string.toast_not_space), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * The button is looked up on each call; tapping it closes the activity.
	 */
	final void showInstallComplete() {
		final View v = bindView(R.id.dot_stub_install_market_bottom_complete_button);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InstallMarketDownloadActivity.this.finish();
			}
		});
		v.setVisibility(View.VISIBLE);
	}

	
	@SuppressWarnings("unused")
	private void showInstallNotActive() {
		final View v = bindView(R.id.dot_stub_install_market_bottom_complete_button);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InstallMarketDownloadActivity.this.finish();
			}
		});
	}

	
	/**
	 * Every key press is swallowed, so back cannot close the dialog. Each of its two buttons
	 * reports an event, stores the choice in allow4GDownFlag, passes it to the progress bar and
	 * starts the download.
	 */
	private void showNetTipsDialog(final String pkgName, String iconUrl, String showName) {
		DownloadNetTipsDialog downloadNetTipsDialog = new DownloadNetTipsDialog(InstallMarketDownloadActivity.this);
		downloadNetTipsDialog.buildAppIconUrl(iconUrl)
						.buildAppShowName(showName);
		downloadNetTipsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// swallow all keys so the dialog cannot be dismissed with back
				return true;
			}
		});
		downloadNetTipsDialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {
			@Override
			public void waitWiFiListener() {
				if (dot360os != null) {
					dot360os.dot(1113, pkgName);
				}
				// Waiting for Wi-Fi sends false to the bar; the other button below sends true, and
				// both then call downStart.
				allow4GDownFlag = false;
				viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);
				viewFootDownloadProgressbar.downStart();
			}
			
			@Override
			public void userNetDataListener() {
				if (dot360os != null) {
					dot360os.dot(1112, pkgName);
				}
				allow4GDownFlag = true;
				viewFootDownloadProgressbar.buildAllow4GDown(allow4GDownFlag);
				viewFootDownloadProgressbar.downStart();
			}
		});
		downloadNetTipsDialog.show();
	}
	
	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException at the
	 * assignment, and an id absent from the layout yields null.
	 */
	private <T extends View> T bindView(int viewId) {
		return (T) findViewById(viewId);
	}
	
	/**
	 * Stores whether the fixed package is installed, and its version code, into the two
	 * cloud-folder fields.
	 */
	private void checkCloudForlderAPP() {
		AppActiveStateHelper appActiveStateHelper = new AppActiveStateHelper(this);
		isIntallCloudFolder = appActiveStateHelper.isAppInstalled(HOT_APP_PACKAGE_NAME);
		versionCodeCloudFolder = appActiveStateHelper.getAppVersionCode(HOT_APP_PACKAGE_NAME);
	}
}
