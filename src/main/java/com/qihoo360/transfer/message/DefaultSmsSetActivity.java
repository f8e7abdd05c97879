/*
 * Prompts the user to make the SMS app named by the savedSmsApp intent extra the default again. It
 * finishes at once if the extra is empty or that app is already the system default; otherwise it
 * shows a dialog that cannot be dismissed. OK launches the system change-default screen. A
 * cancelled result shows the dialog again, and an accepted one clears the stored package through
 * SmsRestoreHelper and finishes.
 */
package com.qihoo360.transfer.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.Window;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.dalrira.android.app.QKAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class DefaultSmsSetActivity extends Activity {
	public static final String KEY_SAVED_SMS_APP = "savedSmsApp";
	private final int REQUESTCODE_DEFAULT_SMS_APP = 110;
	/**
	 * Result of the last change-default request. It starts at 0, which equals RESULT_CANCELED, so
	 * the first OK tap launches the request.
	 */
	int mResultCode;
	String savedSmsApp;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Log.i("SMS_CK","DefaultSmsSetActivity checkOp=");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mResultCode = 0;
		try {
			// A missing extra gives null, and a failure reading it is treated the same way, ending
			// in finish below.
			savedSmsApp = getIntent().getStringExtra(KEY_SAVED_SMS_APP);
		} catch (Exception e) {
			savedSmsApp = null;
		}
		if (TextUtils.isEmpty(savedSmsApp) || isSetSuccess(savedSmsApp)) {
			finish();
		} else {
			showTipsDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUESTCODE_DEFAULT_SMS_APP == requestCode) {
			mResultCode = resultCode;
			// Any other result code only updates mResultCode and leaves the activity open with no
			// dialog.
			if (resultCode == Activity.RESULT_CANCELED) {
				showTipsDialog();
			} else if (Activity.RESULT_OK == resultCode) {
				// Stores an empty string, so SmsRestoreHelper.getSmsDefaultApp afterwards returns
				// only its installed fallback or an empty value.
				SmsRestoreHelper.setSmsDefaultApp(mContext, "");
				finish();
			}
		}
	}

	final void showTipsDialog() {
		Context context = this;
		QKAlertDialog.Builder builder = new QKAlertDialog.Builder(context);
		builder.setMessage(getString(R.string.sms_default_set));
		builder.setPositiveButton(R.string.ok_tv, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					String curSmsApp = Settings.Secure.getString(getContentResolver(),
							SmsRestoreHelper.SMS_DEFAULT_APPLICATION);
					// Compared case-sensitively, unlike isSetSuccess. savedSmsApp is non-empty by
					// this point, so a null current setting never matches.
					if (TextUtils.equals(curSmsApp, savedSmsApp)) {
						finish();
						return;
					}
				} catch (Exception e) {
				}

				// For any other result code neither branch runs, so the dialog just closes.
				if (mResultCode == Activity.RESULT_CANCELED) {
					setDefaultSmsApp(); // 直接设置默认应用
				} else if (mResultCode == Activity.RESULT_OK) {
					finish();
				}
			}

		});
		QKAlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		// Back press or any other cancel reopens the dialog, so the only way out is the OK button.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showTipsDialog();
			}
		});
		dialog.show();
	}

	/**
	 * The result comes back to onActivityResult under request code 110.
	 */
	final void setDefaultSmsApp() {
		Intent mIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		mIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, savedSmsApp);
		startActivityForResult(mIntent, REQUESTCODE_DEFAULT_SMS_APP);
	}

	private int checkOp(int op) {
		Log.e("SMS_CK", "checkOp=" + op);
		Object object = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
		try {
			Method m = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
			return (Integer) m.invoke(object, new Object[] { op, Binder.getCallingUid(), mContext.getPackageName() });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "NoSuchMethodException=" + e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalAccessException=" + e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "IllegalArgumentException=" + e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.e("SMS_CK", "InvocationTargetException=" + e.getMessage());
		}
		return -1;
	}

	private boolean isSetSuccess(String savedSmsApp) {
		try {
			String curSmsApp = Settings.Secure.getString(getContentResolver(),
					SmsRestoreHelper.SMS_DEFAULT_APPLICATION);
			// A null setting throws NullPointerException here; it is caught below, so the method
			// reports false.
			if (curSmsApp.equalsIgnoreCase(savedSmsApp))
				return true;
		} catch (IllegalArgumentException e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][IllegalArgumentException]" + e);
		} catch (Exception e) {
			Log.e("DefaultSmsSetActiviy", "[isSetSuccess][Exception]" + e);
		}

		return false;
	}
}
