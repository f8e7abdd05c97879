/*
 * Shows a two-button confirmation dialog whose message and button labels come over Binder from the
 * IAlertDialogInterface passed in the launch Intent's extras under BINDER_LISTENER_KEY. onCreate
 * inflates the layout. handleIntent then sets the lock-screen flag and fetches the texts, and
 * bindViews fills the views and attaches the listeners. Cancel only closes the activity, while OK
 * calls onClickOk on the remote side and then closes it.
 */
package com.norrinix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.common.keyguard.KeyguardHelper;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.util.BundleUtils;
import com.norrinix.loader.R;

/**
 * 可在锁屏上显示的对话框，提示语、按钮文字和确认回调来自Binder接口
 */
public class ReaperDialogActivity extends Activity {
    private static final String TAG = "ReaperDialogActivity";

    private String message;
    private String cancelBtnText;
    private String okBtnText;
    private TextView messageText;
    private TextView cancelText;
    private TextView okText;
    /**
     * Remote callback set in handleIntent and left null when no binder is found; package-private
     * so OkClickListener can reach it.
     */
    IAlertDialogInterface dialogInterface;
    public static final String BINDER_LISTENER_KEY = "binder_listener";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alert_dialog_activity);
        Intent intent = getIntent();
        // Exceptions escaping handleIntent, including any thrown by bindViews, are logged here so
        // onCreate itself does not fail.
        if (null != intent) {
            try {
                handleIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i(TAG, "handleIntent exception : " + e.getClass().getName());
            }
        }
    }

    private void handleIntent(Intent intent) {
        // The flag is set only while the keyguard is showing, so the dialog appears above the lock
        // screen then and acts as a normal window otherwise.
        if (KeyguardHelper.isScreenLocked(this)) {
            Logger.i(TAG, "screen is locked");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            Logger.i(TAG, "screen is not locked");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        try {
            Bundle bundle = intent.getExtras();
            // Returning early here, or at the null-interface check below, skips bindViews, so the
            // layout keeps its default texts and neither button gets a click listener.
            if (bundle == null) {
                Logger.w(TAG, " getExtras == NULL");
                return;
            }
            IBinder binder = BundleUtils.getBinder(bundle, BINDER_LISTENER_KEY);
            if (binder != null) {
                // Stub.asInterface gives a local object or a proxy; the three getters below are
                // then Binder calls that may throw.
                dialogInterface = IAlertDialogInterface.Stub.asInterface(binder);
            }

            if (dialogInterface == null) {
                Logger.w(TAG, " mInterface == NULL");
                return;
            }
            message = dialogInterface.getMessage();
            cancelBtnText = dialogInterface.getCancelBtnText();
            okBtnText = dialogInterface.getOkBtnText();

        } catch (Exception ex) {
            Logger.w(TAG, "handleIntent getExtras Exception:" + ex);
        }
        bindViews();
    }
    private void bindViews() {
        messageText = findViewById(R.id.message_text);
        messageText.setText(message);
        cancelText = findViewById(R.id.cancel_text);
        cancelText.setText(cancelBtnText);
        cancelText.setOnClickListener(new CancelClickListener(this));
        okText = findViewById(R.id.ok_text);
        okText.setText(okBtnText);
        okText.setOnClickListener(new OkClickListener(this));
    }

    static class CancelClickListener implements View.OnClickListener {
        final ReaperDialogActivity activity;

        CancelClickListener(ReaperDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class OkClickListener implements View.OnClickListener {
        final ReaperDialogActivity activity;

        OkClickListener(ReaperDialogActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                // If dialogInterface is null or the remote process has died, the exception is
                // caught and logged, and the activity still finishes below.
                activity.dialogInterface.onClickOk();
            } catch (Exception e) {
                Logger.w("ReaperDialogActivity", "onClickOk exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            activity.finish();
        }
    }
}
