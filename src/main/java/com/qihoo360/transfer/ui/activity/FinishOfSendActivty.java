/*
 * Shows the end-of-send screen. It compares the planned and completed send counts from DataCenter
 * to choose success or error images and texts, then resets the shared session state and turns
 * Wi-Fi back on. The teardown closes the client link when this device was not the server, stops
 * the HTTP server, clears the progress, user, receive and selection state, destroys the hotspot
 * and restores the earlier Wi-Fi state. The bottom button and the nav back area both act as the
 * back key.
 */
package com.qihoo360.transfer.ui.activity;

import android.net.wifi.WifiManager;
import android.os.Bundle;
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
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;

public class FinishOfSendActivty extends BaseActivity {
	private final String TAG = FinishOfSendActivty.class.getSimpleName();

	private RelativeLayout menu_back ;
	private TextView menu_title;
	private ImageView img_top_state;
	private TextView tv_top_state;
	private TextView tv_top_msg;
	private Button btn_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		setContentView(R.layout.ac_common_finish);
		initNavBarView();
		initView();
		initDataState();
	}

	private void initView() {
		img_top_state = (ImageView)findViewById(R.id.img_top_state);
		tv_top_state = (TextView)findViewById(R.id.tv_top_state);
		tv_top_msg = (TextView)findViewById(R.id.tv_top_msg);
		
		btn_bottom = (Button) findViewById(R.id.btn_bottom);
		btn_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Read in initView, before initDataState resets the shared DataCenter state.
		int sendTotal = DataCenter.getInstance().calcSendCountTotal();
		int hadSendTotal = DataCenter.getInstance().calcHadSendCountTotal();
		Log.e(TAG, "[initView][sendTotal]" + sendTotal +"[hadSendTotal]" + hadSendTotal);
		// Success needs at least one item, and a completed count equal to or above the planned
		// one; a planned total of 0 shows the error state.
		if (sendTotal > 0 && sendTotal <= hadSendTotal) {
			img_top_state.setImageResource(R.drawable.add_contact_success);
			tv_top_state.setText(R.string.common_finish_recv_success);
			
			tv_top_msg.setText(R.string.common_finish_recv_success_msg);
		} else {
			img_top_state.setImageResource(R.drawable.add_contact_error);
			tv_top_state.setText(R.string.common_finish_recv_error);
			
			tv_top_msg.setText(R.string.common_finish_recv_error_msg);
		}
	}

	private void initDataState() {
		// A failure reading the role or closing the client is logged, and the teardown still goes
		// on.
		boolean isServer = true;
		try {
			isServer = DataTransferCenter.getInstance().isServer;
			if (!isServer) {
				DataTransferCenter.getInstance().closeClient();
			}		
		} catch (Throwable t) {
			Log.e(TAG, "[initDataState][Throwable]" + t);
		}

		// Shared state is cleared so the next session starts with no users, progress, queued files
		// or timers.
		NanoHTTPServer.getInstance().stop();
		UserCenter.getInstance().userTotalProgressesMap.clear();
		DataCenter.getInstance().recvLinkedList.clear();
		
		DataCenter.getInstance().recvFileThumbLinkedList.clear();
		DataCenter.getInstance().currentDownloadFileInfo = null;
		
		DataTransferCenter.getInstance().clearState();
		DataCenter.getInstance().curDownSize = 0;
		DataCenter.getInstance().totalTime = 0;
		DataCenter.getInstance().curTaskTime = 0;
		DataCenter.getInstance().initRecvDataObj();
		DataCenter.getInstance().clearSelectAll();
		
		// The hotspot is destroyed through an instance got from the application context; the
		// earlier Wi-Fi state is then restored through one got from the activity.
		IWifiAP api = WifiAPHelper.getInstance().getIWifiAPInstance(
				getApplicationContext());
		api.destory();
		UserCenter.getInstance().userList.clear();

		IWifiAP wifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(this);
		wifiAP.restoreWifiState(null);
		
		//打开wifi
		WifiManager wifiManager = (WifiManager) this.getApplication()
				.getApplicationContext().getSystemService(WIFI_SERVICE);
		// Wi-Fi is enabled only once here, with no delayed retry; an Exception is printed and
		// ignored.
		try {
			wifiManager.setWifiEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stops the transfer service; unlike the receive screen, no data reload is started.
		new DataTransferUtils().stopService(getApplicationContext());
	}

	private void initNavBarView() {
		menu_back = (RelativeLayout)findViewById(R.id.menu_back);
		// Same as the bottom button: the back-key path closes the screen.
		menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishOfSendActivty.this.onBackPressed();
			}
		});
		menu_title = (TextView)findViewById(R.id.menu_title);
		menu_title.setText(R.string.common_finish_send_title);
	}
}
