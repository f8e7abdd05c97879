/*
 * Shows the outcome of a send session: one result row per data category, a total of items sent,
 * and either a success screen or a failure screen with a resend path. onCreate wires the button
 * and result list and then calls showTransferStats. That method reads per-category totals and sent
 * counts from SendDataCenter and TransferManager, adds a checked or unchecked row for each
 * category, and resets SendDataCenter at the end. When some categories fall short and
 * ResendDatabase reports a pending resend, a countdown task is posted on the shared handler.
 * onClick compares the button label to decide whether to reopen SendMainActivity in resend mode
 * before finishing.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppCleaner;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.send.DataSender;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ResendDatabase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 发送完成Activity
 */
public class SendFinishActivity extends Activity implements
		View.OnClickListener {

	private Button actionButton;
	Handler handler = new Handler();
	/**
	 * Taken from the "userStop" intent extra; when true, the failure screen is shown even if every
	 * row succeeded.
	 */
	private boolean userStop = false;
	/**
	 * Set only by the failure branch of showTransferStats; while it is false, any click starts the
	 * app cleaner.
	 */
	private boolean transferFailed = false;

	private RelativeLayout rootLayout = null;
	private XUITransferFinishedListView resultListView = null;
	/**
	 * Cleared only by shortfalls in images, video, apps, audio, Wi-Fi, ringtones and wallpaper;
	 * contact, SMS, call log, document and alarm shortfalls leave it true, so those alone never
	 * reach the resend check.
	 */
	private boolean allSucceeded = true;

	/**
	 * Static, so these values are shared by every instance and by the countdown runnable;
	 * resendCountdown is set to 5 when the resend dialog opens and to -1 when showTransferStats
	 * starts the countdown.
	 */
	static String dialogButtonText = "";
	static int resendCountdown = 0;
	
	
	AlertDialog stopDialog;

	/**
	 * 上报分享结果（渠道，结果），例如 ("weixin", "success")
	 */
	public static void reportEvent(String channel, String result) {
		// Sends a one-entry map keyed by channel under the "Share_Result" event name.
		java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
		map.put(channel, result);
		com.qihoo360.transfer.util.QdasUtil.onEvent("Share_Result", map);
	}

	/**
	 * The dialog cannot be dismissed by an outside touch. It is shown, and the countdown restarted
	 * at 5, only when the activity is not already finishing. Removing the task before posting it
	 * keeps a single copy queued.
	 */
	static void showResendDialog(SendFinishActivity activity) {
		dialogButtonText = activity.getString(R.string.send_finish_activity_0b0278);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
		builder.setTitle(activity.getString(R.string.receive_finish_activity_0b01f7));
		builder.setMessage(activity.getString(R.string.send_finish_activity_0b0277));
		builder.setPositiveButton(R.string.send_finish_activity_0b0278, new SendFinishOkListener(activity));
		builder.setNegativeButton(R.string.down_load_center_acitivity_0b002f, new SendFinishCancelClickListener(activity));
		activity.stopDialog = builder.create();
		activity.stopDialog.setCanceledOnTouchOutside(false);
		activity.stopDialog.setOnCancelListener(new SendFinishCancelListener(activity));
		if (!activity.isFinishing()) {
			activity.stopDialog.show();
			resendCountdown = 5;
			activity.handler.removeCallbacks(activity.countdownTask);
			activity.handler.post(activity.countdownTask);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transffinishlayout);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            View  decorView =  window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
		// The "from" extra is only logged.
		userStop = getIntent().getBooleanExtra("userStop", false);
		String from = getIntent().getStringExtra("from");
		Log.e("SendFinishActivity", "##### come from  "+ from  );

		actionButton = (Button) findViewById(R.id.button);
		actionButton.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
		resultListView = (XUITransferFinishedListView) findViewById(R.id.resultlist);
		resultListView.bindAdapter();

		AppUtils.clearNotification();
		showTransferStats();
	}

	/**
	 * 统计传输结果
	 */
	private void showTransferStats() {
		// AppInit.init() runs before every SendDataCenter lookup. Each getPendingCount result is
		// treated as the number sent: a category counts as failed when its getCount total is
		// larger.
		AppInit.init();
		int contactTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.CONTACT);

		AppInit.init();
		int contactCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.CONTACT);
		AppInit.init();
		int smsTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.SMS);
		AppInit.init();
		int smsCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.SMS);
		AppInit.init();
		int calllogTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.CALLLOG);
		AppInit.init();
		int calllogCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.CALLLOG);
		AppInit.init();
		int imageTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.IMAGE);
		AppInit.init();
		int imageCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.IMAGE);
		AppInit.init();
		int videoTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.VIDEO);
		AppInit.init();
		int videoCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.VIDEO);
		AppInit.init();
		int documentTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.DOCUMENT);
		AppInit.init();
		int documentCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.DOCUMENT);
		AppInit.init();
		int appTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.APK);
		AppInit.init();
		int appCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.APK);
		// With search enabled the app count is forced to the total, so apps never produce a
		// failure row.
		if (TransferApplication.getInstance().isSearchEnabled()) {
			appCount = appTotalCount;
		}
		AppInit.init();
		int audioTotalCount = SendDataCenter.getInstance().getCount(
				FileCategory.AUDIO);
		AppInit.init();
		int audioCount = SendDataCenter.getInstance().getPendingCount(
				FileCategory.AUDIO);

		// For Wi-Fi, ringtones, wallpaper and alarms the sent count starts from getCount. When
		// getItem returns an item, that item's completed size, cast to int, replaces it.
		int wifiTotalCount = TransferManager.getInstance()
				.getSizeOf("Wifi");
		int wifiSuccessCount = TransferManager.getInstance()
				.getCount("Wifi");

		TransferItem wifitmp = TransferManager.getInstance().getItem(
				"Wifi");
		long count = 0;
		if (wifitmp != null) {
			count = wifitmp.getCompletedSize();
			wifiSuccessCount = (int) count;
		}

		int ringtoneTotalCount = TransferManager.getInstance()
				.getSizeOf("Ringtone");
		int ringtoneSuccessCount = TransferManager.getInstance()
				.getCount("Ringtone");

		TransferItem ringtoneitem = TransferManager.getInstance().getItem(
				"Ringtone");

		long ringtonecount = 0;
		if (ringtoneitem != null) {
			ringtonecount = ringtoneitem.getCompletedSize();
			ringtoneSuccessCount = (int) ringtonecount;
		}
		int wallpaperTotalCount = TransferManager.getInstance()
				.getSizeOf("Wallpaper");
		int wallpaperfileSucess = TransferManager.getInstance()
				.getCount("Wallpaper");

		TransferItem wallpapercountitem = TransferManager.getInstance().getItem(
				"Wallpaper");

		long wallpapercount = 0;
		if (wallpapercountitem != null) {
			wallpapercount = wallpapercountitem.getCompletedSize();
			wallpaperfileSucess = (int) wallpapercount;
		}

		int alarmTotalCount = TransferManager.getInstance().getSizeOf(
				"Alarm");

		int alarmCount = TransferManager.getInstance().getCount(
				"Alarm");

		TransferItem alarmcountitem = TransferManager.getInstance().getItem(
				"Alarm");

		long alarmcount = 0;
		if (alarmcountitem != null) {
			alarmcount = alarmcountitem.getCompletedSize();
			alarmCount = (int) alarmcount;
		}

		// Contacts, SMS and call logs report a shortfall as 0 of the total even when some were
		// sent, and they do not clear allSucceeded. A total of 0 with a count of 0 adds no row at
		// all.
		if (contactTotalCount > contactCount) {
			resultListView.addItem(false, getString(R.string.contact_category),
					String.format(getString(R.string.over_resource), 0,
							contactTotalCount), false);
		} else if (contactCount != 0) {
			resultListView.addItem(true, getString(R.string.contact_category),
					String.format(getString(R.string.overload),
							contactTotalCount), true);
		}

		if (smsTotalCount > smsCount) {
			resultListView.addItem(false, getString(R.string.sms_category),
					String.format(getString(R.string.over_resource),
							0, smsTotalCount),
					false);
		} else if (smsCount != 0) {
			resultListView.addItem(true, getString(R.string.sms_category),
					String.format(getString(R.string.overload),
                            smsTotalCount),
					true);
		}

		if (calllogTotalCount > calllogCount) {
			resultListView.addItem(false, getString(R.string.calllog_category),
					String.format(getString(R.string.over_resource),
							0, calllogTotalCount),
					false);
		} else if (calllogCount != 0) {
			resultListView.addItem(true, getString(R.string.calllog_category),
					String.format(getString(R.string.overload),
                            calllogTotalCount), true);
		}

		// A partial image failure passes the sent count and the remainder. With a total of 10 and
		// 7 sent, the row is unchecked and over_resource is formatted with 7 and 3; with none sent
		// it gets 0 and 10.
		if (imageTotalCount > imageCount) {
			allSucceeded = false;
			if (imageCount > 0) {
				resultListView.addItem(false, getString(R.string.picture_category),
						String.format(getString(R.string.over_resource),
                                imageCount,
								imageTotalCount - imageCount), false);
			} else {
				resultListView.addItem(false, getString(R.string.picture_category),
						String.format(getString(R.string.over_resource), 0,
								imageTotalCount), false);
			}
		} else if (imageCount != 0) {
			resultListView.addItem(true, getString(R.string.picture_category),
					String.format(getString(R.string.overload),
                            imageTotalCount), true);
		}

		if (videoTotalCount > videoCount) {
			allSucceeded = false;
			if (videoCount > 0) {
				resultListView.addItem(false, getString(R.string.video_category),
						String.format(getString(R.string.over_resource),
                                videoCount,
								videoTotalCount - videoCount),false);
			} else {
				resultListView.addItem(false, getString(R.string.video_category),
						String.format(getString(R.string.over_resource), 0,
								videoTotalCount),false);
			}
		} else if (videoCount != 0) {
			resultListView.addItem(true, getString(R.string.video_category),
					String.format(getString(R.string.overload), videoTotalCount),
					true);
		}

		// Documents use the same row rules as images but leave allSucceeded unchanged.
		if (documentTotalCount > documentCount) {
			if (documentCount > 0) {
				resultListView.addItem(false, getString(R.string.document_category),
						String.format(getString(R.string.over_resource),
                                documentCount,
								documentTotalCount - documentCount),
						false);
			} else {
				resultListView.addItem(false, getString(R.string.document_category),
						String.format(getString(R.string.over_resource),
                                0, documentTotalCount),
						false);
			}
		} else if (documentCount != 0) {
			resultListView.addItem(true, getString(R.string.document_category),
					String.format(getString(R.string.overload),
                            documentTotalCount),
					true);
		}

		if (appTotalCount > appCount) {
			allSucceeded = false;
			if (appCount > 0) {
				resultListView.addItem(false, getString(R.string.apk_category),
						String.format(getString(R.string.over_resource),
                                appCount,
								appTotalCount - appCount), false);
			} else {
				resultListView.addItem(false, getString(R.string.apk_category),
						String.format(getString(R.string.over_resource), 0,
								appTotalCount), false);
			}
		} else if (appCount != 0) {
			resultListView.addItem(true, getString(R.string.apk_category),
					String.format(getString(R.string.overload), appTotalCount),
					true);
		}

		if (audioTotalCount > audioCount) {
			allSucceeded = false;
			if (audioCount > 0) {
				resultListView.addItem(false, getString(R.string.audio_category),
						String.format(getString(R.string.over_resource),
                                audioCount,
								audioTotalCount - audioCount), false);
			} else {
				resultListView.addItem(false, getString(R.string.audio_category),
						String.format(getString(R.string.over_resource), 0,
								audioTotalCount), false);
			}
		} else if (audioCount != 0) {
			resultListView.addItem(true, getString(R.string.audio_category),
					String.format(getString(R.string.overload), audioTotalCount),
					true);
		}

		if (wifiTotalCount > wifiSuccessCount) {
			allSucceeded = false;
			if (wifiSuccessCount > 0) {
				resultListView.addItem(false, getString(R.string.wifi_conf),
						String.format(getString(R.string.over_resource),
                                wifiSuccessCount,
								wifiTotalCount - wifiSuccessCount), false);
			} else {
				resultListView.addItem(false, getString(R.string.wifi_conf),
						String.format(getString(R.string.over_resource), 0,
								wifiTotalCount), false);
			}
		} else if (wifiSuccessCount != 0) {
			resultListView.addItem(true, getString(R.string.wifi_conf),
					String.format(getString(R.string.overload),
                            wifiTotalCount), true);
		}

		if (ringtoneTotalCount > ringtoneSuccessCount) {
			allSucceeded = false;

			if (ringtoneSuccessCount > 0) {
				resultListView
						.addItem(
								false,
								getString(R.string.ringtoneConf),
								String.format(
										getString(R.string.over_resource),
                                        ringtoneSuccessCount,
										ringtoneTotalCount
                                                - ringtoneSuccessCount), false);
			} else {
				resultListView.addItem(false,
						getString(R.string.ringtoneConf),
						String.format(getString(R.string.over_resource), 0,
								ringtoneTotalCount), false);
			}
		} else {
			// Unless both the total and the sent count are nonzero, the case is logged and the
			// sent count is forced to 0. For example, a total of 0 with 2 sent logs and then adds
			// nothing to backupCount.
			if (ringtoneSuccessCount != 0 && ringtoneTotalCount != 0) {
				resultListView.addItem(true,
						getString(R.string.ringtoneConf),
						String.format(getString(R.string.overload),
                                ringtoneTotalCount), true);
			} else {
				Log.e("SendFinishActivity", "ringtoneSuccessCount = "
						+ ringtoneSuccessCount + "   ringtoneCount  = "
						+ ringtoneTotalCount);
				ringtoneSuccessCount = 0;

			}

		}

		if (wallpaperTotalCount > wallpaperfileSucess) {
			allSucceeded = false;
			// The default text reports 0 of the total, but outside wifi-only mode it becomes the
			// no_sdcard string; either text is used only when no wallpaper was sent.
			String wallpaperstr = String.format(getString(R.string.over_resource), 0,
            		wallpaperTotalCount);

			if (!TransferApplication.getInstance().wifiOnly) {
				wallpaperstr = getResources().getString(R.string.no_sdcard);
			}

			if (wallpaperfileSucess > 0) {
				resultListView
						.addItem(
								false,
								getString(R.string.wallpaperConf),
								String.format(
										getString(R.string.over_resource),
                                        wallpaperfileSucess,
										wallpaperTotalCount
                                                - wallpaperfileSucess), false);
			} else {
				resultListView.addItem(false,
						getString(R.string.wallpaperConf), wallpaperstr, false);
			}

		} else {
			if (wallpaperfileSucess != 0) {
				resultListView.addItem(true, getString(R.string.wallpaperConf),
						String.format(getString(R.string.overload),
                                wallpaperTotalCount), true);
			}
		}

		// Alarms use the same row rules, but like documents they leave allSucceeded unchanged.
		if (alarmTotalCount > alarmCount) {
			if (alarmCount > 0) {
				resultListView.addItem(false, getString(R.string.alarmConf),
						String.format(getString(R.string.over_resource),
                                alarmCount,
								alarmTotalCount - alarmCount), false);
			} else {
				resultListView.addItem(false, getString(R.string.alarmConf),
						String
								.format(getString(R.string.over_resource), 0,
										alarmTotalCount), false);
			}
		} else {
			if (alarmCount != 0) {
				resultListView.addItem(true,
						getString(R.string.alarmConf), String.format(
								getString(R.string.overload), alarmTotalCount),
						true);
			}
		}

		// Scans every row added above; a single unchecked row selects the failure screen.
		boolean allItemSucceed = true;
		for (int i = 0; i < resultListView.getItemCount(); i++) {
			if (!resultListView.getItem(i).isChecked()) {
				allItemSucceed = false;
				break;
			}
		}

		// 自定义备份统计数
		int backupCount = contactCount + smsCount + calllogCount + imageCount
				+ videoCount + documentCount + appCount + wifiSuccessCount
				+ ringtoneSuccessCount + wallpaperfileSucess + alarmCount
				+ audioCount;
		((TextView) findViewById(R.id.restore_count)).setText(
				getString(R.string.entities_restored, backupCount));

		// Success needs every row checked and no user stop; an empty list also counts as success
		// because the scan finds nothing unchecked.
		if (allItemSucceed && !userStop) {
			if (TransferApplication.defaultMode != 2) {
				MobclickAgent.onEvent(this, "Send_Finish_Success");
			}
			
		
			Intent intent = new Intent();
			
			// Stops the background transfer service and deletes the entries directly inside the
			// fixed qikubackup data directory. A null listing is skipped, and File.delete does not
			// remove a non-empty subdirectory.
			stopService(new Intent(this, BackgroundTransferService.class));
			
			File dataDir = new File("/data/data/com.qihoo360.transfer/qikubackup/data");			
			if (dataDir.isDirectory()) {
				File[] list = dataDir.listFiles();
				if (null != list) {
					for (File file : list) {
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		} else {
			// This branch sets the label that onClick checks, so a failed screen offers resend
			// unless the ResendDatabase block below relabels the same button to check_failed_item.
			transferFailed = true;
			((ImageView) findViewById(R.id.imageView_status))
					.setImageResource(R.drawable.fail);
			rootLayout.setBackgroundColor(getResources().getColor(
					R.color.finish_failed_background));
			((TextView) findViewById(R.id.button))
					.setText(R.string.cancle_or_failed);

			((TextView) findViewById(R.id.send_finish_textview)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.restore_count)).setVisibility(View.GONE);
			if (TransferApplication.defaultMode != 2) {
				if (userStop) {
					MobclickAgent.onEvent(this, "Send_Finish_Failed_User");
				} else
					MobclickAgent.onEvent(this, "Send_Finish_Failed");
			}
		}
		
		// Checked only when a category that clears allSucceeded fell short; the database is opened
		// for the isNeedResend query and then closed on both paths.
		if(!allSucceeded){
			ResendDatabase resentDb = ResendDatabase.getInstance();
			resentDb.openDatabase();
			if(resentDb.isNeedResend()){
				actionButton.setText(getResources().getString(R.string.cancle_or_failed));
				// The countdown value is set to -1 here, compared with 5 when showResendDialog
				// opens, and the task first runs after one second.
				resendCountdown =-1;
				handler.postDelayed(countdownTask, 1000);
			}else{
				actionButton.setText(getResources().getString(R.string.check_failed_item));
			}
			resentDb.close();
		}
		
		// Runs last, after every SendDataCenter count above has been read.
		SendDataCenter.getInstance().resetAll();
	}
	
	/**
	 * Created when the instance is constructed, so it exists before onCreate can post it;
	 * resendTransfer and onDestroy take it off the handler.
	 */
	Runnable countdownTask = new ResendCountdownRunnable2(this);
	
	/**
	 * Stops the countdown, sets the application's registered flag and calls DataSender.loadAll
	 * before opening SendMainActivity with the "resend" extra. It does not finish this activity;
	 * onClick does that right after it returns.
	 */
	final void resendTransfer(){
		Log.e("ResentTAG", "[Resend][resendBtnClick][Count]"+resendCountdown);
		handler.removeCallbacks(countdownTask);
		TransferApplication.getInstance().registered = true;
		DataSender.loadAll();

		Intent intent = new Intent();
		intent.putExtra("resend", true);
		intent.setClass(this, SendMainActivity.class);
		startActivity(intent);
		if (!TransferApplication.rtlLayout) {
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing every pending callback and message keeps the countdown from running after
		// destruction; the background and content view are also replaced before super.onDestroy.
		rootLayout.setBackgroundResource(0);

		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.activity_title);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (TransferApplication.defaultMode != 2) {
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		 super.onResume();
		if (TransferApplication.defaultMode != 2) {
			MobclickAgent.onResume(this);
		}
		// networkReady is cleared each time this screen comes to the front.
		TransferApplication.getInstance().networkReady = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Runs for any click while the transfer is not marked failed, before the button id is
		// checked.
		if (!transferFailed) {
			AppCleaner appCleaner = (AppCleaner) AppServiceProvider
					.getInstance(this).getService(AppCleaner.class);
			if (appCleaner != null) {
				appCleaner.startClean();
			}
		}
		if (id == R.id.button) {
			// The label decides the action. It equals cancle_or_failed after the failure branch or
			// a pending resend, and only then does resendTransfer run; the activity finishes
			// either way.
			if (actionButton.getText().toString().equals(getResources().getString(R.string.cancle_or_failed)))  {
				resendTransfer();	
			}
			finish();
		}
	}
	
}
