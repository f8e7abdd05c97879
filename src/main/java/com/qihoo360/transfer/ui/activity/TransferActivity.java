/*
 * Hosts the start screen: one button leads to the send path (old_phone, which opens
 * CaptureActivity) and the other to the receive path (new_phone, which opens CreateGroupActivity).
 * A side drawer links to sharing, help, settings and an update check. Before either path starts,
 * the code warns about a VPN and checks AppOps location modes, adding contacts and call-log modes
 * for receiving. On each path the permission dialog is shown once, and on API 26+ the hotspot
 * state is read by reflection. Receiving also needs a location provider: if none is on, the user
 * is sent to location settings and gotoCreate runs again from onActivityResult. Before the next
 * activity starts, TransferApplication.curIsServer is set to match the chosen path.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.activity.ShareInstallActivity;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.feichuan.zxing.CaptureActivity;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.download.DownLoadManager;
import com.qihoo360.transfer.util.BatteryState;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.app.QKAlertDialog.Builder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks on the two path buttons through onClick; drawer rows use the inner menuClick
 * listener instead.
 */
public class TransferActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request code for the location-settings intent in showGPSOpenDialog; onActivityResult reacts
	 * to it by calling gotoCreate again, whatever the result code.
	 */
	private static final int GPS_RESULT_CODE = 36001;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before the screen is
	 * created and after it is destroyed.
	 */
	private static TransferActivity mInstance;
	
	private Button mOldPhoneLayout = null;
	private Button mNewPhoneLayout = null;
	private TextView tv_install = null;
	/**
	 * Set the first time gotoCreate finds a denied operation, so the settings dialog appears only
	 * once; later denials on that path only toast and carry on.
	 */
	private boolean oldHadShow = false;
	/**
	 * Same once-only rule as oldHadShow, but for gotoSearch and only the location operations.
	 */
	private boolean newHadShow = false;

	// top ref
	private RelativeLayout nav_top_bar;
	private RelativeLayout btn_menu;
	private ImageView img_menu;
	private Button btn_close_tips;
	private TextView menu_title;
	private TextView tv_title;
	private DrawerLayout mDrawerLayout;
	/**
	 * Page opened with ACTION_VIEW by the positive button of showDownloadApkConfirmDialog.
	 */
	private final String feichu_url = "http://downloads.example/Object.getFile/files/T1NTMy5BOS5CTEFOSy5mZWljaHVhbi5hcGs=";
	public static TransferActivity getInstance() {
		return mInstance;
	}

	/**
	 * Closes the start drawer when it is visible and not locked open; otherwise opens it unless it
	 * is locked closed. A visible drawer that is locked open falls through to the second branch,
	 * and openDrawer is called on it again.
	 */
	final void toggle() {
		int lockMode = mDrawerLayout.getDrawerLockMode(Gravity.START);
		if (mDrawerLayout.isDrawerVisible(Gravity.START)
				&& (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	private void initLeftMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Swaps the menu icon to the back-style image while the drawer is open and restores the
		// plain icon when it closes.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			public void onDrawerOpened(View drawerView) {
				 img_menu.setBackground(getResources().getDrawable(R.drawable.menuicon_back_bg));
			}

			public void onDrawerClosed(View drawerView) {
				 img_menu.setBackground(getResources().getDrawable(R.drawable.menuicon_bg));
			}

			public void onDrawerStateChanged(int newState) {

			}
		});

		RelativeLayout share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		RelativeLayout pc_transfer_layout = (RelativeLayout) findViewById(R.id.pc_transfer_layout);
		RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.help_layout);
		RelativeLayout weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
		// String.contains is case-sensitive, so this row is hidden only for brands that contain
		// lowercase "mi" somewhere in the name.
		if (Build.BRAND.contains("mi")){
			weixin_layout.setVisibility(View.GONE);
		}
		RelativeLayout suggestion_layout = (RelativeLayout) findViewById(R.id.suggestion_layout);
		RelativeLayout setting_layout = (RelativeLayout) findViewById(R.id.setting_layout);

		// The fill_like row runs the update check in menuClick, as the help screen's row does.
		RelativeLayout feedback_layout = (RelativeLayout) findViewById(R.id.fill_like);

		// All rows share menuClick, which dispatches on the view id; a click on a row whose id
		// matches no case does nothing.
		feedback_layout.setOnClickListener(new menuClick());
		share_layout.setOnClickListener(new menuClick());
		pc_transfer_layout.setOnClickListener(new menuClick());
		help_layout.setOnClickListener(new menuClick());
		weixin_layout.setOnClickListener(new menuClick());
		suggestion_layout.setOnClickListener(new menuClick());
		setting_layout.setOnClickListener(new menuClick());

		TextView device_name_tv = (TextView) findViewById(R.id.device_name_tv);
		String devicename = Build.MODEL;
		// An empty model string falls back to a resource string; the Utils branch below may still
		// replace the name.
		if (TextUtils.isEmpty(devicename))
			devicename = getResources().getString(R.string.device_03);
		if (Utils.isQIKUPhone()) {
			devicename = Utils.getPhoneName(this, devicename, true);
		}

		device_name_tv.setText(devicename);
		Button customer_service_btn = (Button) findViewById(R.id.customer_service_btn);
		customer_service_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens ChooseContactsPopDialog with a listener whose else_onclick does nothing,
				// the same way the suggestion row in menuClick does.
				ChooseContactsPopDialog popDialog = new ChooseContactsPopDialog(
						new ChooseContactsPopDialog.DialogStatusListener() {
							public void else_onclick() {
							}
						}, TransferActivity.this);
				popDialog.showPopDialog();
			}
		});

	}
	
	/**
	 * True only for that manufacturer name (compared in lowercase) below API 21; onCreate then
	 * leaves the status-bar spacer hidden.
	 */
	private boolean isNeedDoovConfig() {
		return "doov".equals(Build.MANUFACTURER.toLowerCase())
				&& Build.VERSION.SDK_INT < 21;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any view exists, so getInstance callers can see a screen whose setup is
		// not finished yet.
		mInstance = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_transfer);
		getWindow().setBackgroundDrawable(null);

		TransferApplication.isStartMainActivity = true;
		// The spacer is only shown from API 19 on, and never on devices that isNeedDoovConfig
		// matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isNeedDoovConfig()) {
			// 实现Activity全屏之StatusBar
			nav_top_bar = (RelativeLayout) findViewById(R.id.nav_top_bar);
			nav_top_bar.setVisibility(View.VISIBLE);

			// Sizes the spacer to the status bar height so that content is not drawn under the
			// transparent status bar set a few lines later.
			nav_top_bar.getLayoutParams().height = getStatusBarHeight();
		}

		// initNav assigns img_menu, which the drawer listener from initLeftMenu later restyles;
		// btn_menu's click handler calls toggle, which needs mDrawerLayout from initLeftMenu.
		initNav();

		initLeftMenu();

		setStatusBarTransparent();
		setDarkStatusIcon(true);

		mOldPhoneLayout = (Button) findViewById(R.id.old_phone);
		mOldPhoneLayout.setOnClickListener(this);
		mNewPhoneLayout = (Button) findViewById(R.id.new_phone);
		mNewPhoneLayout.setOnClickListener(this);
		
		tv_install = (TextView)findViewById(R.id.tv_install);
		tv_install.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inviteInstall();
			}
		});
		
		// Called only for the side effect of getInstance; the returned object is discarded.
		DownLoadManager.getInstance();
		DotStub.getInstance(this).setLogEnable(true);
		  // Starts the update check; the answer reaches iHandlerResult, which shows or hides the
		  // red dot on empty_view.
		  UpdateRequest.itDoInternet(iHandlerResult);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

    /**
     * Fills the title bar. The right-hand text leads to inviteInstall, just like tv_install in
     * onCreate.
     */
    private void initNav() {

        btn_menu = (RelativeLayout) findViewById(R.id.btn_left_menu);
        img_menu = (ImageView) findViewById(R.id.img_btnMenu);
        menu_title=(TextView) findViewById(R.id.menu_title);
        menu_title.setVisibility(View.GONE);

        tv_title = (TextView) findViewById(R.id.tv_title);   // 标题
        tv_title.setText(R.string.app_name);
        tv_title.setVisibility(View.VISIBLE);

        TextView tv_right = (TextView) findViewById(R.id.tv_right); // 右边文字
        tv_right.setText(R.string.share_install);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                inviteInstall();
            }
        });

        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_touxun_menu).setVisibility(View.GONE);

        btn_close_tips = (Button) findViewById(R.id.menu_close);
        btn_close_tips.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });
        // Sets the closed-state icon up front, because the drawer listener only changes it on open
        // and close events.
        img_menu.setBackground(getResources().getDrawable(R.drawable.menuicon_bg));

        btn_menu.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                toggle();
            }
        });
    }
	
	/**
	 * Opens ShareInstallActivity; the title-bar text, tv_install and the share row all reach it
	 * through this method.
	 */
	final void inviteInstall(){
	    Intent i = new Intent();
	    i.setClass(TransferActivity.this, ShareInstallActivity.class);
	    startActivity(i);
	}

	/**
	 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
	 * becomes 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@SuppressLint("SdCardPath")
	final void gotoSearch(boolean isSpec) {
		QdasUtil.clickEventByTag("oldPhone");
		if (Utils.isVpnUsed()) {
			Toast.makeText(getApplicationContext(),
					"" + getString(R.string.vpn_warning_str), Toast.LENGTH_LONG)
					.show();
			Log.e("[isVpnUsed]",
					"[gotoSend]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
		}
		if(!showPermissionDeneyDialog(true)) {
			if (!newHadShow) {
				newHadShow = true;
				showOpenPermissionDialog();
				return;
			}
			Toast.makeText(
					getApplicationContext(),
					"" + getString(R.string.permision_deney_str),
					Toast.LENGTH_LONG).show();
			
		}
		
		// Only warns here; an active hotspot does not stop the send path, unlike SysApChecked on
		// the receive path.
		sysApHadOpenTips();

		// Marks this device as the client side before CaptureActivity opens.
		TransferApplication.getInstance().curIsServer = false;
		Intent i = new Intent();

		i.setClass(TransferActivity.this, CaptureActivity.class);

		// isSpec is forwarded unchanged; both callers in this class pass false.
		i.putExtra("isSpec", isSpec);
		startActivity(i);
	}
	
	private void sysApHadOpenTips(){
		// 切换系统热点 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				WifiManager wifiManager = (WifiManager) getApplicationContext()
				        .getSystemService(Context.WIFI_SERVICE);
		        // Kept when the hidden getWifiApState call is missing or throws; it is then looked
		        // up in WifiUtil.StatusArray like a real state.
		        int state = 4;
		        try {
		            Method method = wifiManager.getClass().getMethod("getWifiApState");
		            state = (Integer) method.invoke(wifiManager);
		        } catch (Throwable ignored) {

		        }
		        WifiUtil.WifiApStatus state2 = WifiUtil.StatusArray.get(state);
		        // 有热点
		        if (state2 == WifiApStatus.ENABLED
		                || state2 == WifiApStatus.ENABLING) {
		            Log.e(TAG, "[sysApHadOpen][state]"+ state2);
		            Toast.makeText(this, getString(R.string.SysAP_IsOpen), Toast.LENGTH_LONG).show();
		            
		        }
			} catch (Throwable e) {
				// Any failure in the lookup is only logged, so the send path still starts.
				Log.e(TAG, "[sysApHadOpen][Throwable]"+ e);
			}
		}
	}
	
	/**
	 * Asks the user to grant permissions in system settings. The positive button dismisses the
	 * dialog first and then tries to launch settings.
	 */
	private void showOpenPermissionDialog() {
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(TransferActivity.this);

		builder.setTitle(this.getString(R.string.tips));

		builder.setMessage(getString(R.string.OpenPermiss_AlertString));
		builder.setPositiveButton(R.string.btnOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				try {
					Intent intent = new Intent();

					// From API 9 this opens the app's details page in system settings; the else
					// branch builds the explicit intent used by older settings apps.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
					} else if (Build.VERSION.SDK_INT <= 8) {
						intent.setAction(Intent.ACTION_VIEW);

						intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
						intent.putExtra("com.android.setting.ApplicationPkgName", getPackageName());
					}
					// A failure to launch settings is swallowed; by then the dialog is already
					// dismissed.
					startActivity(intent);
				} catch (Throwable e) {

				}
			}
		});
		QKAlertDialog alertDlg = builder.create();

		// An outside touch cannot dismiss this dialog; cancelling it with the back key also calls
		// the activity's onBackPressed.
		alertDlg.setCanceledOnTouchOutside(false);
		alertDlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				onBackPressed();
			}
		});

		alertDlg.show();

	}
	/**
	 * Checks an AppOps operation for this package.
	 *
	 * @param op
	 *            AppOps operation code
	 * @param permission
	 *            AppOps operation name, used with AppOpsManagerCompat when the reflective call fails
	 * @return the AppOps mode, or -1 if it can't be determined
	 */
	public int checkOp(int op, String permission) {
		int targetCode = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Below API 19 nothing is queried and -1 is returned, which showPermissionDeneyDialog
			// treats as not ignored.
			Object object = getSystemService("appops");
			Class c = object.getClass();
			try {
				Class[] cArg = new Class[3];
				cArg[0] = int.class;
				cArg[1] = int.class;
				cArg[2] = String.class;
				// Looks up the hidden checkOp(int op, int uid, String pkg) on the AppOps service
				// object by reflection.
				Method lMethod = c.getDeclaredMethod("checkOp", cArg);
				// 第二个参数int uid
				Object opResult = lMethod.invoke(object, op,
						Binder.getCallingUid(), getPackageName());
				targetCode = (Integer) opResult;
			} catch (Exception e) {
				e.printStackTrace();
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// The fallback looks the operation up by name with the app's own uid; noteOp
					// also records the access, which checkOp does not.
					targetCode = AppOpsManagerCompat.noteOp(this, permission,
								getApplicationInfo().uid, getPackageName());
				}
			}
		}
		return targetCode;
	}

	/**
	 * On API 26+, returns true and shows a short toast when the hotspot reads as enabled or
	 * enabling, and gotoCreate then stops. Below API 26 it always returns false.
	 */
	private boolean SysApChecked() {
		// 切换系统热点
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			WifiManager wifiManager = (WifiManager) getApplicationContext()
			        .getSystemService(Context.WIFI_SERVICE);
	        // Same fallback rule as in sysApHadOpenTips: 4 is used whenever reflection fails.
	        int state = 4;
	        try {
	            Method method = wifiManager.getClass().getMethod("getWifiApState");
	            state = (Integer) method.invoke(wifiManager);
	        } catch (Throwable ignored) {

	        }
	        WifiUtil.WifiApStatus state2 = WifiUtil.StatusArray.get(state);
	        // 有热点
	        if (state2 == WifiApStatus.ENABLED
	                || state2 == WifiApStatus.ENABLING) {
	            Toast.makeText(this, getString(R.string.NewSysAp_IsOpen), Toast.LENGTH_SHORT).show();
	            return true;
	        } 
	        return false;
	        
		} else {
			return false;
		}
		
	}

	/**
	 * 
	 * @param onlyLocation true只检查定位权限，false定位+手机权限
	 * @return true if none of the checked operations is in mode 1 (ignored)
	 */
	private boolean showPermissionDeneyDialog(boolean onlyLocation) {
		// Mode 1 is the only value treated as denied, so the -1 from checkOp counts as allowed.
		// Short-circuiting means that with onlyLocation true the contacts and call-log operations
		// are never queried. Example: coarse returns 0 and fine returns 1, so the method returns
		// false.
		if (checkOp(0, "android:coarse_location") != 1
				&& checkOp(1, "android:fine_location") != 1
				&& (onlyLocation || (
					checkOp(4, "android:read_contacts") != 1
					&& checkOp(7, "android:write_call_log") != 1
					)))
			return true;
		return false;
	}

	/**
	 * Receive path. The checks run in this order: VPN warning, hotspot abort, permission check,
	 * then location provider; only when all of them pass does CreateGroupActivity start.
	 */
	private void gotoCreate() {
		if (Utils.isVpnUsed()) {
			Toast.makeText(getApplicationContext(),
					"" + getString(R.string.vpn_warning_str), Toast.LENGTH_LONG)
					.show();
			Log.e("[isVpnUsed]",
					"[gotoReceive]>>>>>>>>>>>>>>>isVpnUsed>>>>>>>>>true");
		}
		
		// An active hotspot stops the receive path before any permission dialog can appear.
		if (SysApChecked()) {
			return;
		}

		if(!showPermissionDeneyDialog(false)) {
			if (!oldHadShow) {
				oldHadShow = true;
				showOpenPermissionDialog();
				return;
			}
			Toast.makeText(
					getApplicationContext(),
					"" + getString(R.string.permision_deney_str),
					Toast.LENGTH_LONG).show();
			
		}

		// Without a GPS or network provider, the settings round trip returns through
		// onActivityResult, which calls this method again and so repeats every check above.
		if (!isOPen()) {
			showGPSOpenDialog();
		} else {
			// Marks this device as the server side before startToRecvActivity opens
			// CreateGroupActivity.
			TransferApplication.getInstance().curIsServer = true;
			startToRecvActivity();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the location-settings request is handled, and resultCode is ignored; isOPen
		// re-reads the provider state instead.
		switch (requestCode) {
		case GPS_RESULT_CODE:
			gotoCreate();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * True if either the GPS or the network provider is enabled; any failure while getting the
	 * service or querying it counts as off.
	 */
	public boolean isOPen() {
		boolean isOpen = false;
		try {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled || isNetworkEnabled)
				isOpen = true;
		} catch (Exception e) {

		}

		return isOpen;

	}

	private static final String TAG = "TransferActivity";
	/**
	 * Static and shared by every instance; true during the two seconds after the first back press.
	 */
	static boolean isExit = false;
	static String TAG_Result = "UpdateSelf";

	/**
	 * Bound to the main looper; any message it receives clears isExit, which closes the window for
	 * a second back press.
	 */
	private static Handler meHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			isExit = false;
		}

	};

	/**
	 * Double-press exit. The first press sets isExit, shows a toast and schedules the reset 2000
	 * ms later. A second press within that window stops FeichuanTransferService and finishes the
	 * activity; after the reset, a press starts over.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
			meHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Log.e(TAG, "exit application");
			stopService(new Intent(this, FeichuanTransferService.class));
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the drawer is visible and not locked open, back closes it instead of counting
			// toward exit.
			int lockMode = mDrawerLayout.getDrawerLockMode(Gravity.START);
			if (mDrawerLayout.isDrawerVisible(Gravity.START)
					&& (lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {

				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				exit();
			}
			// Back is always consumed here, so the default handling never runs for that key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirmation dialog for exiting: OK stops FeichuanTransferService and finishes the activity,
	 * while Cancel, the back key and dismissal only close the dialog.
	 */
	private void onShowExitAppDialog() {
		Builder builder = new QKAlertDialog.Builder(TransferActivity.this);

		builder.setTitle(this.getString(R.string.exit_dialog_title));

		builder.setMessage(getString(R.string.exit_dialog_msg_text));
		builder.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Log.e(TAG, "exit application");
						stopService(new Intent(TransferActivity.this, FeichuanTransferService.class));
						finish();
						
					}
				});
		builder.setNegativeButton(getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		QKAlertDialog alertDlg = builder.create();

		alertDlg.setCanceledOnTouchOutside(false);

		alertDlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		alertDlg.show();

	}

	@Override
	protected void onDestroy() {

		// Clears the static instance, then ends the whole process with System.exit(0).
		mInstance = null;
		
		System.exit(0);

		super.onDestroy();
	}

	/**
	 * registerReceiver with a null receiver only returns the current sticky battery intent and
	 * registers nothing.
	 */
	public static BatteryState getCurrentBatteryState(Context context) {
		BatteryState batteryState = new BatteryState();

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;

		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// level * 100 / scale uses integer division before widening to float: level 7 with scale 9
		// gives 700 / 9 = 77, stored as 77.0.
		float batteryPct = level * 100 / scale;

		batteryState.isCharging = isCharging;
		batteryState.batteryLevel = batteryPct;

		return batteryState;
	}

	private void showXiaomiManualTip(){
		  // Does nothing while the previous tip dialog is still showing, so repeated taps do not
		  // stack dialogs.
		  if (mWifiDialog != null && mWifiDialog.isShowing()) {
			  
		  }else {
			  QKAlertDialog.Builder builder = new QKAlertDialog.Builder(TransferActivity.this);
			  builder.setTitle(this.getString(R.string.tips));
			  builder.setMessage(getString(R.string.xiaomi_manual_tip_msg));
			  builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                // Cancelling the tip still continues the send path.
		                gotoSearch(false);
		            }
		        });
			  builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {

		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                    Intent goToMiuiSetWlanSettings = new Intent();
		                    // Opens the Wi-Fi settings activity by explicit class name, in a new
		                    // task.
		                    goToMiuiSetWlanSettings.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
		                    goToMiuiSetWlanSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    startActivity(goToMiuiSetWlanSettings);
		                    
		                }
		            });
		      mWifiDialog = builder.create();
			  mWifiDialog.setCanceledOnTouchOutside(false); // 禁止点击外部区域消失

			  mWifiDialog.show();
		  }
	}
	
	/**
	 * Runs the getprop shell command and returns its first output line. It returns null when exec
	 * or reading throws, and also when there is no output, because readLine then yields null. The
	 * finally block closes the reader again and destroys the process.
	 */
	public static String getSystemProperty(String propName)
    {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try
        {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input= new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        }
        catch (Exception ex){
            Log.e(TAG, "Unable to read sysprop " + propName, ex);
            return null;
        }finally{
            if (input != null) {
                try
                {
                    input.close();
                }catch (Exception e2){
                    Log.e(TAG, "Exception while closing InputStream", e2);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.old_phone:
				//判断是否是小米原生，冲修改版本遍历路由信息，一次都没有链接过，不让进行操作，教程弹框
				WifiManager m = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// getConfiguredNetworks may return null; the null check below covers that case.
				List<WifiConfiguration> configuration = m.getConfiguredNetworks();
				// The tip replaces gotoSearch only when every condition holds: the brand contains
				// lowercase "mi", the API level is above 25, at least one saved network exists,
				// and the version property contains "V10".
				if (Build.BRAND != null && Build.BRAND.contains("mi")) {
		            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
		                if (configuration != null && configuration.size() > 0) {
		                	String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
		                    if (miuiVersion != null && miuiVersion.contains("V10")) {
								showXiaomiManualTip();
								// break leaves the switch, so gotoSearch is skipped; the tip's
								// cancel button calls it instead.
								break;
		                    }
		                }
		            }
				}
				gotoSearch(false);
				
				break;
	
			case R.id.new_phone:
				gotoCreate();
				break;
	
		}

	}
	
	/**
	 * Asks the user to turn on location. OK launches location settings for a result that comes
	 * back as GPS_RESULT_CODE; cancelling only dismisses the dialog and leaves the user here.
	 */
	private void showGPSOpenDialog() {
		Builder builder = new QKAlertDialog.Builder(TransferActivity.this);

		builder.setTitle(this.getString(R.string.tips));

		builder.setMessage(getString(R.string.gps_open_string));
		builder.setPositiveButton(R.string.btnOK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						try {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, GPS_RESULT_CODE);
						} catch (Throwable e1) {
						}
					}
				});
		QKAlertDialog alertDlg = builder.create();

		alertDlg.setCanceledOnTouchOutside(false);
		alertDlg.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		alertDlg.show();

	}

	/**
	 * Logs the "newPhone" click event and opens CreateGroupActivity; the caller is responsible for
	 * setting curIsServer first, as gotoCreate does.
	 */
	public void startToRecvActivity() {
		QdasUtil.clickEventByTag("newPhone");
		Intent i = new Intent();
		i.setClass(TransferActivity.this, CreateGroupActivity.class);
		startActivity(i);

	}

	/**
	 * Dispatches drawer rows by view id. The feedback, weixin and share rows close the drawer
	 * after starting their target; the help, pc_transfer, setting, suggestion and update rows
	 * leave it open.
	 */
	private class menuClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.feedback_layout:
				startActivity(new Intent(TransferActivity.this,
						FeedBackActivity.class));
				mDrawerLayout.closeDrawers();
				break;
			case R.id.help_layout:
				startActivity(new Intent(TransferActivity.this,
						HelpActivity.class));
				break;
			case R.id.weixin_layout:
				// The weixin and pc_transfer rows open the same activity and differ only in the
				// "from" extra.
				startActivity(new Intent(TransferActivity.this,
						WhySmashActivity.class).putExtra("from", "rlIntroduction"));
				mDrawerLayout.closeDrawers();
				break;
			case R.id.suggestion_layout:
				ChooseContactsPopDialog popDialog1 = new ChooseContactsPopDialog(
						new ChooseContactsPopDialog.DialogStatusListener() {
							public void else_onclick() {
							}

						}, TransferActivity.this);
				popDialog1.showPopDialog();
				break;
			case R.id.share_layout:
				inviteInstall();
				mDrawerLayout.closeDrawers();
				break;
			case R.id.pc_transfer_layout:
				startActivity(new Intent(TransferActivity.this,
						WhySmashActivity.class).putExtra("from", "rlNotes"));
				break;
			case R.id.setting_layout:
				startActivity(new Intent(TransferActivity.this,
						SettingActivity.class));
				break;
			case R.id.fill_like:
				// Shows a "checking" toast, then hands the result to HelpActivity's listener,
				// bound to the main looper, instead of iHandlerResult.
				Toast.makeText(TransferActivity.this, R.string.help_checking_update, Toast.LENGTH_SHORT).show();
				UpdateRequest.itDoInternet(HelpActivity.updateResultListener(TransferActivity.this,
						new Handler(Looper.getMainLooper())));
				break;
			}
		}
	}
	
	  /**
	   * Checks the first provider's freezer list, ignoring case, and returns true at once on a
	   * match. Otherwise, including when the call throws, isInFreezer decides using a second
	   * provider and the enabled flag. A null pkgName throws inside the try, is logged, and
	   * isInFreezer then returns false for it.
	   */
	  final boolean getItInFreezon(final String pkgName){
		  try {
			  Uri uri = Uri.parse("content://com.zenlalio.android.launcher3.InterfaceProvider");
			  Bundle data = getContentResolver().call(uri, "getFreezerList", null, null);
			  if (data != null) {
				  ArrayList<String> tempList = data.getStringArrayList("freezerList");
				  if (tempList != null && tempList.size() > 0) {
					  for (String pack : tempList) {
						  if (TextUtils.equals(pack.toLowerCase(), pkgName.toLowerCase())) {
							  return true;
						  }
					  }
				  }
			  }
		  } catch (Throwable e) {
			  Log.d(TAG, e.toString());
		  }
		  return isInFreezer(pkgName);
	  }
	  
	  /**
	   * Empty or null names are never frozen. The list match here is case-sensitive. Separately, a
	   * package whose ApplicationInfo.enabled is false counts as frozen; a package that cannot be
	   * found leaves the list result unchanged.
	   */
	  public static boolean isInFreezer(String pkg) {
	        if(TextUtils.isEmpty(pkg)) {
	            return false;
	        }
	        boolean bRet = false;
	        try {
	            Uri uri = Uri
	                    .parse("content://com.dalrira.android.launcher3.InterfaceProvider");
	            Bundle data = TransferApplication.getInstance().getContentResolver()
	                    .call(uri, "getFreezerList", null, null);
	            if (data != null) {
	                ArrayList<String> tempList = data
	                        .getStringArrayList("freezerList");

	                if (tempList != null && tempList.size() > 0) {
	                	int len = tempList.size();
	                    for (int i = 0; i < len; i++) {
	                        Log.d("CleanFilesBottomBar"," tempList.get(i) =  "+tempList.get(i));
	                        if (pkg.equals(tempList.get(i))) {
	                            bRet = true;
	                            break;
	                        }
	                    }
	                }
	            }
	        } catch (Throwable e) {
	            Log.d("CleanFilesBottomBar", e.toString());
	        }
	        Log.d("CleanFilesBottomBar"," ret = "+bRet);
	        try {
	        	if (TransferApplication.getInstance().getPackageManager().getApplicationInfo(
						pkg, 0).enabled) {
					
				} else {
					bRet = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
	        
	        return bRet;
	    }
	
	
	/**
	 * If the companion package is installed, its splash activity is launched in a new task.
	 * Otherwise the DotStub download record decides: a finished download with bytes and an
	 * existing file is installed, while a missing path or file asks to download. An unfinished
	 * record opens ReceiveSoftActivity, and a missing record asks to download. A null DataBuilder
	 * does nothing.
	 */
	final void goFeichuan() {
		
		if (isInstalledFeichuanApk()) {
			try {
				Intent intent = new Intent();
				ComponentName componentName = new ComponentName("com.qihoo360.feichuan",
				    "com.qihoo360.feichuan.activity.SplashActivity");
				intent.setComponent(componentName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				startActivity(intent);
			} catch (Throwable e) {
				Log.e("[goFeichuan]", "[Throwable]" + e);
			}

		}else {
			DataBuilder dataBuilder = DotStub.getInstance(getApplicationContext()).getDataBuilder();
			if(dataBuilder!= null){
			DataInfo dataInfo = dataBuilder.executeTaskByPkgName("com.qihoo360.feichuan");
			if (dataInfo != null) {
				if (dataInfo.status == DataInfo.Status.DOWN_COMPLETE && dataInfo.progressSize > 0) {
					String path = dataInfo.downPath;
				    if (!TextUtils.isEmpty(path)) {
				    	if (!new File(path).exists()) {
							showDownloadApkConfirmDialog();
						}else {
							installAppByNomal(path, "com.qihoo360.feichuan");

						}
					}else {
						showDownloadApkConfirmDialog();
					} 
				}else {
					Intent i = new Intent();
					i.setClass(TransferActivity.this, ReceiveSoftActivity.class);
					startActivity(i);
				}

			}else {
				showDownloadApkConfirmDialog();
			}
			}
		}
	}

	  
	  /***
	     * 判断飞传是否已安装
	     * 
	     * @return
	     */
	    private boolean isInstalledFeichuanApk(){
			PackageInfo pkg = null;
			boolean isInstalled = false;
			try {
				pkg = getPackageManager().getPackageInfo("com.qihoo360.feichuan", 0);
			} catch (NameNotFoundException e) {
			}
			// getPackageInfo throws NameNotFoundException when the package is absent, which leaves
			// pkg null and the result false.
			isInstalled = (pkg != null);
			return isInstalled;
		}
	    
	    private void installAppByNomal(String path, String pkgName) {

			// An empty path does nothing; a path whose file is gone shows a toast instead of
			// installing.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(this, getString(R.string.app_lose_tips), Toast.LENGTH_SHORT).show();
				} else {
					// If Utils supports installs, a task is queued with InstallTaskManager and
					// recorded in installWaitTasks. Otherwise the auto-install flag is saved, the
					// system installer starts directly, and the package is recorded in
					// installAppMap as "0".
					if (new Utils().isSupportInstall()) {
						InstallTask task = new InstallTask();
						task.filePath = path;
						task.pkgName = pkgName;
						task.type = "0";
						task.channel = 0;
						task.isAuto = true;
						InstallTaskManager.getInstance().addInstallTask(task);
						TransferApplication.getInstance().installWaitTasks.put(task.pkgName, 1);
					} else {
						SharedPreferences sp = TransferApplication.getInstance().getSharedPreferences("autoinstll", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean(TransferApplication.getInstance().IS_AUTO_INSTALL, true);
						// commit writes synchronously, so the flag is stored before the installer
						// starts.
						editor.commit();
						installApp(path);
						TransferApplication.getInstance().installAppMap.put(pkgName, "0");
					}
				}
			}

		}
	    
	    private void installApp(String path) {

			try {
				File file = new File(path);
				if (file != null && file.exists()){
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.fromFile(file);
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
					// added above; any failure is only logged.
					TransferApplication.getInstance().startActivity(installIntent);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.install_indexError), Toast.LENGTH_SHORT).show();
				}
			} catch (Throwable e) {
				Log.e(TAG, "[Throwable][app install 失败]"+e.getLocalizedMessage());
			}
		}
	    
	    /**
	     * Offers to download the companion app. Unlike the other dialogs in this class, an outside
	     * touch can dismiss it.
	     */
	    private void showDownloadApkConfirmDialog() {
			Builder builder = new QKAlertDialog.Builder(TransferActivity.this);
			builder.setTitle(this.getString(R.string.CancelDownload));
			builder.setMessage(getString(R.string.DownApkConfirm));
			builder.setPositiveButton(R.string.Download, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(feichu_url));
					// From API 13, CLEAR_TASK is added as well; the catch falls back to NEW_TASK
					// alone.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
						try {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						} catch (Throwable e) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
					} else {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					startActivity(intent);

				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			QKAlertDialog alertDlg = builder.create();

			alertDlg.setCanceledOnTouchOutside(true);
			alertDlg.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});

			alertDlg.show();

		}
	
	/**
	 * Remembered so that showXiaomiManualTip can tell whether its last dialog is still on screen.
	 */
	QKAlertDialog mWifiDialog;
	/**
	 * The only result that shows the red dot in iHandlerResult.
	 */
	private static final int STATUS_UPDATE_HASNEW = 1;

	/**
	 * Example: method "0" with {"update":true,"versionCode":120} and an installed code of 118
	 * returns true. A missing versionCode reads as 0 and returns false, and malformed JSON is
	 * logged and returns false.
	 */
	private boolean hasNewVersion(String methodString, String jSonDataString) {
		if (!"0".equals(methodString) || TextUtils.isEmpty(jSonDataString)) {
			return false;
		}
		try {
			JSONObject js = new JSONObject(jSonDataString);
			return js.optBoolean("update") && js.optInt("versionCode") > OSUtils.getVersionCode(this);
		} catch (Throwable e) {
			Log.e(TAG_Result, "[hasNewVersion][Throwable]" + e);
			return false;
		}
	}
	/**
	 * As a field initializer, this runs when the activity is constructed, so the listener already
	 * exists when onCreate passes it to UpdateRequest.
	 */
	UpdateRequest.IHandleUpdateResultListener iHandlerResult=new UpdateRequest.IHandleUpdateResultListener(){

		@Override
		public void onResult(String methodString, String jSonDataString) {
			// methodString "0" carries the server's JSON; a newer versionCode with update=true lights
			// the red dot.
			int result = hasNewVersion(methodString, jSonDataString) ? STATUS_UPDATE_HASNEW : 0;
			// Every other outcome, including any method string other than "0", hides the dot.
			switch (result){
				case STATUS_UPDATE_HASNEW:
					Utils.showRedDotInfo(findViewById(R.id.empty_view),true);

					break;

				default:
					Utils.showRedDotInfo(findViewById(R.id.empty_view),false);

					break;
			}
		}

	};

	// 旧版发送页在重新发送时置位
	static boolean resendRequested = false;

}
