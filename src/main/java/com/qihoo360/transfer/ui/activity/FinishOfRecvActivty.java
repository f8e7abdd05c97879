/*
 * Shows the end-of-receive screen. It compares the planned and completed receive counts from
 * DataCenter to choose a success or error look, then tears down the transfer session (client link,
 * Wi-Fi hotspot, HTTP server, shared progress and user state) and turns Wi-Fi back on. On KitKat
 * or later, when SMS were received, it tries to give back the default SMS role; if that fails it
 * launches the defaultSmsSet action with the saved app. After a fully successful receive that
 * included apps, mHandler runs a countdown that relabels the bottom button each second and clicks
 * it at zero, which opens ReceiveSoftActivity and finishes.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

public class FinishOfRecvActivty extends BaseActivity {
	private final String TAG = FinishOfRecvActivty.class.getSimpleName();

	private RelativeLayout menu_back ;
	private TextView menu_title;
	private ImageView img_top_state;
	private TextView tv_top_state;
	private TextView tv_top_msg;
	Button btn_bottom;
	/**
	 * Static, so it is shared by every instance; -1 means the countdown has not started yet, and
	 * the runnable then counts down from 5.
	 */
	static int countApp = 0;
	/**
	 * Set only in initView, so initView must run before onCreate checks it.
	 */
	boolean needStartApp = false;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		setContentView(R.layout.ac_common_finish);
		initNavBarView();
		initView();
		// Stays true when no SMS restore is needed, so only a failed cancel stops the countdown.
		boolean cancelSuccess = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DataCenter.getInstance().rSMSInfo.detailCount > 0) {
			cancelSuccess = SmsRestoreHelper.doCancelDefaultSmsReceive(this);
			// On failure the default-SMS screen is opened instead, and the countdown is skipped so
			// it cannot click away from that screen.
			if (!cancelSuccess) {
				String savedSmsApp = SmsRestoreHelper.getSmsDefaultApp(this);
				Intent i = new Intent(
						"com.qihoo360.transfer.intent.action.defaultSmsSet");
				i.putExtra("savedSmsApp", savedSmsApp);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
		// Runs after initView because initView reads the receive totals before this clears the
		// receive lists and calls initRecvDataObj.
		initDataState();
		if (cancelSuccess && needStartApp) {
			// Trace: the first run at 2 s turns -1 into 5 and shows "(5S)". Later ticks show 4, 3,
			// 2 and 1 at one-second steps, and at about 7 s countApp is 0 and the button is
			// clicked.
			countApp = -1;
			mHandler.postDelayed(mAppLoadedRunnable, 2000);	
		}
		
	}

	private void initView() {
		img_top_state = (ImageView)findViewById(R.id.img_top_state);
		tv_top_state = (TextView)findViewById(R.id.tv_top_state);
		tv_top_msg = (TextView)findViewById(R.id.tv_top_msg);
		
		btn_bottom = (Button) findViewById(R.id.btn_bottom);
		btn_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels a pending countdown tick, so a manual tap stops it and an auto-click
				// leaves no tick queued.
				mHandler.removeCallbacks(mAppLoadedRunnable);
				if (needStartApp) {
					// Any failure starting ReceiveSoftActivity is swallowed so that finish() still
					// runs.
					try {
						Intent intentService = new Intent();
						intentService.putExtra("fromFinish", true);
						intentService.setClass(FinishOfRecvActivty.this,
								ReceiveSoftActivity.class);
						startActivity(intentService);
					} catch (Throwable t) {
					}
				}
				finish();
			}
		});
		
		int recvTotal = DataCenter.getInstance().calcRecvCountTotal();
		int hadRecvTotal = DataCenter.getInstance().calcHadRecvCountTotal();
		Log.e(TAG, "[initView][recvTotal]" + recvTotal + "[hadRecvTotal]"
				+ hadRecvTotal);
		// Success needs at least one item and exact equality; a total of 0 shows the error state.
		if (recvTotal > 0 && recvTotal == hadRecvTotal) {
			img_top_state.setImageResource(R.drawable.add_contact_success);
			tv_top_state.setText(R.string.common_finish_send_success);
			tv_top_msg.setText(R.string.common_finish_send_success_msg);
			if (DataCenter.getInstance().rAppFlashInfo.detailCount > 0) {
				needStartApp = true;
				btn_bottom.setText(R.string.transfer_progress_app_btn_msg);
			}
		} else {
			img_top_state.setImageResource(R.drawable.add_contact_error);
			tv_top_state.setText(R.string.common_finish_send_error);
			tv_top_msg.setText(R.string.common_finish_send_error_msg);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued MSG_OPEN_WIFI and countdown ticks so they do not run against a
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	private final int MSG_OPEN_WIFI = 1001;
	/**
	 * Bound to the looper of the thread that creates the activity, so the runnable and openWifi
	 * run on that thread.
	 */
	Handler mHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN_WIFI:
				openWifi();
				break;				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initDataState() {
		// The client link is closed only when this device did not act as server.
		if (!DataTransferCenter.getInstance().isServer) {
			DataTransferCenter.getInstance().closeClient();
		}
		// The hotspot is destroyed through an instance got from the application context; the
		// previous Wi-Fi state is then restored through one got from the activity.
		IWifiAP api = WifiAPHelper.getInstance().getIWifiAPInstance(
				getApplicationContext());
		api.destory();

		IWifiAP wifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
		wifiAP.restoreWifiState(null);
		NanoHTTPServer.getInstance().stop();
		
		// Resets shared singleton state so the next session starts with no users, queued files,
		// timers or selection.
		UserCenter.getInstance().userTotalProgressesMap.clear();
		
		DataCenter.getInstance().recvLinkedList.clear();
		
		DataCenter.getInstance().recvFileThumbLinkedList.clear();
		DataCenter.getInstance().currentDownloadFileInfo = null;
		
		DataTransferCenter.getInstance().clearState();
		DataCenter.getInstance().curDownSize = 0;
		DataCenter.getInstance().totalTime = 0;
		DataCenter.getInstance().curTaskTime = 0;
		UserCenter.getInstance().userList.clear();
		
		DataCenter.getInstance().clearSelectAll();
		DataCenter.getInstance().initRecvDataObj();
		//打开wifi
		WifiManager wifiManager = (WifiManager) this.getApplication()
				.getApplicationContext().getSystemService(WIFI_SERVICE);

		// Transfer and AP callbacks are cleared before Wi-Fi is enabled. Wi-Fi is enabled once now
		// and again 800 ms later through MSG_OPEN_WIFI; errors are only printed.
		try {
			DataTransferCenter.getInstance().clearDataTransferCallBack();
			if (wifiAP != null) {
				wifiAP.clearCallBack();
			}			
			wifiManager.setWifiEnabled(true);
			mHandler.sendEmptyMessageDelayed(MSG_OPEN_WIFI, 800);
		} catch (Throwable e) {
			e.printStackTrace();
		}	

		// Stops the transfer service, then starts reloading all local data.
		new DataTransferUtils().stopService(getApplicationContext());
        TransferApplication.getInstance().startLoadAllData();
	}

	private void initNavBarView() {
		menu_back = (RelativeLayout)findViewById(R.id.menu_back);
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishOfRecvActivty.this.onBackPressed();
			}
		});
		menu_title = (TextView)findViewById(R.id.menu_title);
		menu_title.setText(R.string.common_finish_recv_title);
	}

	/**
	 * Each run either starts the countdown, shows the seconds left and reschedules itself one
	 * second later, or clicks the button when the count hits 0.
	 */
	Runnable mAppLoadedRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e("WaitToApp", "[WaitToApp][Count]" + countApp);
			if (countApp == -1) {
				countApp = 5;
				btn_bottom.setText(getResources().getString(R.string.transfer_progress_app_btn_msg) + " ("
						+ countApp-- + "S)");
				mHandler.postDelayed(mAppLoadedRunnable, 1000);	
			} else if (countApp == 0) {
				// performClick runs the listener in initView, which opens ReceiveSoftActivity and
				// finishes.
				btn_bottom.performClick();
				mHandler.removeCallbacks(mAppLoadedRunnable);
			} else {
				btn_bottom.setText(getResources().getString(R.string.transfer_progress_app_btn_msg) + " ("
						+ countApp-- + "S)");
				mHandler.postDelayed(mAppLoadedRunnable, 1000);	
			}
		}
	};
	
	/**
	 * 打开WIFI
	 */
	final void openWifi() {
		// Runs from the delayed MSG_OPEN_WIFI; a failure is only printed.
		WifiManager wifiManager = (WifiManager) this.getApplication()
				.getApplicationContext().getSystemService(WIFI_SERVICE);
		try {
			wifiManager.setWifiEnabled(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
