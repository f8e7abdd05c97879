/*
 * Asks the user to make the package from the "pkg" extra the default SMS app, then reports the
 * outcome through a local broadcast with action "com.qihoo360.transfer.sms.user.result" and a
 * boolean "user_choose" extra. On a 360 OS build where checkOp(15) returns MODE_ALLOWED, no dialog
 * is shown: it passes "default_pkg" to SmsRestoreHelper, broadcasts true and finishes. Otherwise
 * it shows a confirmation dialog. The dialog's yes button opens the system change-default screen,
 * and onActivityResult sends the broadcast and closes the activity when that screen returns.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.util.OSUtils;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SmsSetActivity extends Activity {
	/**
	 * Tags the system change-default request so that onActivityResult can tell its result apart.
	 */
	private final int REQUESTCODE_DEFAULT_SMS_APP = 111;
	private String mDefaultPkg;//默认短信应用包名
	String mPkg;//需要设置默认短信应用的包名
	/**
	 * Chooses between the two dialog titles. It is true when the "recovery" extra is absent.
	 */
	private boolean recovery;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SMS_CK", "SmsSetActivity");
		mPkg = getIntent().getStringExtra("pkg");
		mDefaultPkg = getIntent().getStringExtra("default_pkg");
		recovery = getIntent().getBooleanExtra("recovery", true);
        // 15: AppOpsManager OP_WRITE_SMS (hidden constant)
        if (OSUtils.is360OS() && checkOp(15) == AppOpsManager.MODE_ALLOWED) {
        	if (mDefaultPkg != null)
        		SmsRestoreHelper.setSmsDefaultApp(this, mDefaultPkg);
        	// On this shortcut path user_choose is always true, because no one was asked.
        	Intent gotIntent = new Intent("com.qihoo360.transfer.sms.user.result");
        	gotIntent.putExtra("user_choose", true);
        	LocalBroadcastManager.getInstance(this).sendBroadcast(gotIntent);
        	finish();
        	return;
        }
		
		// Drops the activity's own title bar, since the only visible UI is the dialog built below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
	        if (recovery) {
	        	builder.setTitle(getString(R.string.set_default_sms_app_title));
	        } else {
	        	builder.setTitle(getString(R.string.set_transfer_sms_app_title));
	        }
	        builder.setMessage(getString(R.string.set_default_sms_app_msg));
	        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	setDefaultSmsApp();
	            }
	        });
	        QKAlertDialog dialog = builder.create();
	        // Outside taps are ignored, so the dialog closes either through its yes button or
	        // through cancellation such as the back key. The cancel listener below is empty, so
	        // cancelling neither opens the system screen nor broadcasts.
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	            @Override
	            public void onCancel(DialogInterface dialog) {
	            	
	            }
	        });
	        dialog.show();
	}
	
	@SuppressLint("NewApi")
	private int checkOp(int op) {
		Log.e("SMS_CK", "checkOp=" + op);
		AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		try {
			Method lMethod = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
			Log.e("SMS_CK", "lMethod="+lMethod.toString());
			int mode = (Integer) lMethod.invoke(appOpsManager, op, Binder.getCallingUid(), getPackageName());
			return mode;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "NoSuchMethodException="+e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalAccessException="+e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalArgumentException="+e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "InvocationTargetException="+e.getMessage());
		}
		
		return -1;
	}
	
	/**
	 * Opens the system screen asking to make mPkg the default SMS app. The answer comes back to
	 * onActivityResult under REQUESTCODE_DEFAULT_SMS_APP.
	 */
	final void setDefaultSmsApp() {
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mPkg);
		startActivityForResult(intent, REQUESTCODE_DEFAULT_SMS_APP);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (REQUESTCODE_DEFAULT_SMS_APP == requestCode) {
    		// RESULT_OK and a known mDefaultPkg decide this branch. Only an accepted change passes it to
    		// the helper.
    		if (resultCode != Activity.RESULT_CANCELED && Activity.RESULT_OK == resultCode && mDefaultPkg != null) {
    			SmsRestoreHelper.setSmsDefaultApp(this, mDefaultPkg);
    		}
    		// Sent for every result on this request code, with user_choose true only for
    		// RESULT_OK, so listeners also hear about a decline before the activity finishes.
    		Intent intent = new Intent("com.qihoo360.transfer.sms.user.result");
    		intent.putExtra("user_choose", Activity.RESULT_OK == resultCode);
    		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    		finish();
    	}
    }
}
