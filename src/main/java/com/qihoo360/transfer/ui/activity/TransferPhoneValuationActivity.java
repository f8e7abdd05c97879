/*
 * Shows the phone valuation screen, whose looping phone animation runs from onResume to onPause,
 * with an assess button wired to ValuationAssessClickListener. Each resume checks the gotoerase
 * preference and, when it is set, switches the parent MainTabActivity to the erase tab and clears
 * the flag. Back handling mirrors the erase screen: a dialog while downloads are queued, otherwise
 * a two-press exit within 2 s.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TransferPhoneValuationActivity extends Activity {
    /**
     * Set by a first back press; a second press while it is still true exits the app.
     */
    static boolean exitPending = false;
    private static Handler exitHandler = new ValuationHandler();

    private ImageView animImage;

    /**
     * Checks only the end of the locale's language code, so a code of zh matches.
     */
    boolean isChinese() {
        return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /**
     * Shows a fixed English notice with a single confirm button; touching outside doesn't dismiss
     * it, and cancelling goes to ValuationDismissListener.
     */
    void showUnsupportedAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                TransferPhoneValuationActivity.this, 5);
        builder.setTitle("Remind");
        builder.setMessage("The area does not support recycling.Thank you!");
        builder.setPositiveButton(R.string.transfer_phone_valuation_activity_0b004f,
                new ValuationNoOpClickListener(
                        TransferPhoneValuationActivity.this));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new ValuationDismissListener(
                TransferPhoneValuationActivity.this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_valuation_activity);
        HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());

        getWindow().setBackgroundDrawable(null);

        animImage = (ImageView) findViewById(R.id.phone_icon);
        View assess = findViewById(R.id.valuation_btn);
        assess.setOnClickListener(new ValuationAssessClickListener(
                TransferPhoneValuationActivity.this));
    }

    @Override
    protected void onDestroy() {
        // Closing this screen ends the whole process via System.exit.
        System.exit(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DownloadTaskDb db = DownloadTaskDb.getInstance(TransferApplication
                    .getInstance());
            List downloadUrls = db.getAllDownloadUrls();
            if (downloadUrls != null && downloadUrls.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        TransferPhoneValuationActivity.this,
                        5);
                builder.setTitle(getString(R.string.transfer_exit_title));
                builder.setMessage(getString(R.string.transfer_exit_message));
                builder.setPositiveButton(getString(R.string.btn_wait),
                        new ValuationDownloadClickListener(
                                TransferPhoneValuationActivity.this));
                builder.setNegativeButton(getString(R.string.btn_continue),
                        new ValuationExitClickListener(
                                TransferPhoneValuationActivity.this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new ValuationCancelListener(
                        TransferPhoneValuationActivity.this));
                dialog.show();
            } else if (!exitPending) {
                exitPending = true;
                Toast.makeText(getApplicationContext(),
                        getString(R.string.transfer_exit_again),
                        Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                Log.e("TransferPhoneValuationActivity", "exit application");
                // One Intent is reused; setClass retargets it before each stopService call, so
                // both services are stopped in turn.
                Intent serviceIntent = new Intent();
                stopService(serviceIntent.setClass(
                        TransferPhoneValuationActivity.this,
                        BackgroundTransferService.class));
                stopService(serviceIntent.setClass(
                        TransferPhoneValuationActivity.this,
                        AutoInstallAppService.class));
                SDKManager.free();
                finish();
            }
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }

    @Override
    protected void onPause() {
        // Stopping the animation here pairs with onResume, which loads and starts it again on
        // every return.
        animImage.clearAnimation();
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onPause(TransferPhoneValuationActivity.this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Animation anim = AnimationUtils.loadAnimation(
                TransferPhoneValuationActivity.this, R.anim.common_phone_anim);
        animImage.startAnimation(anim);
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onResume(TransferPhoneValuationActivity.this);
        }
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(TransferPhoneValuationActivity.this);
        // gotoerase is one-shot: it is reset with commit right after the tab switch, so later
        // resumes stay on this tab.
        boolean gotoErase = sp.getBoolean("gotoerase", false);
        if (gotoErase) {
            // Assumes this screen is embedded in a MainTabActivity; the cast fails under any other
            // parent.
            MainTabActivity mainTabActivity = (MainTabActivity) getParent();
            mainTabActivity.selectEraseTab();
            PreferenceManager
                    .getDefaultSharedPreferences(TransferPhoneValuationActivity.this)
                    .edit().putBoolean("gotoerase", false).commit();
        }
    }
}
