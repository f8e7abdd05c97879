/*
 * Finds nearby peers in two ways and draws each one as a tappable icon around a central icon for
 * this device. A Wi-Fi hotspot search through IWifiAP fills apList. A UDP "Search" exchange, sent
 * every second while resumed, fills findUsers through the UDPServerCallback methods. calcAddUser
 * reconciles both lists with userViewMap, which is keyed by SSID or imei, and with pList, the
 * occupied positions. Tapping an icon, or scanning a QR code, stores connection details or sends a
 * UDP "Connect" message, then hands off to ConnectingActivity and finishes.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.feichuan.util.ViewUtil;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.vendor.socket.udp.UDPClient;
import com.qihoo360.xysdk.vendor.socket.udp.UDPClient.UDPConnectData;
import com.qihoo360.xysdk.vendor.socket.udp.UDPClient.UDPObj;
import com.qihoo360.xysdk.vendor.socket.udp.UDPServer;
import com.qihoo360.xysdk.vendor.socket.udp.UDPServer.UDPServerCallback;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.dalrira.android.app.QKAlertDialog;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements UDPServerCallback so that the udpServer started in onResume reports found users
 * through onSearchedUser and connection requests through onConnecctOneWifiServer.
 */
public class JionGroupActivity extends BaseActivity implements UDPServerCallback {

	private static String TAG = JionGroupActivity.class.getSimpleName();

	/**
	 * Set in scanWifi; the cancel button and onBackPressed call destory on it before finishing.
	 */
	IWifiAP mWifiAP = null;

	/**
	 * 搜索到的其他手机标志Map
	 * key:用户IMEI或热点SSID，value：对应圆图标;
	 */
	private Map<String, View> userViewMap = new HashMap<String, View>();
	/**
	 * 通过UDP搜索到其他手机标志集合
	 *
	 */
	private List<User> findUsers = new ArrayList<User>();
	/**
	 * 中心图标
	 */
	private ImageView join_centerImage;

	private RelativeLayout scan_user_bgadd;
	private TextView jiongroup_prompt;
	private ImageView jiongroup_cancel;

	private RippleBackground rippleBackground;
	private TextView sacn_qr_connect;
	private Animation animation;
	private QKAlertDialog alertDialog;

	/**
	 * Created in onResume only while it is null, and set back to null in onPause, so every resume
	 * after a pause starts a fresh server.
	 */
	private UDPServer udpServer;

	private static final int REQUEST_CODE_SCAN = 0;
	private static final String DECODED_CONTENT_KEY = "codedContent";
	private static final String DECODED_BITMAP_KEY = "codedBitmap";
	private static final int TAKE_PHOTO_REQUEST_CODE = 1;


	/**
	 * Holds the raw text of the last QR result, parsed as QrInfo JSON in onActivityResult.
	 */
	private String QRContent = null;

	/**
	 * Describes this device to mWifiAP: model name, secret type 17, a limit of 3, no key, and the
	 * 5 GHz and encode flags off.
	 */
	private ApShareCircleInfo apShareInfo;
	/**
	 * Main-thread handler; it runs sendUdpMsgRunnable, so the UDP sends and the timeout pruning
	 * run on the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Hotspots from the latest search callback; the whole list is replaced on each callback, not
	 * merged.
	 */
	List<ApShareCircleInfo> apList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(R.layout.activity_scan);

		rippleBackground = (RippleBackground) findViewById(R.id.content);
		sacn_qr_connect = (TextView) findViewById(R.id.sacn_qr_connect);

		// Wraps the label in <u> through Html.fromHtml so the scan link shows underlined.
		sacn_qr_connect.setText(Html.fromHtml("<u>" + getString(R.string.SCAN_QR) + "</u>"));

		sacn_qr_connect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				decodeQRcode();
			}
		});

		join_centerImage = (ImageView) findViewById(R.id.center_image);
		// The center icon shows this device's own user icon, taken from UserCenter's self user.
		join_centerImage.setImageResource(ViewUtil.getUserImageResId(UserCenter.getInstance().getSelf().userIcon));
		scan_user_bgadd = (RelativeLayout) findViewById(R.id.scan_user_bgadd);
		jiongroup_prompt = (TextView) findViewById(R.id.jiongroup_prompt);

		jiongroup_cancel = (ImageView) findViewById(R.id.jiongroup_cancel);
		jiongroup_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWifiAP != null) {
					mWifiAP.destory();
				}

				finish();
			}
		});

		//Set false for direct
		SettingCenter.getInstance().setWifiDirect(false);

		// Must be created before scanWifi, because the search callback clears and refills this
		// list.
		apList = new ArrayList<ApShareCircleInfo>();

		//Jion
		scanWifi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rippleBackground.startRippleAnimation();

		// The server and the broadcast loop start only when NetUtils reports status 1; under any
		// other status no UDP discovery runs during this resume.
		if (NetUtils.getNetworkStatus() == 1) {
			if (udpServer == null) {
				// A new cached pool is made for each new server; setLife(true) is set before
				// execute so the server's run loop starts live.
				ExecutorService threadPool = Executors.newCachedThreadPool();
				udpServer = new UDPServer();
				udpServer.setLife(true);
				threadPool.execute(udpServer);
				udpServer.setUdpServerCallback(this);
			}
		}

		if (NetUtils.getNetworkStatus() == 1) {
			// Starts the loop that reposts itself every second until onPause removes it.
			mHandler.post(sendUdpMsgRunnable);
		}

	}

	@Override
	protected void onPause() {
		rippleBackground.stopRippleAnimation();
		mHandler.removeCallbacks(sendUdpMsgRunnable);

		// setLife(false) signals the running server to stop; nulling the field lets onResume build
		// a new one.
		if (udpServer != null) {
			udpServer.setLife(false);
			udpServer=null;
		}

		super.onPause();
	}

	@Override
	public void onBackPressed() {
		Log.e("JionGroupActitivy", "onBackPressed");
		// Same teardown as the cancel button: the hotspot helper is destroyed before the activity
		// finishes.
		if (mWifiAP != null) {
			mWifiAP.destory();
		}

		finish();
	}

	@Override
	protected void onDestroy() {

		mHandler.removeCallbacks(sendUdpMsgRunnable);
		// Clears every pending callback and message on mHandler, not just the UDP loop.
		mHandler.removeCallbacksAndMessages(null);

		if (udpServer != null) {
			udpServer.setLife(false);
			udpServer=null;
		}

		super.onDestroy();
	}

	/**
	 * Returns the live list, not a copy, so the lock covers only this fetch and not the caller's
	 * later iteration or edits.
	 */
	public synchronized List<User> getFindUserList() {
		return findUsers;
	}


	/**
	 * Reposts itself every 1000 ms once started. onPause and the handler clearing in onDestroy
	 * stop it; onResume starts it again.
	 */
	Runnable sendUdpMsgRunnable = new Runnable() {
		@Override
		public void run() {
			sendMsgByUDP();
			mHandler.postDelayed(sendUdpMsgRunnable, 1000);
		}
	};

	/**
	 * Prunes stale users, then broadcasts this device's user record as a "Search" command.
	 */
	final void sendMsgByUDP() {

		//Clear time out user

		long now = System.currentTimeMillis();
		List<User> findedUsers = getFindUserList();
		// Walks backward so removing an element does not shift the ones still to check. Example:
		// at now=10000, a user last seen at 6900 (3100 ms ago) is removed, while one seen at 7500
		// (2500 ms ago) stays.
		for (int i = findedUsers.size() - 1; i >= 0; i--) {
			User u = findedUsers.get(i);
			if (now - u.lastUpdateTime >= 3000) {
				getFindUserList().remove(u);
			}
		}

		Gson gson = new Gson();
		// Refreshes the self IP before serializing, so peers receive the current address.
		UserCenter.getInstance().getSelf().ipAddr = OSUtils.getLocalIpAll();
		String userMessage = gson.toJson(UserCenter.getInstance().getSelf());

		Log.d("sendMsgByUDP", userMessage);

		UDPClient udpClient = new UDPClient();

		UDPObj udpObj = udpClient.new UDPObj();
		udpObj.cmd = "Search";
		udpObj.data = userMessage;

		// The self user is JSON inside the data string, and the whole UDPObj is then serialized
		// again, so the payload nests JSON as a string.
		udpClient.setMsg(gson.toJson(udpObj));

		udpClient.send();
	}

	/**
	 * Three passes. First, drop each icon whose key matches neither an apList SSID nor a findUsers
	 * imei. Second, add icons for hotspots with no icon. Third, add icons for UDP users with no
	 * icon. SSIDs and imeis share one key space.
	 */
	final void calcAddUser() {

		//检查是否所有该显示的用户都已经显示
		List<String> removeKeys = new ArrayList<String>();
		for (Map.Entry<String, View> entry : userViewMap.entrySet()) {
			boolean inFound = false;
			for (ApShareCircleInfo apShareCircleInfo : apList) {
				if (entry.getKey().equals(apShareCircleInfo.SSID)) {
					inFound = true;
					break;
				}
			}

			if (!inFound) {
				for (User user : getFindUserList()) {
					if (entry.getKey().equals(user.imei)) {
						inFound = true;
						break;
					}
				}
			}

			//将不存在的从map中移除
			if (!inFound) {
				View view = userViewMap.get(entry.getKey());
				// The position is freed before the view is removed, so later placements may reuse
				// that spot.
				releasePosition(view);
				scan_user_bgadd.removeView(view);
				removeKeys.add(entry.getKey());
			}

		}


		for (String key : removeKeys) {
			userViewMap.remove(key);
		}


		for (ApShareCircleInfo apShareCircleInfo : apList) {
			if (!userViewMap.containsKey(apShareCircleInfo.SSID)) {
				addAPUser(apShareCircleInfo);
			}
		}

		for (User user : getFindUserList()) {
			if (!userViewMap.containsKey(user.imei)) {
				addWifiUser(user);
			}
		}

	}

	/**
	 * Finds the reserved XY whose truncated coordinates equal this view's margins, which were set
	 * from the same truncation, and removes only the first such match.
	 */
	private void releasePosition(View view) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		for (int i = pList.size() - 1; i >= 0; i--) {
			XY p = pList.get(i);
			if ((int) p.x == lp.leftMargin && (int) p.y == lp.topMargin) {
				pList.remove(i);
				break;
			}
		}
	}

	/**
	 * Stamped on every addWifiUser call, including early returns; onSearchedUser runs calcAddUser
	 * only 2000 ms or more after it. It starts at 0, so the first search result always passes.
	 */
	private long lastaFindUserTime = 0;

	/**
	 * Adds an icon for a UDP-discovered user, keyed by imei. A key that is already present only
	 * refreshes lastaFindUserTime.
	 */
	private void addWifiUser(final User user) {
		lastaFindUserTime = System.currentTimeMillis();
		if (userViewMap.containsKey(user.imei)) {
			android.util.Log.e("containsKey", user.imei);
			return;
		}

		View frame = LayoutInflater.from(this).inflate(
				R.layout.search_user_item, null);

		final ImageView iv_image = (ImageView) frame.findViewById(R.id.search_image);
		TextView iv_line = (TextView) frame.findViewById(R.id.search_name);

		// d0 is the fallback. d1 to d7 map to drawables, and "c1" loads a local file through
		// ImageLoader only when userIconPath is non-empty.
		iv_image.setImageResource(R.drawable.d0);

		if (user.userIcon.equals("d1")) {
			iv_image.setImageResource(R.drawable.d1);
		} else if (user.userIcon.equals("d2")) {
			iv_image.setImageResource(R.drawable.d2);
		} else if (user.userIcon.equals("d3")) {
			iv_image.setImageResource(R.drawable.d3);
		} else if (user.userIcon.equals("d4")) {
			iv_image.setImageResource(R.drawable.d4);
		} else if (user.userIcon.equals("d5")) {
			iv_image.setImageResource(R.drawable.d5);
		} else if (user.userIcon.equals("d6")) {
			iv_image.setImageResource(R.drawable.d6);
		} else if (user.userIcon.equals("d7")) {
			iv_image.setImageResource(R.drawable.d7);
		} else if (user.userIcon.equals("c1") && !TextUtils.isEmpty(user.userIconPath)) {
			ImageLoader.getInstance().displayImage("file://" + user.userIconPath, iv_image);
		}

		// Icons are 72 dp squares; calcViewPostion uses the same size for its overlap checks.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(this, 72), Utils.dip2px(this, 72));
		iv_line.setText(user.displayName);

		//添加坐标
		XY position = calcViewPostion(scan_user_bgadd);

		// Reserves this spot for later placements. calcAddUser frees it when it removes the view.
		pList.add(position);

		params.leftMargin = (int) position.x;
		params.topMargin = (int) position.y;

		frame.setLayoutParams(params);

		// The User is stored as the tag so the click handler reads the record this view was built
		// from.
		frame.setTag(user);
		frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User u = (User) v.getTag();

				String mAddress = OSUtils.getLocalIpAll();
				UDPClient udpClient = new UDPClient();
				UDPObj udpObj = udpClient.new UDPObj();
				UDPConnectData udpConnectData = udpClient.new UDPConnectData();

				Gson gson = new Gson();
				udpConnectData.fromIp = mAddress;
				// The Connect message targets the tapped peer's IP and carries that peer's icon
				// and display name, with this device's IP as the sender.
				udpConnectData.toIp = u.ipAddr;
				udpConnectData.userIcon = u.userIcon;
				udpConnectData.userName = u.displayName;

				udpObj.cmd = "Connect";
				udpObj.data = gson.toJson(udpConnectData);

				udpClient.setMsg(gson.toJson(udpObj));

				udpClient.send();

				Intent intent = new Intent(JionGroupActivity.this, ConnectingActivity.class);
				// After sending, this device opens ConnectingActivity in "wifi_create" mode and
				// finishes.
				intent.putExtra("type", "wifi_create");
				startActivity(intent);

				finish();
			}
		});

		scan_user_bgadd.addView(frame);

		userViewMap.put(user.imei, frame);
	}

	/**
	 * Adds a hotspot icon keyed by SSID, labelled with shareCircleName. A "c1" icon keeps the d0
	 * fallback.
	 */
	private void addAPUser(final ApShareCircleInfo apShareCircleInfo) {

		final View frame = LayoutInflater.from(this).inflate(R.layout.search_user_item, null);

		final ImageView iv_image = (ImageView) frame.findViewById(R.id.search_image);
		TextView iv_line = (TextView) frame.findViewById(R.id.search_name);

		iv_image.setImageResource(R.drawable.d0);

		if (apShareCircleInfo.userIcon.equals("d1")) {
			iv_image.setImageResource(R.drawable.d1);
		} else if (apShareCircleInfo.userIcon.equals("d2")) {
			iv_image.setImageResource(R.drawable.d2);
		} else if (apShareCircleInfo.userIcon.equals("d3")) {
			iv_image.setImageResource(R.drawable.d3);
		} else if (apShareCircleInfo.userIcon.equals("d4")) {
			iv_image.setImageResource(R.drawable.d4);
		} else if (apShareCircleInfo.userIcon.equals("d5")) {
			iv_image.setImageResource(R.drawable.d5);
		} else if (apShareCircleInfo.userIcon.equals("d6")) {
			iv_image.setImageResource(R.drawable.d6);
		} else if (apShareCircleInfo.userIcon.equals("d7")) {
			iv_image.setImageResource(R.drawable.d7);
		} else if (apShareCircleInfo.userIcon.equals("c1")) {

		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(this, 72), Utils.dip2px(this,
				72));
		iv_line.setText(apShareCircleInfo.shareCircleName);

		//添加坐标
		XY position = calcViewPostion(scan_user_bgadd);
		pList.add(position);
		params.leftMargin = (int) position.x;
		params.topMargin = (int) position.y;

		frame.setLayoutParams(params);

		frame.setTag(apShareCircleInfo);

		frame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Click User", ((TextView) v.findViewById(R.id.search_name)).getText() + "");

				final ApShareCircleInfo apShareCircleInfo = (ApShareCircleInfo) v.getTag();
				// The tagged object is edited in place and published through DataCenter for
				// ConnectingActivity to read.
				apShareCircleInfo.maxClients = 3;

				DataCenter.getInstance().apShareCircleInfo = apShareCircleInfo;
				// Type 17 is the value toConnectWifi uses for NO_PASSWD; it connects at once.
				// Other types ask for a password first.
				if (apShareCircleInfo.secretType == 17) {
					Intent intent = new Intent(JionGroupActivity.this, ConnectingActivity.class);
					intent.putExtra("type", "ap_connect");
					startActivity(intent);

					finish();
				} else {
					showInputPwdDlg();
				}
			}
		});

		scan_user_bgadd.addView(frame);

		userViewMap.put(apShareCircleInfo.SSID, frame);
	}

	/**
	 * Top-left corners of all placed icons; addWifiUser and addAPUser append to it, and
	 * releasePosition removes from it.
	 */
	private List<XY> pList = new ArrayList<XY>();

	/**
	 * 随机计算不在使用图标位置，并将坐标点添加到集合
	 *
	 * @param view 显示使用图标视图
	 * @return 随机得到的坐标
	 */
	private XY calcViewPostion(View view) {
		int[] center = new int[2];

		int centerWidth = join_centerImage.getWidth();
		int centerHeight = join_centerImage.getHeight();
		// The center box is assumed to sit centered in scan_user_bgadd. Example: a 1080 px wide
		// layout and a 216 px wide image give center[0] = (1080 - 216) / 2 = 432, so the box spans
		// x 432..648.
		center[0] = (scan_user_bgadd.getWidth() - centerWidth) / 2;
		center[1] = (scan_user_bgadd.getHeight() - centerHeight) / 2;

		float cx = 0;
		float cy = 0;
		boolean flag = true;

		int addUserViewWidth = Utils.dip2px(this, 72);
		int addUserViewHeight = Utils.dip2px(this, 72);

		XY position = new XY();
		while (flag) {
			// Draws random points across the passed view and loops until one is accepted; there is
			// no retry limit.
			cx = (float) (Math.random() * view.getWidth());  //取一个坐标
			cy = (float) (Math.random() * view.getHeight());

			// Rejects a candidate when its left or right edge lies inside the center box
			// horizontally and its top or bottom edge lies inside it vertically. Example: with the
			// box above and 72 dp converting to 216 px, cx=300 has its right edge at 516, which is
			// inside 432..648.
			if (((cx >= center[0] && cx <= (center[0] + centerWidth)) || (
					cx
							+ addUserViewWidth >= center[0] && cx + addUserViewWidth <= (center[0]
							+ centerWidth))) && ((cy >= center[1] && cy <= (center[1] + centerHeight)) || (
					cy
							+ addUserViewHeight >= center[1] && cy + addUserViewHeight <= (center[1]
							+ centerHeight)))) {
				continue;
			} else if (cx < view.getWidth() - addUserViewWidth && cy < view.getHeight() - addUserViewHeight) {
				boolean continueFlag = false;
				for (XY p : pList) {
					// Applies the same edge-inside test against every reserved icon, so two icons
					// do not share a corner region.
					if ((cx >= p.x && cx <= (p.x + addUserViewWidth)) || (cx + addUserViewWidth >= p.x && cx + addUserViewWidth <= (p.x + addUserViewWidth))) {
						if ((cy >= p.y && cy <= (p.y + addUserViewHeight)) || ((cy + addUserViewHeight) >= p.y && (cy + addUserViewHeight) <= (p.y + addUserViewHeight))) {
							continueFlag = true;
							break;
						}
					}
				}

				if (continueFlag) {
					continue;
				}

				position.x = cx;
				position.y = cy;
				flag = false;// 如果在可移动范围内就跳出循环
				return position;
			}
		}


		return null;
	}

	@Override
	public void onConnecctOneWifiServer(final String fromIp, String serverIp, String userIcon, String userName) {

		// Acts only when serverIp equals this device's address. It then opens ConnectingActivity
		// in "wifi_connect" mode with the sender's IP, icon and name.
		if (OSUtils.getLocalIpAll().equals(serverIp)) {
			Intent intent = new Intent(JionGroupActivity.this, ConnectingActivity.class);
			intent.putExtra("type", "wifi_connect");
			intent.putExtra("fromIp", fromIp);
			intent.putExtra("userIcon", userIcon);
			intent.putExtra("userName", userName);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onSearchedUser(User user) {
		Log.e("UDP", "onSearchedUser " + user.displayName);
		boolean flag = false;
		long now  = System.currentTimeMillis();
		// When the imei is already known, only the stored entry's timestamp is refreshed and the
		// new object is dropped, so the stored ipAddr and name stay as first received.
		user.lastUpdateTime = now;
		for (int i = getFindUserList().size() - 1; i >= 0; i--) {
			User u = getFindUserList().get(i);
			if (u.imei.equals(user.imei)) {
				flag = true;
				u.lastUpdateTime = now;
				break;
			}
		}

		if (!flag) {
			getFindUserList().add(user);
		}

		// Throttles rebuilding. Example: if the last addWifiUser ran at 5000, a result at 6500
		// only updates the list, while one at 7000 runs calcAddUser.
		if (now - lastaFindUserTime >= 2000) {
			calcAddUser();

		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();


	}

	public void decodeQRcode() {

		Intent intent = new Intent(JionGroupActivity.this, CaptureActivity.class);
		// The result returns to onActivityResult under REQUEST_CODE_SCAN.
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	private void displayFrameworkBugMessageAndExit() {
		// Shows a dialog with only an OK button and no cancel handling; it does not finish the
		// activity.
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.button_ok, null);
		builder.setOnCancelListener(null);
		alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_CODE_SCAN:
				// -1 is Activity.RESULT_OK. An empty decoded string returns without any message.
				if (resultCode == -1 && data != null) {
					QRContent = data.getStringExtra(DECODED_CONTENT_KEY);

					if (TextUtils.isEmpty(QRContent)) {
						return;
					}
					try {
						Gson gson = new Gson();
						QrInfo qrInfo = gson.fromJson(QRContent, QrInfo.class);

						toConnectWifi(qrInfo);
					} catch (Exception e) {
						Toast.makeText(this, getString(R.string.QC_INVALID), Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	/**
	 * Maps qrInfo.t to a secret type: P2P 20, WPA 19, WEP 18, NO_PASSWD 17; any other type leaves
	 * the info null. Every case still publishes the result and opens ConnectingActivity in
	 * "ap_connect" mode.
	 */
	private void toConnectWifi(QrInfo qrInfo) {
        final ApShareCircleInfo finalShareCircleInfo;
        // Decoded up front; the WPA, WEP and NO_PASSWD branches take the display name from it.
        SSIDInfo ssidInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s);
        if (qrInfo.t.equals("P2P")) {
            SSIDInfo p2pInfo = WifiSSIDNameCodec.getInstance().decodeDirectName(qrInfo.s);

            String SSID = qrInfo.s;
            String apName;

            // A P2P name comes from decodeDirectName's userName, falling back to the raw SSID.
            if (p2pInfo != null) {
                if (p2pInfo.userName != null) {
                    apName = p2pInfo.userName;
                } else {
                    apName = SSID;
                }
            } else {
                //如果不是我们程序开出来的热点,无法获取名字，暂且显示SSID
                apName = SSID;
            }

            finalShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(apName, 20, 3);

            finalShareCircleInfo.shareKey = qrInfo.p;//密码
            finalShareCircleInfo.secretType = 20;
            finalShareCircleInfo.SSID = qrInfo.s;
            if (p2pInfo != null) {
                finalShareCircleInfo.userIcon = p2pInfo.icon;
            }
        } else if (qrInfo.t.equals("WPA")) {

            final ApShareCircleInfo apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(ssidInfo.userName, 19, 3);

            finalShareCircleInfo = apShareCircleInfo;
            finalShareCircleInfo.shareKey = qrInfo.p;//密码
            finalShareCircleInfo.secretType = 19;
            finalShareCircleInfo.SSID = qrInfo.s;
            finalShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        } else if (qrInfo.t.equals("WEP")) {
            final ApShareCircleInfo apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(ssidInfo.userName, 18, 3);
            finalShareCircleInfo = apShareCircleInfo;
            finalShareCircleInfo.shareKey = qrInfo.p;//密码
            finalShareCircleInfo.secretType = 18;
            finalShareCircleInfo.SSID = qrInfo.s;
            finalShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        }  else if (qrInfo.t.equals("NO_PASSWD")) {//无密码类型

            final ApShareCircleInfo apShareCircleInfo = ApShareCircleInfo.createApShareCircleInfo(ssidInfo.userName, 17, 3);
            finalShareCircleInfo = apShareCircleInfo;
            finalShareCircleInfo.secretType = 17;
            finalShareCircleInfo.SSID = qrInfo.s;
            finalShareCircleInfo.userIcon = WifiSSIDNameCodec.getInstance().decodeWifiApName(qrInfo.s).icon;
        }  else {
            finalShareCircleInfo = null;
        }


        // Published even when null, and the activity then starts ConnectingActivity regardless.
        DataCenter.getInstance().apShareCircleInfo = finalShareCircleInfo;
		Intent intent = new Intent(JionGroupActivity.this, ConnectingActivity.class);
		intent.putExtra("type", "ap_connect");
		startActivity(intent);

		finish();
	}

	/**
	 * Relies on an earlier addAPUser click to have set DataCenter.apShareCircleInfo; the entered
	 * key is written into that object.
	 */
	final void showInputPwdDlg() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.dlg_show_ap_pwd_item, null);
		final EditText etApPwd = (EditText) v.findViewById(R.id.etApPwd);

		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(JionGroupActivity.this);

		builder.setTitle(getString(R.string.PW), Gravity.CENTER);
		builder.setView(v);

		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String apPwd = etApPwd.getText().toString();

				// Rejects empty input or fewer than 8 characters with a toast; only a longer entry
				// proceeds to "ap_connect".
				if (TextUtils.isEmpty(apPwd) || apPwd.length() < 8) {
					Toast.makeText(JionGroupActivity.this, getString(R.string.PSS), Toast.LENGTH_SHORT).show();
				} else {
					DataCenter.getInstance().apShareCircleInfo.shareKey = apPwd;//密码
					Intent intent = new Intent(JionGroupActivity.this, ConnectingActivity.class);
					intent.putExtra("type", "ap_connect");
					startActivity(intent);

					finish();
				}
			}
		});

		builder.show();
	}

	private void scanWifi() {

		// Describes this device as an open circle (type 17, limit 3) named after Build.MODEL.
		apShareInfo = ApShareCircleInfo.createApShareCircleInfo(Build.MODEL, 17, 3);
		apShareInfo.androidId = OSUtils.getSystemID(this);
		apShareInfo.is5GHzWifi = false;
		apShareInfo.isEncodeWifi = false;
		apShareInfo.shareKey = null;

		mWifiAP = WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext());
		mWifiAP.initApShareCircleInfo(apShareInfo);
		// Any hotspot this device runs is closed before the search starts.
		mWifiAP.closeAP();
		mWifiAP.search(new WifiAPSearchCallback() {

			@Override
			public void onFoundShareCircle(Collection<ApShareCircleInfo> apList) {
				// The callback parameter shadows the field, so the field is reached through
				// JionGroupActivity.this.
				JionGroupActivity.this.apList.clear();
				for (ApShareCircleInfo info : apList) {
					JionGroupActivity.this.apList.add(info);
				}

				calcAddUser();
			}

			@Override
			public void onSearchFailed() {
				Toast.makeText(getApplicationContext(), getString(R.string.SF), Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Float top-left corner of a placed icon; it is truncated to int when used as layout margins.
	 */
	private static class XY {
		float x;
		float y;
	}

}
