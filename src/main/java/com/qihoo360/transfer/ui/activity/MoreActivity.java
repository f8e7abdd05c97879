/*
 * Screen behind the More tab: most rows open another screen with a slide animation, while the
 * first app row and the two benchmark buttons first check whether an outside package is installed.
 * If it is, they launch it; if not, they reuse the stored download record to install a finished
 * APK, open the download center, or offer a download dialog. Downloads started here go through
 * SDKManager and are also saved in DownloadTaskDb. The back key exits in two steps through the
 * static exitPending flag and the static handler. pendingAction and the package-added receiver are
 * set together when a benchmark button finds the package missing.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.apps.service.AppTask;
import com.qihoo360.transfer.download.net.DownloadQueue;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 更多界面
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	/**
	 * 接收界面
	 */
	private RelativeLayout receiveLayout = null;

	/**
	 * 帮助
	 */
	private LinearLayout helpLayout = null;

	/**
	 * 安装
	 */
	private LinearLayout installLayout = null;

	/**
	 * 恢复
	 */
	private LinearLayout restoreLayout = null;
	
	/**
	 * 预下载
	 */
	private RelativeLayout preDownloadLayout = null;
	
	private LinearLayout yunpanLayout = null;
	
	/**
	 * Static, so it is shared by every instance; the first back press posts an empty message 0 to
	 * it with a 2000 ms delay.
	 */
	private static Handler handler = new MoreHandler();
	
	/**
	 * True between a first back press and the moment onHandlerMessage resets it; while it is true,
	 * the next back press exits instead of showing the toast.
	 */
	static boolean exitPending = false;
	
	/**
	 * Asks the cached package manager for the package with flags 0. NameNotFoundException leaves
	 * info null, so a missing package yields false instead of an exception.
	 */
	private static boolean isYunpanInstalled() {
		PackageInfo info = null;
		try {
			info = TransferApplication.getCachedPackageManager().getPackageInfo("com.qihoo.yunpan", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	    
		return info != null;
	}
	
	/**
	 * Same lookup pattern as isYunpanInstalled. onClick checks this package first, so when both
	 * are installed only this one is opened.
	 */
	private static boolean isQikuSyncInstalled() {
		PackageInfo info = null;
		try {
			info = TransferApplication.getCachedPackageManager().getPackageInfo("com.dalrira.android.cloudsync", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	    
		return info != null;
	}

	/**
	 * 是否还有未完成的应用任务或下载任务
	 */
	static boolean hasUnfinishedTasks(MoreActivity activity) {
		// Checks three sources in order: AppManager tasks not yet finished, then DownloadQueue's
		// running list, then stored records of source types "1,6" still short of their file size.
		// The last two checks run only when no app task is unfinished.
		boolean unfinished = false;
		AppManager appManager = (AppManager) AppServiceProvider.getInstance(activity)
				.getService(AppManager.class);
		if (appManager != null) {
			for (String key : appManager.getTaskKeys()) {
				AppTask task = appManager.getTask(key);
				// A null task for a key is skipped, and a task that reports finished does not
				// count.
				if (task != null && !task.isFinished()) {
					unfinished = true;
				}
			}
		}
		if (!unfinished) {
			List<?> runningTasks = DownloadQueue.getRunningTasks();
			if (runningTasks != null && runningTasks.size() > 0) {
				return true;
			}
			// A record counts as unfinished only while its download size is below its file size.
			// Example: 400 of 1000 bytes returns true, while 1000 of 1000 does not.
			List<DownloadTaskInfo> tasks = DownloadTaskDb.getInstance(activity).getTasksBySourceType("1,6");
			if (tasks != null && tasks.size() > 0) {
				for (DownloadTaskInfo task : tasks) {
					if (task.getDownloadSize() < task.getFileSize()) {
						return true;
					}
				}
			}
		}
		return unfinished;
	}

	ImageView iconView = null;
	/**
	 * Bound to this activity and registered only through registerPackageReceiver;
	 * receiverRegistered guards the unregister in onDestroy.
	 */
	private final BroadcastReceiver packageReceiver = new MorePackageReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_layout);
		getWindow().setBackgroundDrawable(null);
		findViewById(R.id.btn_evaluation).setOnClickListener(this);
		findViewById(R.id.btn_check).setOnClickListener(this);
//		更多界面验手机功能非国版时隐藏
		if (SystemProperties.getInt("persist.qiku.operators.isabroad", 0) != 0) {
			// A nonzero value of the persist property hides both benchmark buttons; an unset
			// property reads as the default 0 and keeps them visible.
			findViewById(R.id.btn_evaluation).setVisibility(View.GONE);
			findViewById(R.id.btn_check).setVisibility(View.GONE);
		}
		yunpanLayout = (LinearLayout) findViewById(R.id.more_id_preinstall_yunpan);
		yunpanLayout.setOnClickListener(this);

		restoreLayout = (LinearLayout)findViewById(R.id.more_id_restore);
		restoreLayout.setOnClickListener(this);

		receiveLayout = (RelativeLayout) findViewById(R.id.more_id_receive);
		receiveLayout.setOnClickListener(this);

		iconView = (ImageView)findViewById(R.id.more_sw_download_icon);

		helpLayout = (LinearLayout) findViewById(R.id.more_id_help);
		helpLayout.setOnClickListener(this);

		installLayout = (LinearLayout) findViewById(R.id.more_id_install);
		installLayout.setOnClickListener(this);
		
		preDownloadLayout = (RelativeLayout)findViewById(R.id.preload_yunpan_layout);
		preDownloadLayout.setOnClickListener(this);
		
		// Depends on MainTabActivity.getInstance() already returning the tab host; the badge shown
		// here is hidden again in onResume.
		MainTabActivity.getInstance().getBadgeImage().setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if a benchmark tap registered the receiver; any exception from the call
		// is swallowed so teardown goes on.
		if(receiverRegistered) {
			try {
				AppUtils.unregisterReceiverSafely(this, packageReceiver);
			} catch (Exception e) {}
		}
		setContentView(R.layout.more_layout_null);
		System.exit(0);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Every back press is consumed by returning true. If any download URL is stored, a dialog
		// offers the download center or exit. Otherwise, a first press shows a toast and arms
		// exitPending for 2000 ms, and a second press inside that window shuts down.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//导出提示
			List<String> urls = DownloadTaskDb.getInstance(TransferApplication.getInstance()).getAllDownloadUrls();
			if(urls != null && urls.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle(getString(R.string.export_dlg_title));
				builder.setMessage(getString(R.string.export_dlg_msg));
				builder.setPositiveButton(getString(R.string.alert_button_txt_ok),
					new MoreDownloadCenterListener(this));
				builder.setNegativeButton(getString(R.string.export_dlg_exit),
					new MoreExitListener(this));
				AlertDialog dialog = builder.create();
				// Outside touches are ignored, but the back key can still cancel the dialog, which
				// reaches MoreDialogCancelListener.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new MoreDialogCancelListener(this));
				dialog.show();
				return true;
			}else if(!exitPending){
				// Set before the toast and the delayed message; once onHandlerMessage resets it
				// two seconds later, a new press starts the cycle again.
				exitPending = true;
				// 第一次back按键按下则提示框
				Toast.makeText(getApplicationContext(), getString(R.string.toast_txt_backTwicePress_exit),Toast.LENGTH_SHORT).show();
				// 设置变量
				handler.sendEmptyMessageDelayed(0, 2000);
				return true;
			} else {
				Log.e("MoreActivity", "exit application");
				new Intent();
				// Both services are stopped before SDKManager is freed and the activity finishes.
				stopService(new Intent(MoreActivity.this, BackgroundTransferService.class));
				new Intent();
				stopService(new Intent(MoreActivity.this, AutoInstallAppService.class));
				SDKManager.free();
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * 尝试去安装APK文件
	 * @param filePath 		文件路径
	 * @param packageName 	安装包名
	 */
	private void installApk(String filePath, String packageName) {
		// An empty or null path does nothing; a path to a file that does not exist only shows the
		// no-file toast.
		if (!TextUtils.isEmpty(filePath)) {
			File file  =new File(filePath);
			if(file.exists()){
				
				// With silent install supported, the APK is queued on InstallTaskManager and the
				// package is put into the application's pendingItems with value 1. Otherwise the
				// system installer is opened on a file URI.
				if(DeviceCheck.isSilentInstallSupported()) {
					InstallTask task = new InstallTask();
					task.filePath = filePath;
					task.pkgName = packageName;
					InstallTaskManager.getInstance().addInstallTask(task);
					TransferApplication.getInstance().pendingItems.put(packageName, 1);
				} else {
					Uri uri = Uri.fromFile(file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// Needed so the installer activity starts in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				
			}
			else{
				Toast.makeText(MoreActivity.this, getString(R.string.no_file),
					Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void showYunpanDownloadDialog() {
		// Each button and the cancel event get a listener bound to this activity. Outside touches
		// do not dismiss this dialog, unlike the benchmark dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(getString(R.string.yunpan_ungrade_dialog_title));
		builder.setMessage(getString(R.string.yunpan_ungrade_dialog_body));
		builder.setPositiveButton(
			R.string.ungrade_dialog_button_positive,
			new MoreDownloadClickListener(this));
		builder.setNegativeButton(
			R.string.ungrade_dialog_button_negative,
			new MoreNegativeClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new MoreCancelListener2(this));
		dialog.show();
	}
	
	/**
	 * Same lookup pattern as the other install checks; both benchmark buttons call it before
	 * deciding to launch or download.
	 */
	private static boolean isBenchmarkInstalled() {
		PackageInfo info = null;
		try {
			info = TransferApplication.getCachedPackageManager().getPackageInfo("com.talrobex.benchmark", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	    
		return info != null;
	}
	
	public final void startBenchmark(String url) {
		// An empty or null URL returns before any network check.
		if(TextUtils.isEmpty(url))
			return;
		
		// One SoftItem feeds both the SDK download call and recordDownloadTask, so the stored
		// record matches the requested download.
		SoftItem item = new SoftItem();
		item.url = url;
		item.otherName = "com.talrobex.benchmark";
		item.showName = "鲁大师";
		item.iconUrl = "http://img.example/benchmark.png";
		
		// Network type 0 only shows the disconnected toast, type 1 downloads at once, and types 2
		// and 3 ask first through showConfirmDialog. Any other value does nothing.
		switch (NetworkHelper.getNetworkTypeDetail()) {
		case 0:
			Toast.makeText(this, getString(R.string.network_disconnected),
					Toast.LENGTH_SHORT).show();
			break;

		case 1:
			// If the SDK's download proxy already has an item for this package, that item is
			// resumed instead of being started a second time.
			DownloadItem existing = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.otherName);
			if (existing != null) {
				SDKManager.getInstance().downloadProxy.resumeDownload(existing);
			} else {
				SDKManager.getInstance().download(this, false,item.otherName, item.iconUrl, item.otherName, item.url, 0, null, null, null, false);
			}
			// The record is written whether the item was resumed or newly started, and then the
			// download-center screen opens.
			recordDownloadTask(item);
			Intent intent = new Intent();
			intent.setClass(this, DownLoadCenterAcitivity.class);
			startActivity(intent);
			break;
		case 2:
		case 3:
			this.showConfirmDialog(item);
			break;
		}
	}
	
	public final void startYunpan(String url) {
		// Same flow as startBenchmark; only the package name, display name and icon differ.
		if(TextUtils.isEmpty(url))
			return;
		
		SoftItem item = new SoftItem();
		item.url = url;
		item.otherName = "com.qihoo.yunpan";
		item.showName = "360云盘";
		item.iconUrl = "http://img.example/yunpan.png";
		
		switch (NetworkHelper.getNetworkTypeDetail()) {
		case 0:
			Toast.makeText(this, getString(R.string.network_disconnected),
					Toast.LENGTH_SHORT).show();
			break;

		case 1:

			DownloadItem existing = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.otherName);
			if (existing != null) {
				SDKManager.getInstance().downloadProxy.resumeDownload(existing);
			} else {
				SDKManager.getInstance().download(this, false,item.otherName, item.iconUrl, item.otherName, item.url,
						0, null, null, null, false);
			}
			recordDownloadTask(item);
			Intent intent = new Intent();
			intent.setClass(this, DownLoadCenterAcitivity.class);
			startActivity(intent);
			break;
		case 2:
		case 3:

			this.showConfirmDialog(item);
			break;
		}
	}

	/**
	 * 显示提示对话框
	 * @param item
	 */
	private void showConfirmDialog(SoftItem item) {
		// A new dialog is built only when none exists or the last one is no longer showing, so
		// repeated taps do not stack confirm dialogs.
		if(dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle(getString(R.string.alert_button_title));
					builder.setMessage(R.string.software_transfer_download_confirm);
					builder.setPositiveButton(R.string.software_transfer_alert_button_ok,
							new MoreDownloadConfirmListener(this, item));
					builder.setNegativeButton(R.string.software_transfer_alert_button_cancel,
							new MoreDismissListener(this));
					dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnCancelListener(new MoreDismissCancelListener(this));
					dialog.show();
		}
	}

	/**
	 * Assigned only by showConfirmDialog; the other dialog methods keep their dialogs in locals.
	 */
	AlertDialog dialog = null;
	/**
	 * Set by registerPackageReceiver and read in onDestroy; nothing in this class resets it to
	 * false.
	 */
	boolean receiverRegistered = false;
	@Override
	public void onClick(View v) {
		// Plain rows open their screen with a slide animation matched to layout direction. The
		// first app row and both benchmark buttons first branch on what is installed and on the
		// stored download record.
		switch (v.getId()) {
		case R.id.more_id_preinstall_yunpan:
			// Order of checks: the first package opens through its home action, the second through
			// its launch intent, and with neither installed the stored download record decides.
			if(isQikuSyncInstalled()) {

				Intent mIntent = new Intent();
				mIntent.setAction("com.dalrira.android.sync.view.home");
				startActivity(mIntent);
				if(!TransferApplication.rtlLayout)
						overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
					else
						overridePendingTransition(R.anim.activity_translate_in_rtl,
							R.anim.activity_translate_out_rtl);
			} else if(isYunpanInstalled()) {
				Intent yunpanIntent = new Intent();
			    startActivity(TransferApplication.getCachedPackageManager().getLaunchIntentForPackage("com.qihoo.yunpan"));
			} else {
				
				// The URL comes from a system property with a built-in default, and the same
				// string is the key for the stored download record.
				String yunpanDownloadUrl = System.getProperty("transfer.netdisk.url", "http://download.example/netdisk/netdisk_android.apk");
			
				DownloadTaskInfo updateDownload = DownloadTaskDb.getInstance(this).getTaskByUrl(yunpanDownloadUrl);
				if(updateDownload != null)
				{
						// Only state 5 with a positive downloaded size leads to the install path.
						// Any other stored state opens the download center.
						if(updateDownload.getDownloadState() == 5 && updateDownload.getDownloadSize() > 0)
						{
							// Joins the stored directory and file name. If that file is gone, the
							// download offer is shown again instead of installing.
							String filePath = updateDownload.getLocalPath()
									+ File.separator + updateDownload.getFileName();
							if (!TextUtils.isEmpty(filePath)) {
								File file  = new File(filePath);
								boolean exist = file.exists();
								if(!exist) {
									showYunpanDownloadDialog();
								} else {
									
									installApk(filePath, "com.qihoo.yunpan");
									
								}
							} else {
								showYunpanDownloadDialog();
							}
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(this, DownLoadCenterAcitivity.class);
							startActivity(intent);
							return;
						}
				}	
				else
				{
					showYunpanDownloadDialog();
				}	
			}
			
			break;
		case R.id.more_id_restore:
			// 恢复
			Intent restoreIntent = new Intent();
			restoreIntent.setClass(this, RestoreHistoryContactActivity.class);
			startActivity(restoreIntent);
			// rtlLayout picks the mirrored slide animations. overridePendingTransition must follow
			// startActivity to affect that transition.
			if(!TransferApplication.rtlLayout)
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			else
			overridePendingTransition(R.anim.activity_translate_in_rtl, R.anim.activity_translate_out_rtl);
			break;

		case R.id.more_id_receive:
			// 接收
			Intent receiveIntent = new Intent();
			receiveIntent.setClass(this, ReceiveSoftActivity.class);
			receiveIntent.putExtra("startIt", true);
			startActivity(receiveIntent);
			if(!TransferApplication.rtlLayout)
				overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
				else
				overridePendingTransition(R.anim.activity_translate_in_rtl,
					R.anim.activity_translate_out_rtl);
			break;
			
		case R.id.preload_yunpan_layout:
			// 软件培育
			Intent preIntent = new Intent();
			preIntent.setClass(this, PreDownLoadActiviry.class);
			preIntent.putExtra("ChangeActivityActivity", true);
			startActivity(preIntent);
			if(!TransferApplication.rtlLayout)
				overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
				else
				overridePendingTransition(R.anim.activity_translate_in_rtl,
					R.anim.activity_translate_out_rtl);
			break;
		case R.id.more_id_help:
			// 帮助
			Intent helpIntent = new Intent();
			helpIntent.setClass(this, HelpActivity.class);
			startActivity(helpIntent);
			if(!TransferApplication.rtlLayout)
				overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
				else
				overridePendingTransition(R.anim.activity_translate_in_rtl,
					R.anim.activity_translate_out_rtl);
			break;
		case R.id.more_id_install:
			// 安装
			Intent installIntent = new Intent();
			installIntent.setClass(this, InstallMyAppActivity.class);
			installIntent.putExtra("fromMoreActivity", true);
			startActivity(installIntent);
			if(!TransferApplication.rtlLayout)
				overridePendingTransition(R.anim.activity_translate_in,
					R.anim.activity_translate_out);
				else
				overridePendingTransition(R.anim.activity_translate_in_rtl,
					R.anim.activity_translate_out_rtl);
			
			break;
		case R.id.btn_check:
			// When installed, the splash activity is launched by explicit component with a jumpto
			// extra naming the target screen; any launch failure is only logged.
			if(isBenchmarkInstalled()) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							"com.talrobex.benchmark",
							"com.talrobex.benchmark.SplashActivity"));
					intent.putExtra("jumpto", "com.talrobex.benchmark.business.verify.ui.PhoneVerifyActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					if(!TransferApplication.rtlLayout)
						overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
					else
						overridePendingTransition(R.anim.activity_translate_in_rtl,
							R.anim.activity_translate_out_rtl);
				} catch (Exception e) {
					Log.e("[phone_check_btn]", "[exception]" + e);
				}
			} else {
				// Value 2 marks this button, and the receiver is registered before any download
				// branch so a later package install can be received.
				pendingAction = 2;
				registerPackageReceiver();
				// Same property-plus-default URL and record logic as the first app row, with
				// showBenchmarkDownloadDialog as the fallback.
				String benchmarkDownloadUrl = System.getProperty("transfer.benchmark.url", "http://dl.talrobex.com/talrobex/talrobex_other.apk");
				
				DownloadTaskInfo updateDownload = DownloadTaskDb.getInstance(this).getTaskByUrl(benchmarkDownloadUrl);
				if(updateDownload != null)
				{
						if(updateDownload.getDownloadState() == 5 && updateDownload.getDownloadSize() > 0)
						{
							String filePath = updateDownload.getLocalPath()
									+ File.separator + updateDownload.getFileName();
							if (!TextUtils.isEmpty(filePath)) {
								File file  = new File(filePath);
								boolean exist = file.exists();
								if(!exist) {
									showBenchmarkDownloadDialog();
								} else {
									
									installApk(filePath, "com.talrobex.benchmark");
									
								}
							} else {
								showBenchmarkDownloadDialog();
							}
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(this, DownLoadCenterAcitivity.class);
							startActivity(intent);
							if(!TransferApplication.rtlLayout)
								overridePendingTransition(R.anim.activity_translate_in,
									R.anim.activity_translate_out);
							else
								overridePendingTransition(R.anim.activity_translate_in_rtl,
									R.anim.activity_translate_out_rtl);
						}
				}	
				else
				{
					showBenchmarkDownloadDialog();
				}
			}
			break;
		case R.id.btn_evaluation:
			// Mirrors btn_check apart from the jumpto target and pendingAction value 1.
			if(isBenchmarkInstalled()) {
				try {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							"com.talrobex.benchmark",
							"com.talrobex.benchmark.SplashActivity"));
					intent.putExtra("jumpto", "com.talrobex.benchmark.business.benchmark.ui.activity.BenchMarkActivity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					if(!TransferApplication.rtlLayout)
						overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
					else
						overridePendingTransition(R.anim.activity_translate_in_rtl,
							R.anim.activity_translate_out_rtl);
				} catch (Exception e) {
					Log.e("[phone_evaluation_btn]", "[exception]" + e);
				}
			} else {
				pendingAction = 1;
				registerPackageReceiver();
				String benchmarkDownloadUrl = System.getProperty("transfer.benchmark.url", "http://dl.talrobex.com/talrobex/talrobex_other.apk");
				
				DownloadTaskInfo updateDownload = DownloadTaskDb.getInstance(this).getTaskByUrl(benchmarkDownloadUrl);
				if(updateDownload != null)
				{
						// A record in any state other than 5, or with nothing downloaded, opens
						// the download center instead of installing.
						if(updateDownload.getDownloadState() == 5 && updateDownload.getDownloadSize() > 0)
						{
							String filePath = updateDownload.getLocalPath()
									+ File.separator + updateDownload.getFileName();
							if (!TextUtils.isEmpty(filePath)) {
								File file  = new File(filePath);
								boolean exist = file.exists();
								if(!exist) {
									showBenchmarkDownloadDialog();
								} else {
									
									installApk(filePath, "com.talrobex.benchmark");
									
								}
							} else {
								showBenchmarkDownloadDialog();
							}
						}
						else
						{
							Intent intent = new Intent();
							intent.setClass(this, DownLoadCenterAcitivity.class);
							startActivity(intent);
							if(!TransferApplication.rtlLayout)
								overridePendingTransition(R.anim.activity_translate_in,
									R.anim.activity_translate_out);
							else
								overridePendingTransition(R.anim.activity_translate_in_rtl,
									R.anim.activity_translate_out_rtl);
						}
				}	
				else
				{
					showBenchmarkDownloadDialog();
				}
			}
			break;

		}
	}
	
	private void showBenchmarkDownloadDialog() {
		// Unlike the yunpan dialog, a touch outside cancels this one, and that cancel goes to
		// MoreCancelListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(getString(R.string.benchmark_ungrade_dialog_title));
		builder.setMessage(getString(R.string.benchmark_ungrade_dialog_body));
		builder.setPositiveButton(
			R.string.ungrade_dialog_button_positive,
			new MoreDownloadLinkListener(this));
		builder.setNegativeButton(
			R.string.ungrade_dialog_button_negative,
			new MoreRetryListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new MoreCancelListener(this));
		dialog.show();
	}
	
	@Override
	protected void onPause() {
		// Analytics pause is skipped when defaultMode is 2, matching the same check in onResume.
		if(TransferApplication.defaultMode != 2) {
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}

	int pendingAction = 0;

	/**
	 * 测评应用安装后由包接收器启动它，跳到待办动作对应的页面
	 */
	private void registerPackageReceiver() {
		// Guarded so repeated taps register only once. The package data scheme is required because
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI.
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			registerReceiver(packageReceiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * 返回键两秒内未再按下：退出提示失效
	 */
	static void onHandlerMessage() {
		exitPending = false;
	}

	/**
	 * 不下载测评应用：清除待办动作
	 */
	final void retry() {
		pendingAction = 0;
	}

	/**
	 * 安装完成并启动了测评应用：清除待办动作，按方向做切换动画
	 */
	final void finishSplash() {
		pendingAction = 0;
		if (!TransferApplication.rtlLayout)
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
		else
			overridePendingTransition(R.anim.activity_translate_in_rtl, R.anim.activity_translate_out_rtl);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(TransferApplication.defaultMode != 2) {
			MobclickAgent.onResume(this);
		}
		// Hides the download icon and the tab badge that onCreate made visible.
		iconView.setVisibility(View.GONE);
		MainTabActivity.getInstance().getBadgeImage().setVisibility(View.GONE);
		
		// On each resume, AppManager is cleared, a new MoreStateListener is added, and scanning is
		// stopped.
		AppManager mAppManager = (AppManager) AppServiceProvider.getInstance(this)
				.getService(AppManager.class);
		if(mAppManager!=null){
			mAppManager.clear();
			mAppManager.addListener(new MoreStateListener(this));
			mAppManager.stopScan();
		}
	}

	final void recordDownloadTask(SoftItem item) {
		// Builds a fresh record with file type "1", version "0", source type "5", and sizes and
		// state all 0. Source type 5 is outside the "1,6" filter in hasUnfinishedTasks, so these
		// records are not counted there.
		DownloadTaskInfo task = new DownloadTaskInfo();
		task.setUrl(item.url);
		task.setFileType("1");
		task.setIconUrl(item.iconUrl);
		task.setFileVersion("0");
		task.setShowName(item.showName);
		task.setSourceType("5");
		task.setOtherName(item.otherName);
		task.setFileSize(0L);
		task.setDownloadState(0);
		task.setDownloadSize(0L);
		// Stored by URL, which lets the onClick branches find this record later through
		// getTaskByUrl.
		DownloadTaskDb.getInstance(this).addOrUpdateTask(task);
	}
}
