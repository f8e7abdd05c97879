/*
 * Runs the launch screen: it requires consent in a policy dialog, every permission in PERMISSIONS
 * and, from Android M on, the system write-settings grant, then shows at most one splash ad before
 * starting TransferActivity. onResume works only after consent is stored as prompt status 1, and
 * the first focus gain calls initWithDialog, which picks the policy dialog, the write-settings
 * dialog or a delayed MSG_LOAD_AD. mHandler on the creating looper runs ad loading and a
 * MSG_START_MAIN_ACTIVITY fallback timer. startMainActivity and onResume read the shared
 * TransferApplication.isStartMainActivity flag to avoid launching after a refusal, and declining
 * most dialogs ends the process with System.exit.
 */
package com.qihoo360.transfer.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.os360.dotstub.DotStub;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.activity.UserLicenseAndPolicy;
import com.qihoo360.feichuan.util.OSUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.DotStubHelper;
import com.qihoo360.transfer.GlobalPreference;
import com.qihoo360.transfer.QdasHelper;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ReaperHelper;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.PermissionUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.xysdk.Utils;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.List;

/**
 * Splash 入口Activity
 */
public class SplashActivity extends BaseActivity {

    /**
     * Message codes handled by mHandler: the first leaves the splash, the second starts the ad
     * request.
     */
    private static final int                MSG_START_MAIN_ACTIVITY       = 0x0001;
    private static final int                MSG_LOAD_AD                   = 0x07D3;
    /**
     * Values compared with Settings.Global.ALWAYS_FINISH_ACTIVITIES; the disabled value is also
     * the default when the setting is absent or unreadable.
     */
    private static final int                DISABLED_ALWAYS_FINISH_ACTIVITIES = 0;
    private static final int                ENABLED_ALWAYS_FINISH_ACTIVITIES  = 1;
    private ImageView                       mSplashImageView              = null;
    /**
     * Touch coordinates recorded by the ad image's touch listener and handed to
     * AdInfo.onAdClicked; event floats are truncated to int.
     */
    private int                             upX;                                                                                   // 松开坐标x
    private int                             upY;                                                                                   // 松开坐标y
    private int                             downX;                                                                       // 按下坐标X
    private int                             downY;
    /**
     * Set on the first window focus gain so the startup check in onWindowFocusChanged runs only
     * once per activity instance.
     */
    private boolean                         hadShow                       = false;
    /**
     * Every permission here must be granted before the flow goes on; checked as a whole set in
     * onResume and in the policy dialog's agree handler.
     */
    private final static String[]           PERMISSIONS                   = new String[] { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * Log tag for the ad request and for the background app-list load.
     */
    private static final String             TAG                           = "ADTask";

    private static final int                REQUEST_CODE_PERMISSIONS      = 1002;
    /**
     * Fetched from ReaperHelper on the first ad request and reused; may stay null, in which case
     * no ad is requested.
     */
    private ReaperApi                       mReaperApi                    = null;
    /**
     * Bound in initAdAbroad; null until then, so showSplashAd checks it before making it visible.
     */
    private TextView                        mSkipView                     = null;
    /**
     * False until the first system permission request; afterwards a resume with missing
     * permissions no longer re-requests and only shows the settings prompt if mGoToSetPermission
     * is set.
     */
    private boolean                         mPermissionRequested          = false;
    /**
     * Built once by initWriteSettingDialog and reused by every showPermissionDialog call.
     */
    private QKAlertDialog mWriteSettingDialog;
    /**
     * Milliseconds after the ad request before the fallback timer leaves the splash without an ad.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so both
     * messages run on the UI thread; onDestroy clears all of them.
     */
    private final Handler                   mHandler                      = new Handler(Looper.myLooper()) {
                                                                              @Override
                                                                              public void handleMessage(Message msg) {
                                                                                  switch (msg.what) {
                                                                                      case MSG_START_MAIN_ACTIVITY:
                                                                                          startMainActivity();
                                                                                          break;
                                                                                      case MSG_LOAD_AD:
                                                                                          initAdAbroad();
                                                                                          break;
                                                                                  }
                                                                              }
                                                                          };

    /**
     * Wires the skip button, requests an ad for slot "1294" and arms the 5000 ms fallback.
     * Example: if the ad arrives after 1 s, showSplashAd replaces the timer with 3 s, so the
     * splash leaves at about 4 s; if the request fails, onFailed leaves at once.
     */
    private void initAdAbroad() {
        QdasUtil.clickEventByTag("advertisement_reqest");
        mSkipView = (TextView) findViewById(R.id.skip);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QdasUtil.clickEventByTag("ad_skip");
                startMainActivity();
            }
        });
        requestNativeAd("1294");
        // Removing first keeps repeated calls from stacking several pending fallback timers.
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, TIMEOUT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false for the first back key-down keeps it from the activity's own key
        // handling; repeats, key-up and other keys go through super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so base-class setup already sees the flag cleared.
        TransferApplication.mIsOld = false;
        super.onCreate(savedInstanceState);
        // Cleared on every launch; true means the splash should finish without opening
        // TransferActivity, as the policy cancel button sets it.
        TransferApplication.isStartMainActivity = false;
        Log.i("SplashActivity", "onCreate");
        // Fullscreen only on screens without a notch, so notch devices keep their status bar area.
        if (!OSUtils.isFringeScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏,刘海屏不全屏
        }
        setStatusBarTransparent();
        // Removes the window background so only the layout draws behind the splash image.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_splash_abroad);
        mSplashImageView = (ImageView) findViewById(R.id.splash_img);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending fallback or ad-load message so nothing starts TransferActivity after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 通过dialog进行 流程管控
     */
    private void initWithDialog() {
        // No stored consent shows the policy dialog; with consent, Android M and later without the
        // write grant shows the write-settings dialog; otherwise MSG_LOAD_AD is posted 300 ms
        // later. Below M the write grant is not checked.
        if (TransferApplication.getInstance().isHadWritePre()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getApplication())) {
                    showPermissionDialog();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 300);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 300);
            }
        } else {
            showPolicyDialog();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        // Only answers the request sent with REQUEST_CODE_PERMISSIONS; PermissionUtils sorts the
        // result into granted, denied but askable, or denied with "don't ask again".
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override public void onHasPermission() {
                    // All granted: starts the business-card loading and re-enters the consent and
                    // write-settings checks.
                    TransferApplication.getInstance().startLoadAllBusinessCardTask();
                    initWithDialog();

                }

                @Override public void onUserHasAlreadyTurnedDown(String... permission) {
                    // Asks again for just the denied permissions, so this repeats until they are
                    // granted or permanently refused.
                    PermissionUtils.checkAndRequestMorePermissions(SplashActivity.this, permission,
                            REQUEST_CODE_PERMISSIONS, null);
                }

                @Override public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // Permanently refused permissions can only be granted in system settings, so
                    // the settings dialog is shown.
                    showGoOpenPermission();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Prompt status 1 is stored by the policy agree button; before that, permission logic is
        // skipped and the first focus gain brings up the policy dialog.
        int promptStatus = GlobalPreference.get().getPromptStatus(this);
        if (promptStatus == 1) {
            if (!PermissionUtils.checkIsAllAllow(this, PERMISSIONS)) {
                // The first resume requests the permissions; later resumes, such as returning from
                // system settings, only re-show the settings prompt if the user went there from
                // it.
                if (!mPermissionRequested) {
                    PermissionUtils.checkAndRequestMorePermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS, null);
                } else {
                    if (mGoToSetPermission) {
                        showGoOpenPermission();
                    }
                }
                mPermissionRequested = true;
                // super.onResume must still run on this early return; the isStartMainActivity
                // check below is skipped while permissions are missing.
                super.onResume();
                return;
            } else {
                // All permissions granted: on M and later the write grant is checked before
                // continuing, and initWithDialog repeats that check itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getApplication())) {
                        showPermissionDialog();
                    } else {
                        initWithDialog();
                    }
                } else {
                    initWithDialog();
                }
            }
        }
        try {
            // A set flag means the user refused or the flow already ended, so this splash closes
            // instead of staying on screen.
            if (TransferApplication.isStartMainActivity) {
                finish();
            }
        } catch (Exception e) {
            Log.e("SplashActivity", "[onResume][Exception]" + e);
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("SplashActivity", "onWindowFocusChanged  hasFocus = " + hasFocus + " hadShow = " + hadShow);
        // Focus losses and every gain after the first return early. Example: a dialog takes focus
        // and gives it back on dismiss; hadShow is already true, so the checks don't run twice.
        if (hasFocus) {
            if (!hadShow) {
                hadShow = true;
            } else {
                return;
            }

        } else {
            return;
        }
        boolean alwaysCheck = false;
        int setting = DISABLED_ALWAYS_FINISH_ACTIVITIES;
        try {
            // Any error reading the setting is swallowed, leaving the disabled default and the
            // normal flow.
            setting =Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, DISABLED_ALWAYS_FINISH_ACTIVITIES);
            if (ENABLED_ALWAYS_FINISH_ACTIVITIES == setting) { // 开启
                alwaysCheck = true;
            }
        } catch (Throwable e) {
        }
        // With the always-finish developer option on, a tip dialog is shown whose buttons continue
        // the flow; otherwise the flow continues at once.
        if (alwaysCheck && setting == ENABLED_ALWAYS_FINISH_ACTIVITIES) {
            AlwaysFinishTipDialog dialog = new AlwaysFinishTipDialog(this);
            dialog.show();
        } else {
            initWithDialog();
        }
    }

    /**
     * Set when the user taps "go to settings" in OpenPermissionDialog; lets the next resume
     * re-show that dialog while permissions are still missing.
     */
    private boolean         mGoToSetPermission        = false;

    private void showGoOpenPermission() {
        // A new dialog is built on each call.
        OpenPermissionDialog dialog = new OpenPermissionDialog(this);
        dialog.show();
    }

    /**
     * Prompt for permanently refused permissions: the positive button opens the app's system
     * settings, while cancel, back and outside touches end the process.
     */
    private class OpenPermissionDialog {

        private Context mContext;

        OpenPermissionDialog(Context context) {
            mContext = context;
        }

        public void show() {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(mContext);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.permission_check_failed);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.setPositiveButton(R.string.goto_set, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Set before leaving for settings so the resume on return shows this prompt
                    // again if permissions are still missing.
                    mGoToSetPermission = true;
                    PermissionUtils.toAppSetting(TransferApplication.getInstance());
                }
            });
            QKAlertDialog qkAlertDialog = builder.create();
            // Outside touches can't dismiss it, so only a button or back ends the dialog.
            qkAlertDialog.setCanceledOnTouchOutside(false);
            qkAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            qkAlertDialog.show();
        }
    }

    /**
     * Consent dialog whose message carries two clickable links; agreeing stores prompt status 1
     * and continues, cancelling or pressing back ends the process.
     */
    private class PolicyDialog {

        private Context mContext;

        PolicyDialog(Context ctx) {
            mContext = ctx;
        }

        /**
         * Returns the start and end of the first occurrence of targetString. Example: "see policy"
         * and "policy" give {4, 10}.
         */
        private int[] getIndex(String tagString, String targetString) {
            int start = tagString.indexOf(targetString);
            return new int[] { start, start + targetString.length() };
        }

        private TextView initTextViewContent() {
            String about_doc = getString(R.string.about_user_doc);
            String policy = getString(R.string.cta_dialog_privacy_policy);
            String tips3 = getResources().getString(R.string.statement_tip3);
            // The policy name fills the first placeholder and the user-document name the second,
            // matching the format string's order.
            tips3 = String.format(tips3, policy, about_doc);
            String tips1 = getString(R.string.statement_tip1);
            String storage = getString(R.string.user_storage);
            String location = getString(R.string.user_location);
            String phone = getString(R.string.user_phone);
            String camera = getString(R.string.user_camera);
            String userMessage = getString(R.string.user_message);
            String contact = getString(R.string.user_contact);
            String microphone = getString(R.string.user_microphone);
            // Seven permission labels fill statement_tip1 in this order.
            tips1 = String.format(tips1, storage, location, phone, camera, userMessage, contact, microphone);

            String tips2 = getString(R.string.statement_tip2);
            String user_device_info = getString(R.string.user_device_info);
            String IMEI = getString(R.string.user_IMEI);
            String deviceId = getString(R.string.user_mac);
            String model = getString(R.string.user_device_model);
            String brand = getString(R.string.user_manufacturer);
            String language = getString(R.string.user_language);
            String network = getString(R.string.user_operactor);
            String version = getString(R.string.user_android_version);
            String ration = getString(R.string.user_resolution);
            String user_rom_info = getString(R.string.user_system_version);
            String user_app_version = getString(R.string.user_app_version);
            // Ten device-information labels fill user_device_info in this order.
            user_device_info = String.format(user_device_info, IMEI, deviceId, model, brand, language, network, version, ration,
                    user_rom_info, user_app_version);

            String user_network = getString(R.string.user_network_info);

            // Sections are joined with newlines and end with blank lines, giving space below the
            // text inside the dialog.
            String content = getString(R.string.statement_tip0) + "\n" + tips1 + "\n" + tips2 + "\n" + user_device_info + "\n"
                    + user_network + "\n" + tips3 + "\n\n\n\n";
            getString(R.string.cta_dialog_content);

            // Marks the user-document and policy names in the full content as colored clickable
            // links.
            SpannableStringBuilder spa2 = spannableString(content, about_doc, policy);
            TextView message = new TextView(mContext);
            int verticalPadding = com.qihoo360.feichuan.util.Utils.dip2px(mContext, 12);
            int horizontalPadding = com.qihoo360.feichuan.util.Utils.dip2px(mContext, 16);
            message.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // LinkMovementMethod is what lets the ClickableSpan objects receive taps inside this
            // TextView.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            // Lines get 3 px of extra spacing plus a 1.5 multiplier.
            message.setLineSpacing(3, 1.5f);
            message.setText(spa2);
            return message;
        }

        /**
         * Each range needs its own ForegroundColorSpan, since setting one span object twice on a
         * Spannable moves it rather than copying it.
         */
        private SpannableStringBuilder spannableString(String content, String license, String privacyPolicy) {
            SpannableStringBuilder spa = new SpannableStringBuilder();
            spa.append(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4599F7"));

            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#4599F7"));

            // Positions are looked up in the whole content, so each link lands on the first place
            // that name appears.
            int license_indexs[] = getIndex(content, license);
            // Type 0 goes with the user-document span and 1 with the policy span; both are passed
            // to UserLicenseAndPolicy.viewLicenseOrPolicy.
            MyClickableSpan license_span = new MyClickableSpan(0);

            int policy_indexs[] = getIndex(content, privacyPolicy);
            MyClickableSpan policy_span = new MyClickableSpan(1);

            // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join it, while text inserted
            // at its start does not.
            spa.setSpan(license_span, license_indexs[0], license_indexs[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spa.setSpan(colorSpan, license_indexs[0], license_indexs[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            spa.setSpan(policy_span, policy_indexs[0], policy_indexs[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spa.setSpan(colorSpan1, policy_indexs[0], policy_indexs[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spa;
        }

        public void show() {
            TextView message = initTextViewContent();
            message.setTextColor(Color.BLACK);
            QKAlertDialog builder = new QKAlertDialog.Builder(mContext).setTitle(getString(R.string.cta_prompt)).setView(message)
                    .setPositiveButton(R.string.cta_agree, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores consent so later resumes run the permission checks in
                            // onResume.
                            GlobalPreference.get().setPromptStatus(SplashActivity.this, 1);
                            // The app list loads on a background executor; any Throwable is only
                            // logged.
                            GlobalThread.threadExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DotStubHelper.get().loadAppList(SplashActivity.this.getApplication());
                                    } catch (Throwable e) {
                                        Log.e(TAG, "[doInitImageLoader][Throwable]" + e);
                                    }
                                }
                            });
                            // Agreeing does not finish the activity while permissions or the
                            // write-settings grant are missing: the request result or the next
                            // onResume carries the flow on. With every permission and that grant,
                            // TransferActivity starts at once and no ad is requested.
                            if (!PermissionUtils.checkIsAllAllow(SplashActivity.this, PERMISSIONS)) {
                                if (!mPermissionRequested) {
                                    PermissionUtils.checkAndRequestMorePermissions(SplashActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS, null);
                                } else {
                                    if (mGoToSetPermission) {
                                        showGoOpenPermission();
                                    }
                                }
                                mPermissionRequested = true;
                                return;
                            }
                            // With every permission present: clears the exit flag, starts card
                            // loading, enables DotStub logging and initialises Qdas before the
                            // write-settings check.
                            TransferApplication.isStartMainActivity = false;
                            TransferApplication.getInstance().startLoadAllBusinessCardTask();
                            DotStub.getInstance(SplashActivity.this).setLogEnable(true);
                            QdasHelper.get().initQdas();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !Settings.System.canWrite(getApplication())) {
                                showPermissionDialog();
                                return;
                            }
                            // TransferActivity starts before this activity finishes, and DotStub
                            // initialisation runs last.
                            launchTransfer();
                            SplashActivity.this.finish();
                            DotStubHelper.get().dotStubInit(SplashActivity.this.getApplication());
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag stops any later onResume or startMainActivity from opening
                            // TransferActivity while the process shuts down.
                            TransferApplication.isStartMainActivity = true;
                            SplashActivity.this.finish();
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // A 200 ms pause on a separate thread lets finish take
                                        // effect before System.exit ends the process.
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    System.exit(0);
                                }
                            }).start();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back dismisses to cancel, which ends the process as cancelling does.
                            System.exit(0);
                        }
                    }).create();
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        }
    }

    /**
     * Link span that opens the user document or policy screen chosen by its type.
     */
    private class MyClickableSpan extends ClickableSpan {

        private final int mType;

        MyClickableSpan(int type) {
            mType = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            UserLicenseAndPolicy.viewLicenseOrPolicy(SplashActivity.this, mType);
        }
    }

    /**
     * Warning shown when the always-finish developer option is on; "continue", back and a failed
     * settings launch all resume initWithDialog. After a successful jump to developer settings,
     * any continuation comes from onResume.
     */
    private class AlwaysFinishTipDialog {
        private final Context mContext;

        AlwaysFinishTipDialog(Context ctx) {
            mContext = ctx;
        }

        public void show() {
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(mContext);
            builder.setTitle(getString(R.string.prompt));
            builder.setMessage(getString(R.string.promote_tips_no_save));
            builder.setPositiveButton(R.string.goto_set, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Devices without a developer-settings screen throw here; the catch shows
                        // a toast and continues the flow.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        startActivity(i);
                    } catch (Throwable e) {
                        Toast.makeText(mContext, R.string.promote_tips_no_save_exception, Toast.LENGTH_SHORT).show();
                        initWithDialog();
                    }
                }
            });
            builder.setNegativeButton(R.string.gocontinue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    initWithDialog();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    initWithDialog();
                }
            });
            QKAlertDialog qkAlertDialog = builder.create();
            qkAlertDialog.setCanceledOnTouchOutside(false);
            qkAlertDialog.show();
        }
    }

    private void showPolicyDialog() {
        // A new dialog is built on each call.
        PolicyDialog dialog = new PolicyDialog(this);
        dialog.show();
    }

    private void initWriteSettingDialog() {
        // Agree opens the system write-settings screen for this package; cancel and back end the
        // process.
        mWriteSettingDialog = new QKAlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.transfer_permission_tip))
                .setPositiveButton(R.string.cta_agree,
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isRequestWriteSettingPermission = true;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The "package:" URI points the screen at this app's own entry.
                                intent.setData(Uri.parse("package:" + SplashActivity.this.getPackageName()));
                                // NEW_TASK starts the settings screen in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        System.exit(0);
                    }
                }).create();
        mWriteSettingDialog.setCanceledOnTouchOutside(false);
    }

    private void showPermissionDialog() {
        // The dialog is built on first use and reused for later calls.
        if (mWriteSettingDialog == null) {
            initWriteSettingDialog();
        }
        mWriteSettingDialog.show();
    }

    private boolean isRequestWriteSettingPermission = false;

    private void launchTransfer() {
        Intent intent = new Intent();
        // Explicit intent naming TransferActivity.
        intent.setClass(SplashActivity.this, TransferActivity.class);
        startActivity(intent);
    }

    private void launchTransferWithAnim() {
        launchTransfer();
        // Must follow startActivity so the custom enter and exit animations apply to this
        // transition.
        SplashActivity.this.overridePendingTransition(R.anim.appear_anim, R.anim.dismiss_anim);

    }

    /**
     * 启动首页Activity
     */
    private void startMainActivity() {
        // Several callers can reach this: skip, ad click, ad failure and the fallback timer;
        // clearing the timer stops a second launch from a pending message.
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        // A set flag means the user refused, so nothing is launched.
        if (!TransferApplication.isStartMainActivity) {
            launchTransferWithAnim();
            finish();
        }
    }

    private void requestNativeAd(String slotId) {
        // Fetched lazily and kept in a field for later calls.
        if (mReaperApi == null) {
            mReaperApi = ReaperHelper.get().getReaperApi();
        }
        if (mReaperApi == null) {
            // No API means no ad; the fallback timer armed in initAdAbroad still leaves the
            // splash.
            Log.e(TAG, "[TAG_AD]reaperApi is null");
            return;
        }
        mReaperApi.getAdRequester(slotId, new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(String slotId, List<AdInfo> adInfoList) {
                // A null list only logs and returns; the fallback timer then leaves the splash.
                if (adInfoList == null) {
                    Log.e(TAG, " on success ads but ad is null");
                    return;
                }
                // Only the first ad is shown; an empty list shows nothing and leaves the fallback
                // timer to act.
                for (AdInfo adInfo : adInfoList) {
                    Log.i(TAG, "on success ad uuid ==> " + adInfo.getUuid());
                    showSplashAd(adInfo);
                    break;
                }
            }

            @Override
            public void onFailed(String slotId, String errorMessage) {
                // A failed request leaves the splash at once instead of waiting out the timer.
                startMainActivity();
            }
        }, true).requestAd();
    }

    private void showSplashAd(final AdInfo adInfo) {
        // Without the image view, a file or a URL there is nothing to show, so the earlier
        // fallback timer stays in charge.
        if (mSplashImageView == null) {
            return;
        }
        File cacheFile = adInfo.getImgFile();
        String imgUrl = adInfo.getImgUrl();
        if (cacheFile == null && TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Replaces the 5000 ms fallback with a 3000 ms display time counted from when the ad is
        // shown.
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 3000L);
        // 加载图片
        Utils.getInstance().loadImage(this, adInfo, cacheFile, imgUrl, mSplashImageView);
        // 记录下当前点击的位置
        mSplashImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up positions are kept for the click report below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 记录按下坐标
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) { // 记录松开坐标
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                }
                // Returning false leaves the event unconsumed so the click listener still fires.
                return false;
            }
        });
        mSplashImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the splash first, then records the event and reports the click with the
                // stored touch coordinates.
                startMainActivity();
                QdasUtil.clickEventByTag("ad_request_enter");
                adInfo.onAdClicked(null, mSplashImageView, downX, downY, upX, upY);
            }
        });
        // The skip button becomes visible only once an ad is actually shown.
        if (mSkipView != null) {
            mSkipView.setVisibility(View.VISIBLE);
        }
        // Display event logged after the image load begins and listeners are set.
        QdasUtil.clickEventByTag("ad_display");
    }

}
