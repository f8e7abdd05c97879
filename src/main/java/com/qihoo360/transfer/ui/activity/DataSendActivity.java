/*
 * Runs the sending side of a transfer and shows its progress and result. onCreate loads the
 * history items and builds one row holder per data category. It then registers the activity as a
 * callback with DataTransferCenter and DataCenter, and posts MSG_START_SEND after 500 ms. That
 * message moves to a background thread, which gathers the selected file types, asks for a row
 * visibility refresh and starts sending the file list. Progress callbacks reach the UI thread
 * through mHandler or runOnUiThread, where they update the category rows, the overall percent and
 * the remaining time. Completion, a server disconnect, the last client leaving or a user stop all
 * end in toFinishActivty. It acts once, shows the result header, resets the shared engine state,
 * stops the HTTP server and restores Wi-Fi.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.datatransfer.SendOrRecvFileProgressCallback;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterFileCountCallBack;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.DBGlobalThread;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.Utils;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.app.QKAlertDialog.Builder;

import java.util.ArrayList;
import java.util.List;

/**
 * The three callback interfaces are registered in initDataTransfer. They are unregistered in
 * removeListener, which both onDestroy and toFinishActivty call.
 */
public class DataSendActivity extends BaseActivity implements
		DataTransferCallBack, SendOrRecvFileProgressCallback,
		DataCenterFileCountCallBack {
	private static final String TAG = "DataSendActivity";
	/**
	 * Kept so showWifiTip can check whether its dialog is already on screen before building
	 * another.
	 */
	private QKAlertDialog mWifiDialog;
	private RelativeLayout menu_back;
	private TextView menu_title;
	private RelativeLayout rl_top_view_ing;// 顶部进行中的view
	private RelativeLayout rl_top_view_done;// 顶部完成的view
	private ImageView img_icon_result;// 顶部结果图标
	private TextView tv_result_tips;// 顶部结果提示
	private TextView tv_top_title;// 传输类型，eg：传输照片到....
	TextView tv_transfer_type;// 正在传输的类型,eg:联系人，短信
	TextView tv_percent;// 传输进度 百分比
	TextView tv_time_and_tips;// 剩余时间 + 一些提示信息
	ProgressBar task_pb;// 进度条
	/**
	 * 底部按钮 取消传送或者完成
	 */
	Button btn_bottom;
	/**
	 * Replaced in onCreate with DataCenter's history items. Both progress callbacks scan this list
	 * to find which category row a reported md5 belongs to.
	 */
	private List<History_Item> history_items = new ArrayList<History_Item>();

	/**
	 * Message codes for mHandler, which switches on msg.what, so each value must stay distinct.
	 * MSG_DUANKAI drives the disconnect-then-result path after the user chooses to stop.
	 */
	private final int MSG_START_SEND = 1001;
	private final int MSG_TO_FINISH = 1002;
	private final int MSG_REFRESH = 1003;
	private final int MSG_DUANKAI = 1004;
	private final int MSG_SHOW_TIP = 1005;
	private final int MSG_REFRESH_ITEM_VISIBLE = 1006;// 刷新ITEM的显示状态

	/**
	 * Bound to the looper of the thread that creates the activity, which is the main thread. Work
	 * posted here from transfer callbacks therefore runs where views may be touched.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_SEND:// 准备和开始发送列表
				prepareAndSendFileList();
				break;
			case MSG_REFRESH:
				// MSG_REFRESH carries the row holder to update in obj. A null holder, as
				// getItemHolderByType returns for an unknown type, is logged and skipped.
				if (msg.obj != null) {
					ItemHolder holder = (ItemHolder) msg.obj;
					holder.initContentData();
				} else {
					Log.e(TAG, "[exception][itemHolder is null][type]");
				}
				break;
			case MSG_TO_FINISH:
				// Stops the background service before showing the result; toFinishActivty also
				// stops it again through initDataState.
				new DataTransferUtils().stopService(getApplicationContext());
				toFinishActivty();
				break;
			case MSG_DUANKAI:
				// The connection is torn down before the result is shown. Utils.mIsReceiveStopCmd
				// was set when the stop was chosen, so the failure branch will not post the Wi-Fi
				// tip.
				disConnectAll();
				toFinishActivty();
				break;
			case MSG_REFRESH_ITEM_VISIBLE:
				// 初始化item的显示状态，比如历史记录里面有联系人，可能需要的文件里面没有联系人这项
				initItemVisible();
				break;
			case MSG_SHOW_TIP:
				showWifiTip();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the two header variants so setResultViewState can swap the in-progress header for
	 * the result header.
	 */
	private void initResultView() {
		rl_top_view_ing = (RelativeLayout) findViewById(R.id.rl_top_view_ing);
		rl_top_view_done = (RelativeLayout) findViewById(R.id.rl_top_view_done);
		img_icon_result = (ImageView) findViewById(R.id.img_icon_result);
		tv_result_tips = (TextView) findViewById(R.id.tv_result_tips);
	}

	// 设置结果组件的样式
	final void setResultViewState(boolean isTranfSuccess) {
		rl_top_view_ing.setVisibility(View.GONE);
		rl_top_view_done.setVisibility(View.VISIBLE);
		if (isTranfSuccess) {
			img_icon_result.setImageResource(R.mipmap.img_result_succ);
			tv_result_tips.setText(R.string.task_tip_tran_success);
		} else {
			img_icon_result.setImageResource(R.mipmap.img_result_fail);
			tv_result_tips.setText(R.string.task_tip_tran_fail);
		}
	}

	private void showWifiTip() {
		// 只有在不显示的时候才弹，防止多次添加弹窗
		if (this.mWifiDialog == null || !(this.mWifiDialog.isShowing())) {
			QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.notice));
			builder.setMessage(getString(R.string.open_ap_need_help));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming the tip closes the whole activity.
							// setCanceledOnTouchOutside(false) below stops a touch outside the
							// dialog from dismissing it.
							DataSendActivity.this.finish();
						}

					});
			this.mWifiDialog = builder.create();
			this.mWifiDialog.setCanceledOnTouchOutside(false);
			this.mWifiDialog.show();
			Utils.UploadLogDataAndMsg("devtip:提示网络掉线，需要手动连接");
		}
	}

	/**
	 * The distinct file types of the selected files. It is filled on a DBGlobalThread worker in
	 * prepareAndSendFileList and read on the main thread by initItemVisible.
	 */
	List<String> typeList = new ArrayList<String>();

	/**
	 * The work runs off the main thread in a fixed order: refresh the selection, record each new
	 * file type, post MSG_REFRESH_ITEM_VISIBLE, then start sending the list.
	 */
	final void prepareAndSendFileList() {
		DBGlobalThread.threadExecutor().execute(new Runnable() {

			@Override
			public void run() {
				DataCenter.getInstance().changeSelectedFile();
				for (FileBaseInfo fileInfo : DataCenter.getInstance().selectedList) {
					// The contains check keeps typeList free of duplicates; for example, ten IMAGE
					// files add "IMAGE" only once.
					if (!typeList.contains(fileInfo.fileType)) {
						typeList.add(fileInfo.fileType);
						Log.e(TAG, "[initItemVisible][fileType]"
								+ fileInfo.fileType);
					}
				}
				mHandler.sendEmptyMessage(MSG_REFRESH_ITEM_VISIBLE);
				DataTransferCenter.getInstance().startSendFileList();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();//设置状态栏的颜色
		setDarkStatusIcon(true);//设置状态栏字体的颜色
		setContentView(R.layout.activity_data_transfer_send);
		initNavBarView();
		// History items must be loaded before initView, which reads the first item to set the
		// initial transfer-type label.
		history_items = DataCenter.getInstance().getHistoryItems();
		initView();
		initDataTransfer();
		// Callbacks are already registered when unselected data is cleared. Sending starts 500 ms
		// later through MSG_START_SEND, which prepareAndSendFileList hands to a background thread.
		DataCenter.getInstance().clearAllUnSelectData();
		mHandler.sendEmptyMessageDelayed(MSG_START_SEND, 500);

	}

	/**
	 * 初始化项目的显示状态
	 */
	final void initItemVisible() {
		// 设置item的显示
		if (typeList.contains("CONTACT")) {
			// A row is shown only when its type appears in typeList; every other row here is
			// hidden. The SETTINGS and OTHER rows are not touched, so they keep whatever
			// visibility the layout gives them.
			mVContact.setViewVisible(true);
		} else {
			mVContact.setViewVisible(false);
		}

		if (typeList.contains("SMS")) {
			mVSMS.setViewVisible(true);
		} else {
			mVSMS.setViewVisible(false);
		}

		if (typeList.contains("CALLLOG")) {
			mVCallLog.setViewVisible(true);
		} else {
			mVCallLog.setViewVisible(false);
		}

		// The picture row accepts either "ALBUM" or "IMAGE" entries.
		if (typeList.contains("ALBUM") || typeList.contains("IMAGE")) {
			mVPic.setViewVisible(true);
		} else {
			mVPic.setViewVisible(false);
		}

		if (typeList.contains("VIDEO")) {
			mVVideo.setViewVisible(true);
		} else {
			mVVideo.setViewVisible(false);
		}

		if (typeList.contains("MUSIC")) {
			mVAudio.setViewVisible(true);
		} else {
			mVAudio.setViewVisible(false);
		}
		// The app row is shown for either app type, whichever one the flash switch selected in
		// initItemHolder.
		if (typeList.contains("APP") || typeList.contains("AppFlash")) {
			mVApp.setViewVisible(true);
		} else {
			mVApp.setViewVisible(false);
		}
	}

	// 获取到WakeLock
	PowerManager.WakeLock wl = null;

	/**
	 * Each resume acquires a new dim-screen wake lock, and ACQUIRE_CAUSES_WAKEUP also turns the
	 * screen on. onPause releases it if held, and a successful finish releases it earlier.
	 */
	@SuppressLint("Wakelock")
	@Override
	protected void onResume() {
		super.onResume();
		// 获取到WakeLock
		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
		wl.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Only a held lock is released. Any exception is caught and printed, so it does not
			// propagate out of onPause.
			if (wl.isHeld()) {
				wl.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Callbacks are removed before super.onDestroy so the shared transfer and data centers
		// stop calling into this activity.
		removeListener();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replayed as a bottom-button click. Mid-transfer that opens the stop
		// dialog; after completion it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean handled = true;
			Log.e(TAG, "[showStopSendDialog][onKeyDown][breakConnect]");
			btn_bottom.performClick();
			return handled;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 初始化View
	private void initView() {
		// Row holders are bound to their views here, before any MSG_REFRESH or
		// MSG_REFRESH_ITEM_VISIBLE message can reach them.
		initItemHolder();
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_time_and_tips = (TextView) findViewById(R.id.tv_time_and_tips);
		task_pb = (ProgressBar) findViewById(R.id.task_pb);

		btn_bottom = (Button) findViewById(R.id.btn_bottom);
		btn_bottom.setText(R.string.break_connect);
		btn_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's role follows its current text. The break-connect label opens the
				// stop dialog, and text starting with the complete label finishes the activity.
				// toFinishActivty switches the text to complete; any other text does nothing.
				if (TextUtils.equals(getString(R.string.break_connect),
						btn_bottom.getText().toString())) {
					Log.e(TAG, "[showStopSendDialog][onClick][breakConnect]");
					showStopSendDialog();
				} else if (btn_bottom.getText().toString()
						.startsWith(getString(R.string.complete))) {
					finish();
				}

			}
		});
		tv_top_title.setText(getString(R.string.task_tip_ing_tranfer) + ":");
		// The label starts from the first history item's type. A null or empty list, a null item
		// or fileInfo, or a type for which getTitleIdWithType returns -1 all leave the label
		// blank.
		if (history_items != null && history_items.size() > 0) {
			History_Item item = history_items.get(0);
			if (item != null && item.fileInfo != null) {
				int title_id = DataUtils.getTitleIdWithType(item.fileInfo.fileType);
				if (title_id != -1) {
					tv_transfer_type.setText(getString(title_id));
				} else {
					tv_transfer_type.setText("");
				}
			} else {
				tv_transfer_type.setText("");
			}
		} else {
			tv_transfer_type.setText("");
		}
		// Until the first progress report, the time line shows placeholders and progress reads 0%.
		String time = getString(R.string.spend_time) + ":--"
				+ getString(R.string.time_calcting);
		tv_time_and_tips.setText(time);
		tv_percent.setText("0%");
		task_pb.setProgress(0);
		initResultView();
	}

	/**
	 * 停止发送的弹窗提示
	 */
	final void showStopSendDialog() {
		Builder builder = new Builder(this);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.is_break_conn_tips);
		// 断开连接
		builder.setNegativeButton(R.string.break_connect,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.e(TAG, "[showStopSendDialog][breakConnect]");
						// Choosing disconnect first sends a STOP socket message from the local to
						// the remote address. mIsReceiveStopCmd marks the stop as user-initiated,
						// so the later failure result skips the Wi-Fi tip.
						ApTaskProcessor.mNeedCheckClose = false;
						com.qihoo360.feichuan.util.Utils.mHeart = 20;
						final SocketMessage m = new SocketMessage();
						m.toip = com.qihoo360.feichuan.util.Utils.mRemoteIp;
						m.fromip = com.qihoo360.feichuan.util.Utils.mLocalIp;
						m.data = "ab";
						m.cmd = "STOP";

						SocketManager.getInstance().sendMessage(m);
						com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd = true;
						// Teardown and the result view follow 1000 ms after the message is queued,
						// running on the main thread through MSG_DUANKAI.
						mHandler.sendEmptyMessageDelayed(MSG_DUANKAI, 1000);
					}
				});
		// 继续传输
		builder.setPositiveButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回后的操作，暂时无
					}
				});
		QKAlertDialog dialog = builder.create();
		// The dialog is shown only while the activity is not destroyed. On API levels below 17,
		// IsMyDestroyed always reports false.
		if (!this.IsMyDestroyed() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Registers for connection events, selected-file count changes and per-file progress;
	 * removeListener undoes all three.
	 */
	private void initDataTransfer() {
		DataTransferCenter.getInstance().addDataTransferCallBack(this);
		DataCenter.getInstance().setDataCenterFileCountCallBack(this);
		DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
	}

	// 移除监听
	final void removeListener() {
		DataTransferCenter.getInstance().removeDataTransferCallBack(this);
		// The count callback is detached by passing null rather than through a remove method.
		DataCenter.getInstance().setDataCenterFileCountCallBack(null);
		DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(this);// 发送进度回调
	}

	// 初始化导航栏
	private void initNavBarView() {
		menu_back = (RelativeLayout) findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation back button behaves exactly like the bottom button.
				btn_bottom.performClick();
			}
		});
		menu_title = (TextView) findViewById(R.id.menu_title);
		menu_title.setText(R.string.send);
	}

	/**
	 * 是否已经切换到结果界面，防止重复处理
	 */
	boolean curAcDestoryedFlag = false;

	@Override
	public void onOneClientConnected(User user) {
		// Either side of the connection being established starts the background transfer service.
		new DataTransferUtils().startService(this.getApplicationContext());
	}

	@Override
	public void onConnectedServer(User user) {
		new DataTransferUtils().startService(this.getApplicationContext());
	}

	//发送结束得时候，判断是不是接收端断开了连接，如果断开了，关闭socket，结束活动
	@Override
	public void onOneClientDisConnected(User user) {
		// Acts only when the user list exists and is empty, so the last departing receiver ends
		// the session; a null list is ignored. Teardown runs on the calling thread, and
		// toFinishActivty then moves to the UI thread.
		if (UserCenter.getInstance().userList != null
				&& UserCenter.getInstance().userList.size() <= 0) {
			Log.e(TAG, "[onOneClientDisConnected]");
			disConnectAll();
			new DataTransferUtils().stopService(this.getApplicationContext());
			toFinishActivty();
		}
	}

	@Override
	public void onDisConnectedServer() {
		// obj repeats the code, but handleMessage reads only msg.what. The result is shown after a
		// 1000 ms delay.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_TO_FINISH;
		msg.obj = MSG_TO_FINISH;
		mHandler.sendMessageDelayed(msg, 1000);

	}

	@Override
	public void onGroupAddUser(User user) {
	}

	@Override
	public void onStartDownLoad() {

	}

	@Override
	public void onStartSend() {

	}

	@Override
	public void onRefuseConnect(User user) {
	}

	@Override
	public void onDownFileAdded() {

	}

	@Override
	public void onDownLoadOK(String userId, String md5, String filename) {

	}

	@Override
	public void onDownLoadProgress(String userId, String orderId,
			String filename, long currentCount, long downLoadTime,
			long currentTime) {
	}

	/**
	 * Elapsed-realtime time of the last remaining-time update. Zero means no update yet, so the
	 * first report always writes the text.
	 */
	long lastUpdateTime = 0;

	@Override
	public void onSendProgress(String userId, String orderId, String mMd5,
			long currentCount, long downLoadTime, final long currentSpeed) {
		// Finds the first history item whose md5 matches, skipping items with dataType 0 and items
		// that have sub-files. It queues one refresh for that item's category row, then stops
		// scanning.
		for (History_Item item : history_items) {
			if (item.dataType == 0) {
				continue;
			}
			if (item.fileInfo.subFileInfos != null
					&& item.fileInfo.subFileInfos.size() > 0) {
				continue;
			}
			if (!item.fileInfo.md5.equals(mMd5)) {
				continue;
			}
			ItemHolder itemHolder = getItemHolderByType(item.fileInfo.fileType);
			if (itemHolder != null) {
				Message msg = new Message();
				msg.what = MSG_REFRESH;
				msg.obj = itemHolder;
				mHandler.sendMessage(msg);
			} else {
				Log.e(TAG, "[exception][itemHolder is null][type]"
						+ item.fileInfo.fileType);
			}

			break;
		}
		// Overall progress comes from this user's total in UserCenter. If userId has no entry,
		// only the row refresh above happens.
		final UserTotalProgress userTotalProgress = UserCenter.getInstance().userTotalProgressesMap
				.get(userId);
		if (userTotalProgress != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int percent;
					final long totalCount = DataCenter.getInstance()
							.getTotalSelectedSize();
					if (totalCount > 0) {
						// percent = sent * 100 / total, capped at 99, so this path shows at most
						// 99%; for example, 450 of 500 gives 90. A total of zero skips the whole
						// update.
						percent = (int) (userTotalProgress.currentDownloadSize
								* 100 / totalCount);
						if (percent >= 99) {
							percent = 99;
						}
						task_pb.setProgress(percent);
						tv_percent.setText(percent + "%");
						// Remaining = total - sent. A zero or negative result becomes 100, so
						// calcSpendTime always gets a positive amount.
						long delta = DataCenter.getInstance()
								.getTotalSelectedSize()
								- userTotalProgress.currentDownloadSize;
						if (delta <= 0) {
							delta = 100;
						}
						String calcSpendTime = calcSpendTime(delta,
								currentSpeed);
						String time = calcSpendTime + ".\n"
								+ getString(R.string.time_calcting);
						// 最多每3秒刷新一次剩余时间
						if (lastUpdateTime == 0
								|| SystemClock.elapsedRealtime()
										- lastUpdateTime >= 3000) {
							tv_time_and_tips.setText(time);
							lastUpdateTime = SystemClock.elapsedRealtime();
						}

					}
				}
			});
		}

	}

	/**
	 * 是否传输完成，然后跳转结果提示界面到完成界面
	 */
	final void calcNeedDone() {
		// Counts as done only when at least one item is counted and every counted item is sent.
		// Each row refresh calls this, so MSG_TO_FINISH can be posted several times;
		// toFinishActivty acts only on the first.
		int sendTotal = DataCenter.getInstance().calcSendCountTotal();
		int hadSendTotal = DataCenter.getInstance().calcHadSendCountTotal();
		if (sendTotal > 0 && sendTotal == hadSendTotal) {

			mHandler.sendEmptyMessageDelayed(MSG_TO_FINISH, 1000);
		}
	}

	/**
	 * isDestroyed exists from API 17. Older devices report false, which leaves isFinishing as the
	 * only lifecycle check in toFinishActivty.
	 */
	final boolean IsMyDestroyed() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return isDestroyed();
		} else {
			return false;
		}
	}

	/**
	 * 切换到结果界面
	 */
	final synchronized void toFinishActivty() {
		// synchronized covers only posting the runnable. The once-only guard is
		// curAcDestoryedFlag, which is read and set on the UI thread, so later posts from the
		// handler or the disconnect callbacks return early.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isFinishing() || IsMyDestroyed()) {
					Log.e(TAG, "[toFinishActivty][return]");
					return;
				}
				if (curAcDestoryedFlag) {
					return;
				}
				curAcDestoryedFlag = true;
				// Listeners are removed before the rows are put in their finish state, so later
				// progress callbacks no longer reach this activity.
				removeListener();
				initItemHolderFinishState();
				int sendTotal = DataCenter.getInstance().calcSendCountTotal();
				int hadSendTotal = DataCenter.getInstance()
						.calcHadSendCountTotal();
				int failedTotal = DataCenter.getInstance()
						.calcSendFailedTotal();
				Log.e(TAG, "[initView][sendTotal]" + sendTotal
						+ "[hadSendTotal]" + hadSendTotal + "[failedTotal]"
						+ failedTotal);
				// Success needs at least one counted item, all of them sent and zero failures. For
				// example, 5 of 5 sent with 0 failures succeeds, while 5 of 5 with 1 failure, or a
				// total of 0, fails.
				if (sendTotal > 0 && sendTotal <= hadSendTotal
						&& failedTotal <= 0) {
					// 成功
					setResultViewState(true);
					// 解除屏幕常亮
					try {
						if (wl.isHeld()) {
							wl.release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A successful transfer resets the application's error index to zero.
					TransferApplication.mErrorIndex = 0;
				} else {
					// 失败
					setResultViewState(false);
					// 不是手动断开连接时才发送提示消息
					if (!com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd) {
						mHandler.sendEmptyMessage(MSG_SHOW_TIP);
					}

				}
				// From here on, the bottom button, the back key and the navigation back all finish
				// the activity.
				btn_bottom.setText(R.string.complete);
				initDataState();

			}
		});

	}

	// item的状态修改成完成状态
	final void initItemHolderFinishState() {
		// Every row, hidden ones included, is switched to its finished look.
		mVContact.setFinishState();
		mVSMS.setFinishState();
		mVCallLog.setFinishState();
		mVSettings.setFinishState();
		mVPic.setFinishState();
		mVVideo.setFinishState();
		mVAudio.setFinishState();
		mVApp.setFinishState();
		mVOther.setFinishState();
	}

	// 传输完成后，初始化状态
	final void initDataState() {
		try {
			// Only the client side closes its connection here. A failure is logged so the resets
			// below still run.
			if (!DataTransferCenter.getInstance().isServer) {
				DataTransferCenter.getInstance().closeClient();
			}
		} catch (Throwable e) {
			Log.e(TAG, "[initDataState][Throwable]" + e);
		}

		try {
			// Resets the shared engine state for the next session: the HTTP server, the progress
			// map, the receive queues, the counters, the user list and the selection. All of these
			// steps share one try block, so a throw skips the remaining resets and is only logged.
			NanoHTTPServer.getInstance().stop();
			UserCenter.getInstance().userTotalProgressesMap.clear();
			DataCenter cis = DataCenter.getInstance();
			cis.recvLinkedList.clear();
			cis.recvFileThumbLinkedList.clear();
			cis.currentDownloadFileInfo = null;
			DataTransferCenter.getInstance().clearState();
			cis.curDownSize = 0;
			cis.totalTime = 0;
			cis.curTaskTime = 0;
			cis.initRecvDataObj();
			UserCenter.getInstance().userList.clear();
			cis.clearSelectAll();
		} catch (Throwable e) {
			Log.e(TAG, "[initDataState][Throwable2]" + e);
		}
		// Then the AP helper is destroyed, the earlier Wi-Fi state is restored, Wi-Fi is switched
		// on and the service is stopped.
		IWifiAP wifiAPHelper = WifiAPHelper.getInstance().getIWifiAPInstance(
				DataSendActivity.this);
		wifiAPHelper.destory();
		wifiAPHelper.restoreWifiState(null);
		WifiManager wifiManager = (WifiManager) getApplication()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			wifiManager.setWifiEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new DataTransferUtils().stopService(this.getApplicationContext());

	}

	// 计算剩余时间
	final String calcSpendTime(long delta, long currentDelta) {
		// seconds = delta / speed, with speed raised to at least 1. Above 3600 seconds only hours
		// and minutes are shown, otherwise only minutes and seconds. For example, 7500000 / 1000 =
		// 7500 s gives 2 hours 5 minutes, 130 s gives 2 minutes 10 seconds, and exactly 3600 gives
		// 60 minutes. Zero parts are left out, so 0 s yields just the prefix.
		String calcSpendTime = getString(R.string.needTime) + ":";
		if (currentDelta <= 1) {
			currentDelta = 1;
		}
		long needLoadTime = delta / currentDelta;
		if (needLoadTime > 3600) {
			int hour = (int) needLoadTime / (3600);
			int nextSecond = (int) needLoadTime % 3600;
			int minute = (int) (long) nextSecond / 60;
			if (hour > 0) {
				calcSpendTime += hour + getString(R.string.hour);// "小时";
			}
			if (minute > 0) {
				calcSpendTime += minute + getString(R.string.minitue);// "分";
			}
		} else {
			int all = (int) needLoadTime;
			int minute = all / (60);
			int second = all % 60;
			if (minute > 0) {
				calcSpendTime += minute + getString(R.string.minitue);// "分";
			}
			if (second > 0) {
				calcSpendTime += second + getString(R.string.second);// "秒";
			}
		}
		return calcSpendTime;
	}

	@Override
	public void onDownLoadFailed(String userId) {

	}

	@Override
	public void onDownLoadOrSendCountProgress(String userId, String orderId,
			String mMd5, int currentCount, String groupType) {
		// Count-based progress considers only items with dataType 1. The first md5 match queues a
		// refresh for its row; a null holder is logged by the handler.
		for (History_Item item : history_items) {
			if (item.dataType != 1) {
				continue;
			}
			if (item.fileInfo.md5.equals(mMd5)) {
				ItemHolder itemHolder = getItemHolderByType(item.fileInfo.fileType);
				Message msg = new Message();
				msg.what = MSG_REFRESH;
				msg.obj = itemHolder;
				mHandler.sendMessage(msg);
				break;
			}
		}

	}

	@Override
	public void onDownLoadThumbOK(String userId, String fileTypeValue,
			String groupType) {

	}

	@Override
	public void onReDownloadTaskAdded(List<String> taskIds) {

	}

	@Override
	public void onDownloadDone() {

	}

	@Override
	public void onSendFileCountChanged(int currentSelectedFileCount) {
		// Stores the reported count on DataCenter for other code to read.
		DataCenter.getInstance().currentSelectedFileCount = currentSelectedFileCount;
	}

	/**
	 * Closes the server or client according to the role, destroys the AP helper, clears the users,
	 * restores Wi-Fi and stops the HTTP server. Unlike initDataState, it neither switches Wi-Fi on
	 * nor clears DataCenter.
	 */
	final void disConnectAll() {
		if (DataTransferCenter.getInstance().isServer) {
			DataTransferCenter.getInstance().closeServer();
		} else {
			DataTransferCenter.getInstance().closeClient();
		}
		IWifiAP wifiAPHelper = WifiAPHelper.getInstance().getIWifiAPInstance(
				this.getApplicationContext());
		wifiAPHelper.destory();
		UserCenter.getInstance().userList.clear();
		WifiAPHelper.getInstance()
				.getIWifiAPInstance(DataSendActivity.this).restoreWifiState(
						null);
		NanoHTTPServer.getInstance().stop();
	}

	// 初始化各类数据项
	private void initItemHolder() {
		// One holder per category. The app row's type is picked by the flash switch here, and
		// initContentData picks it again from the current switch on every refresh.
		mVContact = new ItemHolder(this, R.id.v_contact, "CONTACT");
		mVSMS = new ItemHolder(this, R.id.v_sms, "SMS");
		mVCallLog = new ItemHolder(this, R.id.v_calllog, "CALLLOG");
		mVSettings = new ItemHolder(this, R.id.v_settings, "SETTINGS");
		mVPic = new ItemHolder(this, R.id.v_pic, "IMAGE");
		mVVideo = new ItemHolder(this, R.id.v_video, "VIDEO");
		mVAudio = new ItemHolder(this, R.id.v_audio, "MUSIC");
		if (TransferSettingCenter.getInstance().getFlashSwitch()) {
			mVApp = new ItemHolder(this, R.id.v_app, "AppFlash");
		} else {
			mVApp = new ItemHolder(this, R.id.v_app, "APP");
		}
		mVOther = new ItemHolder(this, R.id.v_other, "OTHER");
	}

	/**
	 * Binds one category row of the layout and renders its state. It shows waiting text when
	 * created, a running progress view and counts while sending, and a done or error icon at the
	 * end.
	 */
	class ItemHolder {
		private DataSendActivity activity;
		private View parenView;
		private ImageView img_title_icon;
		public ImageView dataIcon;
		public TextView tvTitle;
		public TextView tvContent;
		public ImageView img_done;
		public String type;
		/**
		 * Makes sure start() is called on the progress view only once per holder.
		 */
		private boolean isPgStared;
		public ProgressView pg_progress;

		public ItemHolder(DataSendActivity activity, int resId, String type) {
			this.activity = activity;
			this.isPgStared = false;
			parenView = activity.findViewById(resId);
			dataIcon = (ImageView) parenView.findViewById(R.id.img_data_icon);
			tvTitle = (TextView) parenView.findViewById(R.id.tv_data_title);
			tvContent = (TextView) parenView
					.findViewById(R.id.tv_data_desc);
			this.type = type;
			pg_progress = (ProgressView) parenView
					.findViewById(R.id.task_other_pb);
			img_title_icon = (ImageView) parenView
					.findViewById(R.id.img_title_icon);
			// The app row's title icon is visible only while the flash switch is on.
			if (TextUtils.equals("AppFlash", this.type)
					|| TextUtils.equals("APP", this.type)) {
				if (TransferSettingCenter.getInstance().getFlashSwitch()) {
					img_title_icon.setVisibility(View.VISIBLE);
				} else {
					img_title_icon.setVisibility(View.GONE);
				}
			}
			// Title and icon come from the type; getImgSrcIdByType gives 0 for an empty or unknown
			// type.
			tvTitle.setText(DataUtils.getTitleIdWithType(this.type));
			dataIcon.setImageResource(getImgSrcIdByType(this.type));
			img_done = (ImageView) parenView.findViewById(R.id.img_done);
			tvContent.setText(activity
					.getString(R.string.task_tip_wait_transfer));
		}

		public void setViewVisible(boolean enable) {
			parenView.setVisibility(enable ? View.VISIBLE : View.GONE);
		}

		/**
		 * Maps a category type to its drawable. Both picture types share one image, as do both app
		 * types; empty or unknown types return 0.
		 */
		public int getImgSrcIdByType(String type) {
			int img_src = 0;
			if (!TextUtils.isEmpty(type)) {
				switch (type) {
				case "OTHER":
					img_src = R.mipmap.img_files_other;
					break;
				case "CONTACT":
					img_src = R.mipmap.img_files_contact;
					break;
				case "CALLLOG":
					img_src = R.mipmap.img_files_calllog;
					break;
				case "SMS":
					img_src = R.mipmap.img_files_sms;
					break;
				case "SETTINGS":
					img_src = R.mipmap.img_files_settings;
					break;
				case "IMAGE":
				case "ALBUM":
					img_src = R.mipmap.img_files_pic;
					break;
				case "VIDEO":
					img_src = R.mipmap.img_files_video;
					break;
				case "MUSIC":
					img_src = R.mipmap.img_files_audio;
					break;
				case "AppFlash":
				case "APP":
					img_src = R.mipmap.img_files_app;
					break;
				default:
					break;
				}
			}

			return img_src;
		}

		/**
		 * A row is complete when it has items and exactly all of them are sent: it then shows the
		 * count and the done icon and hides the progress view. Otherwise it starts the progress
		 * view once, shows the sent-of-total text and sets the header label to this type. Every
		 * refresh ends by checking for overall completion.
		 */
		public void initContentData() {
			if (TextUtils.equals("AppFlash", type)
					|| TextUtils.equals("APP", type)) {
				if (TransferSettingCenter.getInstance().getFlashSwitch()) {
					type = "AppFlash";
				} else {
					type = "APP";
				}
			}
			BaseDataInfo info = DataCenter.getInstance()
					.getSendInfoWithType(type);
			long hadSendCount = DataUtils.getSendCount(type);
			String content = "";
			if (info.detailCount>0&&hadSendCount == info.detailCount   ) {
				content = activity.getString(R.string.task_tip_had_send)
						+ hadSendCount
						+ activity.getString(R.string.task_tip_num_hao);
				img_done.setVisibility(View.VISIBLE);
				pg_progress.stop();
				pg_progress.setVisibility(View.GONE);
			} else {
				if (isPgStared == false) {
					isPgStared = true;
					pg_progress.setVisibility(View.VISIBLE);
					pg_progress.start();
				}
				String hadTotal = DataUtils.getTvHadSend(type);
				content = activity.getString(R.string.task_tip_ing_tranfer)
						+ hadTotal + activity.getString(R.string.task_tip_num_hao);
				activity.tv_transfer_type.setText(DataUtils
						.getTitleIdWithType(type));
			}
			tvContent.setText(content);
			activity.calcNeedDone();
		}

		/**
		 * The progress view is always stopped and the done image shown. The check icon appears
		 * only with items present, all sent and no failures; every other row, including one with
		 * zero items, gets the error icon.
		 */
		public void setFinishState() {
			img_done.setVisibility(View.VISIBLE);
			pg_progress.stop();
			pg_progress.setVisibility(View.GONE);
			BaseDataInfo info = DataCenter.getInstance()
					.getSendInfoWithType(type);
			long hadSendCount = DataUtils.getSendCount(type);
			String content = "";
			String hadTotal = DataUtils.getTvHadSend(type);
			content = activity.getString(R.string.task_tip_had_send) + hadTotal
					+ activity.getString(R.string.task_tip_num_hao);
			if (info.detailCount > 0 && hadSendCount >= info.detailCount
					&& info.failedCount <= 0) {
				img_done.setImageResource(R.mipmap.img_done);
			} else {
				img_done.setImageResource(R.mipmap.ic_errorr);
			}
			tvContent.setText(content);
		}
	}

	/**
	 * Maps a file type to its row holder; "DIR_ALBUM", "ALBUM" and "IMAGE" all map to the picture
	 * row. An empty or unknown type returns null, which the callers log.
	 */
	public ItemHolder getItemHolderByType(String type) {
		ItemHolder itemHolder = null;
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
			case "OTHER":
				itemHolder = mVOther;
				break;
			case "CONTACT":
				itemHolder = mVContact;
				break;
			case "CALLLOG":
				itemHolder = mVCallLog;
				break;
			case "SMS":
				itemHolder = mVSMS;
				break;
			case "SETTINGS":
				itemHolder = mVSettings;
				break;
			case "IMAGE":
			case "DIR_ALBUM":
			case "ALBUM":
				itemHolder = mVPic;
				break;
			case "VIDEO":
				itemHolder = mVVideo;
				break;
			case "MUSIC":
				itemHolder = mVAudio;
				break;
			case "AppFlash":
			case "APP":
				itemHolder = mVApp;
				break;
			default:
				break;
			}
		}

		return itemHolder;
	}

	/**
	 * Assigned by initItemHolder during onCreate, so they are null before initView runs.
	 */
	private ItemHolder mVContact;
	private ItemHolder mVSMS;
	private ItemHolder mVCallLog;
	private ItemHolder mVSettings;
	private ItemHolder mVPic;
	private ItemHolder mVVideo;
	private ItemHolder mVAudio;
	private ItemHolder mVApp;
	private ItemHolder mVOther;
}
