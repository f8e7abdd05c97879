/*
 * Runs the sender's side of a phone-to-phone transfer: a waiting screen with pulsing rings, then a
 * progress screen once a receiver is ready. A TransferController created in onCreate reports to
 * the SendDataHandler, which calls back into the static helpers and the handle/update methods
 * here. A peer is accepted through a dialog, then onClientConnected sets app-wide flags from its
 * version and starts the transfer. onClientGetReady swaps the layouts and binds the category list,
 * and SendProgressListener feeds handleProgress and updateItem. The screen ends in exitActivity,
 * which returns without a result, or in gotoSendFinish, which opens SendFinishActivity. onResume
 * and onPause pair up a wake lock and the networkReady flag.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.session.TransferController;
import com.qihoo360.transfer.session.TransferManager;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.ui.activity.adapter.TransferCategoryAdapter;
import com.qihoo360.transfer.ui.view.TimeListener;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.qihoo360.transfer.util.ResendDatabase;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the stop button, as the SimpleCallback whose onDone ends the
 * transfer, and as a TimeListener whose rate callback is ignored.
 */
public class SendDataActivity extends Activity implements View.OnClickListener, SimpleCallback, TimeListener {
	/**
	 * Holds at most one reference: each onCreate overwrites it and each onDestroy nulls it,
	 * whichever instance is being destroyed.
	 */
	static SendDataActivity instance = null;

	/**
	 * 关闭正在显示的发送页（instance 在 onCreate 设置、onDestroy 清除）
	 */
	public static void finishIfRunning() {
		if (instance != null) {
			Log.e("SendDataActivity", "SendData finishSelf finish()");
			instance.finish();
		}
	}
	View currentItemView;
	/**
	 * One pulse set per ring image, all built in onCreate by createPulseSet; startRingAnimation
	 * starts the first one directly.
	 */
	AnimationSet pulseSet1, pulseSet2, pulseSet3, pulseSet4;
	String fromTag;
	Button actionButton;
	LinearLayout headerLayout;
	TextView titleView;
	TextView percentView;
	TextView remainTimeView;
	LinearLayout itemsContainer;
	TextView fileNameView;
	ListView resultListView;
	private XUINavigationBar navigationBar = null;
	private TextView tv_DeviceName = null;
	TransferController transferController = null;
	private String deviceName = null;
	private PowerManager.WakeLock wakeLock = null;
	NioUserInfo clientInfo = null;

	private final int codeProgressDone = 100;
	private final int codeAskAccept = 101;
	private final int codeSkip = 103;
	private final int codeClientReady = 104;
	private final int codeClose = 105;

	/**
	 * Set together with userStop by markUserStop; onCreate does not reset it.
	 */
	boolean stopRequested = false;
	boolean retryPending = false;
	/**
	 * When true, onDone only pauses SendDataCenter and does not open the finish screen.
	 */
	boolean userStop = false;
	/**
	 * Holds the most recent retry, accept or confirm dialog; the stop-confirmation dialog from
	 * showStopDialog is not stored here.
	 */
	AlertDialog stopDialog = null;
	/**
	 * Built anew on each onResume while still waiting for a client; dismissed by onClientGetReady
	 * or by a later onResume that no longer needs it.
	 */
	AlertDialog wifiDialog = null;
	/** 启动活动 */
	boolean launched = false;
	TransferCategoryAdapter adapter = null;
	/**
	 * Components of the header background colour that onClientGetReady applies to the progress
	 * header.
	 */
	private final int colorR = 0xf7, colorG = 0x92, colorB = 0x2e;
	/**
	 * Holds StorageInfo rows. After buildFileList the last entry is always the empty footer.
	 */
	ArrayList itemList = null;
	/**
	 * -1 means no list row is bound yet; otherwise it is the item.type of the category currently
	 * being sent, also used as a row index.
	 */
	private int currentIndex = -1;
	/**
	 * When it is not -1, updateItem waits until more than 100 ms have passed since this time
	 * before it rebinds the current row view.
	 */
	private long pendingScrollTime = -1;
	/**
	 * Read only for logging in updateItem here.
	 */
	boolean scrollingEnd = true;
	/**
	 * Copied from the application's uploading flag in onClientGetReady.
	 */
	boolean uploadingMode = false;
	/**
	 * Tick message codes. startRingAnimation sends the first three 1, 2 and 3 s later, onResume
	 * sends the fourth after 1 s, and onPause removes all four.
	 */
	private final int msgTick1 = 273;
	private final int msgTick2 = 546;
	private final int msgTick3 = 819;
	private final int msgTick4 = 1092;
	/**
	 * Registered with the controller in onCreate; onDestroy drops every pending message and
	 * callback on it.
	 */
	Handler handler = new SendDataHandler(this);
	LinearLayout loadingLayout = null;
	LinearLayout readyLayout = null;
	private ImageView iconImage = null;
	private RelativeLayout firstOptionLayout = null;
	private RelativeLayout secondOptionLayout = null;
	ImageView ringImage1 = null;
	ImageView ringImage2 = null;
	ImageView ringImage3 = null;
	ImageView ringImage4 = null;
	private final int timeoutMs = 1000;
	/**
	 * Posted 1 s after onCreate and removed once the client is ready.
	 */
	Runnable checkTask = new SendDataCheckRunnable(this);
	private final int ringCount = 4;
	int scrollDelay = 0;
	/**
	 * Chooses what back and stop do: while false they leave the screen at once, after
	 * onClientGetReady they ask for confirmation.
	 */
	boolean clientReady = false;
	/**
	 * Reset to false by startSending and onClientGetReady; set through markListTouched.
	 */
	boolean listTouched = false;
	/** 建热点失败后的重试次数（SendDataHandler 的 1001 消息） */
	int createRetries = 0;
	/** 已有一个接收方连入；SendDataClientListener 只接第一个 */
	boolean clientConnected = false;
	String clientIp = null;
	/** 询问是否接受连入方的对话框正在显示，pendingUser 是它问的那个用户 */
	boolean dialogShowing = false;
	NioUserInfo pendingUser = null;
	/** 已接受连入方，正在等待建立传输 */
	boolean connectionPending = false;

	/**
	 * A receiver entered (message 100 from SendDataClientListener). Only one accept dialog is shown
	 * at a time; the listeners of that dialog clear dialogShowing and pendingUser.
	 */
	final void handlePeer(NioUserInfo info) {
		// A second peer that arrives while the dialog is open is dropped, not queued; it is
		// handled only if the controller reports it again.
		if (dialogShowing || info == null) {
			return;
		}
		dialogShowing = true;
		pendingUser = info;
		showAskAcceptDialog(this, info);
	}

	static void markListTouched(SendDataActivity activity) {
		activity.listTouched = true;
	}

	static void markUserStop(SendDataActivity activity) {
		activity.userStop = true;
		// The disconnect that follows a user stop is expected and ignored by SendDataClientListener.
		activity.stopRequested = true;
	}

	/**
	 * Uses scaledDensity, so the user's font scale is included, and adds 0.5 before truncating to
	 * round. Example: 130 at scaledDensity 2.75 gives 357.5 + 0.5 = 358 px. A null context falls
	 * back to the application instance.
	 */
	private static int dpToPx(Context context1, float dipValue)
	{
	    Context m_context = context1;
	    if (m_context == null) {
	    	m_context = TransferApplication.getInstance();
	    }
	    final float scale = m_context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (dipValue * scale + 0.5f);
	}

	// Repeats the bitmap horizontally until it covers the given width.
	private static Bitmap tileBitmap(int width, Bitmap bitmap) {
		// Ceiling division gives enough tiles: width 1080 with a 100 px tile gives (1080 + 99) /
		// 100 = 11 tiles, so the result is 1100 px wide, slightly wider than asked.
		int count = (width + bitmap.getWidth() - 1) / bitmap.getWidth();
		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth() * count, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		for (int i = 0; i < count; i++) {
			canvas.drawBitmap(bitmap, bitmap.getWidth() * i, 0, null);
		}
		return resultBitmap;
	}

	/**
	 * Derives app-wide capability flags from the peer's version string before starting the
	 * transfer. wifiOnly, uploading and downloading are reset to false in onCreate and are only
	 * raised here.
	 */
	static void onClientConnected(SendDataActivity activity, NioUserInfo info) {
		activity.clientInfo = info;
		// Only this exact version string marks the peer as incompatible; every other version,
		// including null, sets peerCompatible to true.
		if ("2.10--".equals(info.version)) {
			TransferApplication.getInstance().peerCompatible = false;
		} else {
			TransferApplication.getInstance().peerCompatible = true;
		}
		if (AppUtils.isWallpaperEnableVersion(info.version)) {
			TransferApplication.getInstance().wifiOnly = true;
		}
		if (AppUtils.isSpeederEnableVersion(info.version)) {
			TransferApplication.getInstance().uploading = true;
		}
		// If the peer passes the flash-app version check it may receive apps. Otherwise any
		// selected APKs are taken out of the send set and their size is zeroed, so totals shown
		// later exclude them.
		if (AppUtils.isFlashAppVersion(info.version)) {
			TransferApplication.getInstance().downloading = true;
		} else if (TransferApplication.getInstance().sendApps && SendDataCenter.getInstance().getApkSize() > 0L) {
			// The peer cannot receive apps, so drop them from the selection.
			SendDataCenter.getInstance().removeCategory(FileCategory.APK);
			TransferApplication.getInstance().apkTransferSize = 0L;
		}
		// The outcome of the connection attempt comes back through ClientConnectCallback, not
		// through a return value.
		activity.transferController.startTransferTo(info, new ClientConnectCallback(activity));
	}

	static void exitWithReason(SendDataActivity activity, String reason) {
		activity.exitActivity(reason);
	}

	/**
	 * Leaves without opening the finish screen. The background service is stopped first, and any
	 * failure there is only printed, so finish still runs. gotoSendFinish uses the same two
	 * transition pairs with the RTL test reversed.
	 */
	private void exitActivity(String reason) {
		Log.e("SendDataAcitivity", "[Finished] "  + reason);
		try{
	            Intent intent = new Intent(this, BackgroundTransferService.class);
	            stopService(intent);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
		finish();
		if (TransferApplication.rtlLayout) {
			overridePendingTransition(R.anim.anim_activity_out, R.anim.anim_activity_in);
		} else {
			overridePendingTransition(R.anim.anim_activity_in_rtl, R.anim.anim_activity_out_rtl);
		}
	}

	/**
	 * Opens SendFinishActivity and closes this screen. Once finish has run, isFinishing is true,
	 * so a later call from onDone, onAllSent or onClientExit returns early and the finish screen
	 * opens once. The background-music flag is cleared even on that early return.
	 */
	private void gotoSendFinish(String reason, boolean isUserStop) {
		BackgroundTransferService.backgroundMusicOn = false;
		if (isFinishing() || isDestroyedCompat()) {
			Log.e("SendDataActivity","SendData onSendFinish and start to sendfinishedActivity finish() with fromID " + reason + " but return");
			return;
		}
		closeResendDb();
		Intent intent = new Intent();
		intent.setClass(this, SendFinishActivity.class);
		intent.putExtra("from", reason);
		// The userStop extra is added only when true, so the finish screen sees it missing rather
		// than false for a normal end.
		if (isUserStop) {
			intent.putExtra("userStop", true);
		}
		startActivity(intent);
		if (!TransferApplication.rtlLayout) {
			overridePendingTransition(R.anim.anim_activity_out, R.anim.anim_activity_in);
		} else {
			overridePendingTransition(R.anim.anim_activity_in_rtl, R.anim.anim_activity_out_rtl);
		}
		Log.e("SendDataActivity","SendData onSendFinish and start to sendfinishedActivity finish() with fromID " + reason);
		finish();
	}

	/**
	 * Behaves exactly like finishIfRunning.
	 */
	static public void finishSelf() {
		if (instance != null) {
			Log.e("SendDataActivity", "SendData finishSelf finish()");
			instance.finish();
		}
	}

	/**
	 * Confirm goes to SendDataStopUserListener, exit goes to RetryCancelListener, and back-cancel
	 * goes to SendDataStopCancelListener; touching outside does not close it. The dialog is not
	 * shown once the activity is finishing.
	 */
	static void showRetryDialog(SendDataActivity activity, NioUserInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
		builder.setTitle(activity.getString(R.string.send_data_activity_0b01c4));
		builder.setMessage(activity.getString(R.string.send_data_activity_0b01c5));
		builder.setPositiveButton(R.string.confirm, new SendDataStopUserListener(activity, info));
		builder.setNegativeButton(R.string.exit, new RetryCancelListener(activity, info));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new SendDataStopCancelListener(activity, info));
		activity.stopDialog = alertDialog;
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}

	/**
	 * info must be non-null because the message reads info.nickName; handlePeer filters null
	 * before calling this. The three listeners are expected to clear dialogShowing and
	 * pendingUser.
	 */
	static void showAskAcceptDialog(SendDataActivity activity, NioUserInfo info) {
		Log.e("SendDataAcitivity", "[showAskAcceptDialog]" + (info != null ? info.ip : "clientInfo is null"));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
		builder.setTitle(activity.getString(R.string.send_data_activity_0b0085));
		builder.setMessage(String.format(activity.getString(R.string.send_data_activity_0b0086), info.nickName));
		builder.setPositiveButton(R.string.send_data_activity_0b0028, new SendDataUserConfirmListener(activity, info));
		builder.setNegativeButton(R.string.exit, new RejectClientListener(activity, info));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new SendDataUserCancelListener(activity, info));
		activity.stopDialog = alertDialog;
		if (!activity.isFinishing()) {
			alertDialog.show();
		}
	}

	static void finishByUser(SendDataActivity activity, String reason) {
		activity.gotoSendFinish(reason, true);
	}

	static void ignoreState() {}

	/**
	 * Starts only the first ring now; the three tick messages follow one second apart for the
	 * handler to act on.
	 */
	static void startRingAnimation(SendDataActivity activity) {
		activity.ringImage1.startAnimation(activity.pulseSet1);
		activity.handler.sendEmptyMessageDelayed(activity.msgTick1, 1000L);
		activity.handler.sendEmptyMessageDelayed(activity.msgTick2, 2000L);
		activity.handler.sendEmptyMessageDelayed(activity.msgTick3, 3000L);
	}

	/**
	 * Each ring grows from 1x to 4x around its centre while fading from opaque to clear, repeating
	 * without end. The set's 4000 ms duration applies to both children, and the interpolator is
	 * shared.
	 */
	private static AnimationSet createPulseSet() {
		AnimationSet animSet = new AnimationSet(true);
		ScaleAnimation zoom = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoom.setDuration(4000);
		zoom.setRepeatCount(Animation.INFINITE);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setRepeatCount(Animation.INFINITE);
		animSet.setDuration(4000);
		animSet.addAnimation(zoom);
		animSet.addAnimation(alphaAnim);
		return animSet;
	}

	/**
	 * SendProgressListener is registered before saveAndSend and startSending, so progress from
	 * this send reaches handleProgress and updateItem.
	 */
	static void startSending(SendDataActivity activity) {
		activity.listTouched = false;
		AppInit.getInstance();
		SendProgressListener listener = new SendProgressListener(activity);
		SendDataCenter.getInstance().setListener(listener);
		SendDataCenter.getInstance().saveAndSend();
		SendDataCenter.getInstance().startSending(activity);
	}

	/**
	 * Formats the selected size from the launching intent, with 0 if it is missing. Below 1 GiB it
	 * shows megabytes, for example 524288000 bytes gives "500.0M"; from 1 GiB up it shows
	 * gigabytes, for example 1610612736 gives "1.5G". clientInfo must already be set by
	 * onClientConnected.
	 */
	final void showConfirmDialog() {
		long tsize = getIntent().getLongExtra("mTotalSelSize", 0);
		String txt;
		if (tsize < 1024 * 1024 * 1024) {
			txt = new DecimalFormat("0.0").format(tsize / 1024f / 1024f) + "M";
		} else {
			txt = new DecimalFormat("0.0").format(tsize / 1024f / 1024f / 1024f) + "G";
		}
		AlertDialog.Builder smsDialog = new AlertDialog.Builder(SendDataActivity.this, 5);
		smsDialog.setTitle(String.format(getString(R.string.confirm_ok_pair), clientInfo.nickName, txt));
		smsDialog.setMessage(getString(R.string.trans_ok_msg));
		smsDialog.setPositiveButton(R.string.confirm, new ConfirmOkListener(this));
		AlertDialog alertDialog = smsDialog.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new ConfirmCancelListener(this));
		stopDialog = alertDialog;
		if (!isFinishing()) {
			alertDialog.show();
		}
	}

	/**
	 * Switches from the waiting screen to the progress screen. The first block is guarded so that
	 * a failure dismissing the WLAN dialog or removing checkTask does not stop the layout switch
	 * below.
	 */
	static void onClientGetReady(SendDataActivity activity) {
		if (DebugConfig.DEBUG)
			Log.e("SendDataAcitivity", "go to SendingDataActivity");
		try {
			if (activity.wifiDialog != null && activity.wifiDialog.isShowing()) {
				activity.wifiDialog.dismiss();
			}
			activity.launched = false;
			activity.handler.removeCallbacks(activity.checkTask);
		} catch (Exception e) {
			Log.e("SendDataAcitivity", "[onClientGetReady][Exception]" + e);
		}
		activity.clientReady = true;
		TransferActivity.resendRequested = true;
		activity.loadingLayout.setVisibility(View.GONE);
		ImageView statusImage = (ImageView) activity.findViewById(R.id.phone_type);
		statusImage.setVisibility(View.VISIBLE);
		statusImage.setBackgroundResource(R.drawable.old_phone_image);
		activity.uploadingMode = TransferApplication.getInstance().uploading;
		activity.headerLayout = (LinearLayout) activity.findViewById(R.id.progressview);
		activity.headerLayout.setBackgroundColor(Color.rgb(activity.colorR, activity.colorG, activity.colorB));
		activity.titleView = (TextView) activity.findViewById(R.id.title);
		activity.titleView.setText(R.string.send_data_activity_0b0204);
		activity.percentView = (TextView) activity.findViewById(R.id.presentview);
		activity.remainTimeView = (TextView) activity.findViewById(R.id.progressinfo);
		activity.remainTimeView.setVisibility(View.VISIBLE);
		activity.itemsContainer = (LinearLayout) activity.findViewById(R.id.progressLayout);
		activity.listTouched = false;
		// The initial "0%" has the digit at 130 dp and the percent sign at 24 dp in a light tint,
		// matching what handleProgress builds later.
		SpannableString span = new SpannableString("0%");
		span.setSpan(new AbsoluteSizeSpan(dpToPx(activity, 130)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(dpToPx(activity, 24)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.percentView.setText(span);
		activity.fileNameView = (TextView) activity.findViewById(R.id.filename_text);
		activity.resultListView = (ListView) activity.findViewById(R.id.listview);
		// Must run before setAdapter, because buildFileList is what creates the adapter.
		activity.buildFileList();
		activity.resultListView.setAdapter(activity.adapter);
		activity.resultListView.setOnTouchListener(new SendDataTouchBlocker(activity));
		activity.resultListView.setOnScrollListener(new SendDataScrollListener(activity));
		activity.actionButton = (Button) activity.findViewById(R.id.btn_stop);
		activity.actionButton.setText(R.string.trans_abandon);
		activity.actionButton.setOnClickListener(activity);
		SendDataCenter.getInstance().resetRetry();
		AppInit.getInstance();
		TransferApplication.getInstance();
		// Sending is unpaused here; onDone pauses it again.
		SendDataCenter.getInstance().setPaused(false);
		activity.readyLayout.setVisibility(View.VISIBLE);
		try {
			// A failure to post the notification is logged and does not block the progress screen.
			AppUtils.addNotification(null, activity.getString(R.string.send_data_activity_0b02a4), null);
		} catch (Exception e) {
			Log.e("SendDataAcitivity", "[onClientGetReady][addNotication][Exception]" + e);
		}
		activity.overridePendingTransition(R.anim.send_data_activity_04000e, R.anim.send_data_activity_040006);
	}

	/**
	 * Keeps only categories that have a known type and at least one item, then appends an empty
	 * StorageInfo as a footer row. Three categories with one empty one give two rows plus the footer.
	 */
	final boolean buildFileList() {
		itemList = SendDataCenter.getInstance().getCategoryItems();
		int fileCount = itemList.size();
		ArrayList tmpList = new ArrayList();
		for (int i = 0; i < fileCount; i++) {
			StorageInfo item = (StorageInfo) itemList.get(i);
			Log.e("SendDataAcitivity", "fileBean Category = " + item.stats);
			// Drops rows with no category, an UNKNOWN category or a non-positive size, so every
			// kept row has at least one item.
			if (item.stats == null || item.stats == FileCategory.UNKNOWN || item.size <= 0) {
				continue;
			}
			tmpList.add(item);
		}
		itemList = tmpList;
		// Trailing placeholder row for the list footer.
		itemList.add(new StorageInfo());
		// The adapter shares this same list, so later changes to a row's time and count are shown
		// on the next refresh.
		adapter = new TransferCategoryAdapter(this, itemList, -1);
		return true;
	}

	/**
	 * 对方存储空间不足（SendProgressListener.onError）：提示后离开发送页，发送的进度不再报给本页。
	 */
	final void showNotEnoughSpace() {
		SendDataCenter.getInstance().setListener(null);
		Toast.makeText(getApplicationContext(), getString(R.string.sending_notice_size_not_enough_text), Toast.LENGTH_LONG).show();
		exitActivity("ClientSpaceNotEnough");
	}

	/**
	 * Warns only when apps were selected but the peer did not pass the flash-app check, which is
	 * the case in which onClientConnected removed the APK category.
	 */
	static void showAppsNotSupportedToast(SendDataActivity activity) {
		if (TransferApplication.getInstance().sendApps && !TransferApplication.getInstance().downloading) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.send_data_activity_0b0260), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Before API 17 there is no way to ask, so it answers false and gotoSendFinish relies on
	 * isFinishing alone.
	 */
	final boolean isDestroyedCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isDestroyed();
		}
		return false;
	}

	/**
	 * Closes the resend database only if it is open, so calling it twice is harmless.
	 */
	private static void closeResendDb() {
		if (ResendDatabase.getInstance().isDatabaseOpen()) {
			ResendDatabase.getInstance().close();
		}
	}

	// 用户手动确认是否退出传输。
	private void showStopDialog() {
		// Close goes to StopConfirmListener and exit to StopCancelListener; this dialog is not
		// stored in stopDialog.
		AlertDialog.Builder smsDialog = new AlertDialog.Builder(SendDataActivity.this, 5);
		smsDialog.setTitle(getString(R.string.trans_abandon));
		smsDialog.setMessage(getString(R.string.send_confirm_stop));
		smsDialog.setPositiveButton(R.string.close, new StopConfirmListener(this));
		smsDialog.setNegativeButton(R.string.exit, new StopCancelListener(this));
		AlertDialog alertDialog = smsDialog.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new StopDialogCancelListener(this));
		if (!isFinishing()) {
			alertDialog.show();
		}
	}

	static void clearLaunched(SendDataActivity activity) {
		activity.launched = false;
	}

	@Override
	public final void onDone() {
		SendDataCenter.getInstance().setPaused(true);
		if (!userStop) {
			gotoSendFinish("!isUserStop onServerStop", true);
		}
	}

	@Override
	public final void onTimeChanged(float rate) {
	}

	/**
	 * msg.arg1 is the percentage. msg.obj must be an ArrayMap holding FILE_NAME and, as non-null
	 * Longs, REMAIN in milliseconds, CURRENTSIZE and TOTALSIZE; a missing or wrong-typed value
	 * throws here.
	 */
	protected final void handleProgress(Message msg) {
		actionButton.setText(R.string.trans_abandon);
		final int progress = msg.arg1;
		@SuppressWarnings("unchecked")
		ArrayMap<String, Object> values = (ArrayMap<String, Object>) msg.obj;
		String sendingFile = (String) values.get("FILE_NAME");
		if (DebugConfig.DEBUG)
			Log.e("SendDataAcitivity", "send file = " + sendingFile);
		// Converts milliseconds to whole seconds, truncating: 125400 ms gives 125 s.
		int remain = (int) ((Long) values.get("REMAIN") / 1000.0);
		String remainTimeText = "";
		long sizeSent = (Long) values.get("CURRENTSIZE");
		long sizeTotal = (Long) values.get("TOTALSIZE");
		// From 60 s up the time is split into minutes and seconds. 125 s gives 2 min 5 s in the
		// minutes-and-seconds format. 250 s gives 4 min, and because that is above 3 minutes, only
		// minutes are shown.
		if (remain >= 60) {
			int mins = remain / 60;
			int secs = remain % 60;
			if (mins > 3) {
				remainTimeText = String.format(getString(R.string.remain_file_min), mins);
			} else {
				remainTimeText = String.format(getString(R.string.remain_file_minsec), mins, secs);
			}
		} else {
			remainTimeText = String.format(getString(R.string.remain_file_second), remain % 60);
		}
		// At 100% the remaining time is always shown as 0 s, whatever REMAIN says.
		if (progress == 100) {
			remainTimeText = String.format(getString(R.string.remain_file_second), 0);
		}
		remainTimeView.setText(remainTimeText);
		
		// For "57%", length 3: characters 0 to 2 get the 130 dp digit size and character 2 to 3,
		// the percent sign, gets the 24 dp size.
		String text = String.valueOf(progress) + "%";
		int dataRange = text.length();
		SpannableString span = new SpannableString(text);
		AbsoluteSizeSpan numSpan = new AbsoluteSizeSpan(dpToPx(this, 130));
		span.setSpan(numSpan, 0, dataRange - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan percentSpan = new AbsoluteSizeSpan(dpToPx(this, 24));
		span.setSpan(percentSpan, dataRange - 1, dataRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		{
			ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde));
			ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.rgb(0xff, 0xff, 0xff));
			// Only the percent sign gets a colour span, white.
			span.setSpan(whiteSpan, dataRange - 1, dataRange, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		percentView.setText(span);
		fileNameView.setText(sendingFile);
	}

	/**
	 * Drives the per-category rows from progress messages whose payload is a StorageInfo. The first
	 * message binds the first visible row. A change of item.type closes the previous row with its
	 * final count and moves to the new one. Any other message refreshes the current row's
	 * "sent/total" text.
	 */
	protected final void updateItem(Message msg) {
		try {
			StorageInfo item = (StorageInfo) msg.obj;
			if (currentIndex == -1) {
				// The first message binds list child 0, whatever item.type is, and shows its
				// progress bar in place of the status text.
				currentIndex = item.type;
				currentItemView = resultListView.getChildAt(0);
				((TextView) currentItemView.findViewById(R.id.number)).setText(item.time + "/" + item.size);
				currentIndex = item.type;
				((TextView) currentItemView.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
				((ProgressView) currentItemView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
				return;
			}
			// The category changed. item.type is used directly as a row position in itemList and
			// the ListView, so types must match the filtered row order.
			if (currentIndex != item.type) {
				Log.e("SendDataAcitivity", "[updateItem] " + currentIndex + "," + item.type);
				StorageInfo item2 = (StorageInfo) itemList.get(currentIndex);
				TextView finishTextView = (TextView) currentItemView.findViewById(R.id.iconview);
				ProgressView pview = (ProgressView) currentItemView.findViewById(R.id.progress);
				finishTextView.setVisibility(View.VISIBLE);
				pview.setVisibility(View.INVISIBLE);
				FileCategory category = item2.stats;
				long currentCount;
				// Final counts depend on category. APK, audio, document, image and video use
				// SendDataCenter's pending count. Call log, contact and SMS take the row size, so
				// they always end as complete. OTHER adds the Wifi and Ringtone counts from the
				// send-side TransferManager. Anything else stays 0.
				if (category != null && category != FileCategory.UNKNOWN) {
					currentCount = 0L;
					if (FileCategory.APK == category) {
						AppInit.getInstance();
						currentCount = SendDataCenter.getInstance().getPendingCount(FileCategory.APK);
					} else if (FileCategory.AUDIO == category) {
						AppInit.getInstance();
						currentCount = SendDataCenter.getInstance().getPendingCount(FileCategory.AUDIO);
					} else if (FileCategory.CALLLOG == category) {
						currentCount = item2.size;
					} else if (FileCategory.CONTACT == category) {
						currentCount = item2.size;
					} else if (FileCategory.SMS == category) {
						currentCount = item2.size;
					} else if (FileCategory.OTHER == category) {
						currentCount = com.qihoo360.transfer.send.TransferManager.getInstance().getCountOf("Wifi") + com.qihoo360.transfer.send.TransferManager.getInstance().getCountOf("Ringtone");
					} else if (FileCategory.DOCUMENT == category) {
						AppInit.getInstance();
						currentCount = SendDataCenter.getInstance().getPendingCount(FileCategory.DOCUMENT);
					} else if (FileCategory.IMAGE == category) {
						AppInit.getInstance();
						currentCount = SendDataCenter.getInstance().getPendingCount(FileCategory.IMAGE);
					} else if (FileCategory.VIDEO == category) {
						AppInit.getInstance();
						currentCount = SendDataCenter.getInstance().getPendingCount(FileCategory.VIDEO);
					}
				} else {
					currentCount = 0L;
				}
  				item2.time = currentCount;
  				((TextView) currentItemView.findViewById(R.id.number)).setText(item2.time + "/" + item2.size);
  				// A row is complete only if the count equals its size: 40/40 gives state 2 and the
  				// OK text, while 38/40 gives state 3 and the fail text in red.
  				if (item2.time == item2.size) {
  					item2.count = 2;
					finishTextView.setText(R.string.progress_ok);
				} else {
					item2.count = 3;
					finishTextView.setTextColor(Color.RED);
					finishTextView.setText(R.string.progress_fail);
				}
  				currentIndex = item.type;
  				// If rows remain below the visible area, child 1 becomes the next row and the list
  				// scrolls the new category to the top over 500 ms. Otherwise the child is found by
  				// subtracting the first visible position from item.type.
  				if (adapter.getCount() > resultListView.getLastVisiblePosition() + 1) {
  					currentItemView = resultListView.getChildAt(1);
  					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
  						Log.e("SendDataAcitivity", "[updateItem smoothScroll] " + item.type + "  " + "[isScrollingEnd]" + scrollingEnd);
  						resultListView.smoothScrollToPositionFromTop(item.type, 0, 500);
  					}
  				} else {
  					currentItemView = resultListView.getChildAt(item.type - resultListView.getFirstVisiblePosition());
  				}
  				if (currentItemView != null) {
  					((TextView) currentItemView.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
  					((ProgressView) currentItemView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
  				}
				currentIndex = item.type;
				return;
			}
			// During a pending scroll the view is rebound only after 100 ms; messages that arrive
			// earlier are skipped without updating text.
			if (pendingScrollTime != -1) {
				if (System.currentTimeMillis() - pendingScrollTime > 100) {
					if (adapter.getCount() > resultListView.getLastVisiblePosition() + 1) {
						currentItemView = resultListView.getChildAt(0);
					} else {
						currentItemView = resultListView.getChildAt(item.type - resultListView.getFirstVisiblePosition());
					}
					pendingScrollTime = -1;
				}
			} else if (currentItemView != null) {
				((TextView) currentItemView.findViewById(R.id.number)).setText(item.time + "/" + item.size);
				((TextView) currentItemView.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
				((ProgressView) currentItemView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("SendDataAcitivity", "[Error]" + e);
		}
	}

	protected final void onAllSent()  {
		if (DebugConfig.DEBUG)
			Log.e("SendDataAcitivity", "send finish go to SendFinishActivity");
		// Refreshes the rows so their final OK or fail states appear before the screen moves on.
		adapter.notifyDataSetChanged();
		resultListView.invalidate();
		gotoSendFinish("sendEnd", false);
	}

	protected final void onConfirmRequest() {
		showConfirmDialog();
	}

	/**
	 * A receiver leaving is reported to the finish screen as a user stop.
	 */
	protected final void onClientExit() {
		gotoSendFinish("[MyFinished][ClientExit]", true);
		closeResendDb();
		finish();
	}

	@Override
	public void onBackPressed() {
		if (clientReady)
			showStopDialog();
		else {
			TransferActivity.resendRequested = false;
			exitActivity("onBackPressed");
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_stop) {
			showStopDialog();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		setContentView(R.layout.activity_sending);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = getWindow().getDecorView();
			if (decor != null) {
				decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());
		// These capability flags start false for each send screen; only onClientConnected raises
		// them.
		TransferApplication.getInstance().wifiOnly = false;
		TransferApplication.getInstance().uploading = false;
		TransferApplication.getInstance().downloading = false;
		clientReady = false;
		retryPending = false;
		deviceName = Build.MODEL;
		// An empty model name falls back to the app name; own-brand devices then swap it for a
		// display name.
		if (TextUtils.isEmpty(deviceName)) {
			deviceName = getResources().getString(R.string.app_name);
		}
		SendDataCenter.getInstance().resetRetry();
		if (AppUtils.isOwnBrandDevice()) {
			deviceName = AppUtils.getPhoneDisplayName(deviceName);
		}
		tv_DeviceName = (TextView) findViewById(R.id.accept_data_devicename);
		tv_DeviceName.setText(String.format(getString(R.string.device_send_name), deviceName));

		navigationBar = (XUINavigationBar) findViewById(R.id.accept_data_navigationbar);
		navigationBar.setNavigationVisibility(true, false);
		navigationBar.setTitle(getString(R.string.send_data_title));
		navigationBar.setTitleColor(getResources().getColor(R.color.xnavigationbar_title_color));
		navigationBar.setLeftImage(R.drawable.accept_data_right_btn_selector2);
		navigationBar.setListener(new SendDataButtonListener(this));
		loadingLayout = (LinearLayout) findViewById(R.id.send_data_loading_layout);
		readyLayout = (LinearLayout) findViewById(R.id.send_data_ready_layout);
		firstOptionLayout = (RelativeLayout) findViewById(R.id.send_data_first_option_layout);
		secondOptionLayout = (RelativeLayout) findViewById(R.id.send_data_second_option_layout);
		iconImage = (ImageView) findViewById(R.id.send_data_qr_round_bg);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iconImage.setImageDrawable(getDrawable(R.drawable.full_qr_code_icon));
		} else {
			iconImage.setImageDrawable(getResources().getDrawable(R.drawable.full_qr_code_icon));
		}
		firstOptionLayout.setOnClickListener(new ShareConnectedClickListener(this));
		secondOptionLayout.setOnClickListener(new ShareBluetoothClickListener(this));
		AppUtils.clearNotification();
		{
			// Checks the package's own CHANGE_WIFI_STATE grant and only shows a toast if it is
			// missing; setup carries on either way.
			boolean changeWifi5g = (TransferApplication.cachedPackageManager().checkPermission(android.Manifest.permission.CHANGE_WIFI_STATE, "com.qihoo360.transfer") == PackageManager.PERMISSION_GRANTED);
			if (!changeWifi5g) {
				Toast.makeText(TransferApplication.getInstance().getApplicationContext(), "您可能没有允许WIFI权限", Toast.LENGTH_SHORT).show();
			}
		}
		// The controller is obtained per activity and sends its events to this activity's handler.
		transferController = TransferManager.getInstance().getController(this);
		if (DebugConfig.DEBUG)
			Log.d("ShareService", "***Server  create");
		transferController.setHandler(handler);
		
		ringImage1 = (ImageView) findViewById(R.id.send_data_qr_ring_lv1);
		ringImage2 = (ImageView) findViewById(R.id.send_data_qr_ring_lv2);
		ringImage3 = (ImageView) findViewById(R.id.send_data_qr_ring_lv3);
		ringImage4 = (ImageView) findViewById(R.id.send_data_qr_ring_lv4);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ringImage1.setImageDrawable(getDrawable(R.drawable.qr_round_1));
			ringImage2.setImageDrawable(getDrawable(R.drawable.qr_round_1));
			ringImage3.setImageDrawable(getDrawable(R.drawable.qr_round_1));
			ringImage4.setImageDrawable(getDrawable(R.drawable.qr_round_1));
		} else {
			ringImage1.setImageDrawable(getResources().getDrawable(R.drawable.qr_round_1));
			ringImage2.setImageDrawable(getResources().getDrawable(R.drawable.qr_round_1));
			ringImage3.setImageDrawable(getResources().getDrawable(R.drawable.qr_round_1));
			ringImage4.setImageDrawable(getResources().getDrawable(R.drawable.qr_round_1));
		}
		pulseSet1 = createPulseSet();
		pulseSet2 = createPulseSet();
		pulseSet3 = createPulseSet();
		pulseSet4 = createPulseSet();
		Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reveived_bg_pattern);  
		ImageView bgView = (ImageView) findViewById(R.id.send_data_root_layout);
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		int screenWidth = point.x;
		// The background pattern is tiled to at least the screen width, as tileBitmap shows.
		bgView.setImageBitmap(tileBitmap(screenWidth, backgroundBitmap));
		try{
            // Stopping before starting restarts the background service for this session; a failure
            // is only printed.
            Intent intent = new Intent(this, BackgroundTransferService.class);
            stopService(intent);
            startService(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
		launched = true;
		handler.postDelayed(checkTask, 1000);
	}

	@Override
	protected void onDestroy() {
		// Teardown stops the controller, clears animations, drops all handler work including
		// checkTask and the ticks, and nulls the static instance.
		Log.e("SendDataActivity", "SendData onDestroy!!!!");
		if (transferController != null) {
			transferController.stop();
		}
		if (itemsContainer != null) {
			itemsContainer.clearAnimation();
		}
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.activity_layout_null);
		instance = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and always returns true; every other key keeps the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TransferActivity.resendRequested = false;
			if (clientReady)
				showStopDialog();
			else {
				exitActivity("onKeyDown");
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
    }

	@Override
	protected void onPause() {
		ringImage1.clearAnimation();
		ringImage2.clearAnimation();
		ringImage3.clearAnimation();
		ringImage4.clearAnimation();
		handler.removeMessages(msgTick1);
		handler.removeMessages(msgTick2);
		handler.removeMessages(msgTick3);
		handler.removeMessages(msgTick4);
		if (TransferApplication.defaultMode != 2)
			MobclickAgent.onPause(this);
		TransferApplication.getInstance().networkReady = true;
		wakeLock.release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume creates and acquires a new wake lock, which the matching onPause releases.
		super.onResume();
		handler.sendEmptyMessageDelayed(msgTick4, 1000);
		if (TransferApplication.defaultMode != 2)
			MobclickAgent.onResume(this);
		{
			PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
			// 保持屏幕常亮，并在获取时点亮屏幕
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
			wakeLock.acquire();
		}
		// Set false while the screen is in front; onPause sets it true again.
		TransferApplication.getInstance().networkReady = false;
		// The WLAN dialog is offered only while still waiting for a client. Once the network check
		// no longer holds, a dialog that is still open is closed.
		if (NetworkHelper.getNetworkTypeDetail() > 1 && launched) {
			AlertDialog.Builder smsDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			smsDialog.setTitle(getString(R.string.wlan_change));
			smsDialog.setMessage(getString(R.string.use_wlan_6));
			smsDialog.setPositiveButton(getString(R.string.i_am_sure), new WlanConfirmListener(this));
			smsDialog.setNegativeButton(R.string.exit, new WlanExitListener(this));
			wifiDialog = smsDialog.create();
			wifiDialog.setCanceledOnTouchOutside(false);
			wifiDialog.setOnCancelListener(new WlanDialogCancelListener(this));
			if (!isFinishing() && !wifiDialog.isShowing()) {
				wifiDialog.show();
			}
		} else {
			if (wifiDialog != null && wifiDialog.isShowing())
				wifiDialog.dismiss();
		}
	}
}
