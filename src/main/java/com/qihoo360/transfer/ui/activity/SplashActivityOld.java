/*
 * Gates app startup behind a consent and permission flow, then shows an optional splash ad before
 * opening TransferActivity. On first window focus it warns if the system always-finish-activities
 * option is on, then calls initWithDialog, which shows a policy dialog until consent is recorded,
 * checks runtime and write-settings permissions, and finally posts MSG_LOAD_AD. That message
 * requests a native ad and arms a 5-second fallback; a shown ad shortens it to 3 seconds, and the
 * skip view, an ad click and a failed request also lead to startMainActivity. mHandler is the
 * shared main-thread timer, cleared in onDestroy. Refusing consent or any required permission
 * dialog ends the process with System.exit.
 */
package com.qihoo360.transfer.ui.activity;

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
import androidx.annotation.RequiresApi;

import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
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
 * 启动页面
 *
 */
public class SplashActivityOld extends BaseActivity {

    /**
     * Tag for the ad request log lines and for errors from the background initialisation started
     * by MSG_LOAD_AD.
     */
    private static final String TAG = "ADTask";

    /**
     * Fallback timer message: posted with a delay so the main screen opens even if the ad never
     * arrives or is never dismissed.
     */
    private static final int MSG_START_MAIN_ACTIVITY = 0x01;
    /**
     * Posted by initWithDialog with a 300 ms delay once consent and every permission are in place;
     * handling it starts the ad request.
     */
    private static final int MSG_LOAD_AD = 2003;

    /**
     * Runtime permissions checked in onResume, initWithDialog and the policy agree button; all
     * must be granted before the ad step runs.
     */
    private static final String[] PERMISSIONS = PermissionUtils.PERMISSIONS;
    /**
     * Re-requests in onRequestPermissionsResult reuse this code, so every retry's result comes
     * back to the same branch.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1002;

    private ImageView mSplashImageView = null;

    /**
     * Makes the first-focus check in onWindowFocusChanged run only once per activity instance.
     */
    private boolean hadShow = false;
    /**
     * Touch coordinates recorded by the ad image's touch listener and passed to onAdClicked when
     * the image is clicked.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    /**
     * Fetched lazily from ReaperHelper on the first ad request and reused afterwards.
     */
    private ReaperApi mReaperApi = null;
    /**
     * Stays null until initAdAbroad looks it up, which is why showSplashAd checks it before making
     * it visible.
     */
    private TextView mSkipView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TransferApplication.mIsOld = false;
        super.onCreate(savedInstanceState);
        // Clears the static flag so a true value left from an earlier run does not make onResume
        // finish this screen or startMainActivity skip the launch.
        TransferApplication.isStartMainActivity = false;
        Log.i("SplashActivity2" , "onCreate");
        // Full-screen mode is only applied on screens without a cutout; the status bar is made
        // transparent in both cases.
        if (!OSUtils.isFringeScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setStatusBarTransparent();
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_splash_abroad);
        mSplashImageView = findViewById(R.id.splash_img);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 5 s/3 s timers and any queued MSG_LOAD_AD so none of them can launch
        // TransferActivity after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs when MSG_LOAD_AD is handled: wires the skip button, starts the ad request, then arms
     * the fallback timer, which is reset first so repeated calls leave one pending message.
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
        // 超时后进入主界面
        mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
        // If an ad image is shown, showSplashAd replaces this 5 s timer with a 3 s one counted
        // from the moment the ad arrived.
        mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 5000);
    }

    /**
     * The field initialiser runs on the thread that creates the activity, the main thread, so
     * handleMessage and everything it calls runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_MAIN_ACTIVITY:
                    startMainActivity();
                    break;
                case MSG_LOAD_AD:
                    initAdAbroad();
                    // DotStubHelper setup runs on the shared background executor; any Throwable is
                    // only logged, so a failure there does not stop the splash flow.
                    GlobalThread.threadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DotStubHelper.get().dotStubInit(getApplication());
                                DotStubHelper.get().loadAppList(getApplication());
                            } catch (Throwable t) {
                                Log.e(TAG, "[doInitImageLoader][Throwable]" + t);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Several triggers can reach here (timer, skip, ad click, ad failure); the launch is skipped
     * whenever TransferApplication.isStartMainActivity is already true, as set by the policy
     * dialog's cancel button.
     */
    private void startMainActivity() {
        if (!TransferApplication.isStartMainActivity) {
            launchTransferWithAnim();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first back-key down is returned as unhandled without reaching super, so it never
        // gets to the activity's own key handling; repeats and other keys go through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * After the first request, later resumes stop re-requesting; they show the settings dialog
     * only if the user has already been sent to app settings (mGoToSetPermission).
     */
    private boolean mPermissionRequested = false;
    private boolean mGoToSetPermission = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils sorts the result into all granted, denied but askable again, or denied
        // with "don't ask again".
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            PermissionUtils.onRequestMorePermissionsResult(this, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    // With every permission granted, loading starts and initWithDialog continues
                    // to the write-settings check and the ad step.
                    TransferApplication.getInstance().startLoadAllBusinessCardTask();
                    initWithDialog();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // Asks again at once with the same request code, so this callback repeats
                    // until the user grants or ticks "don't ask again".
                    PermissionUtils.checkAndRequestMorePermissions(SplashActivityOld.this, permission, REQUEST_CODE_PERMISSIONS, null);
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // The system will no longer show the prompt, so the only way forward is the
                    // dialog that sends the user to app settings.
                    showGoOpenPermission();
                }
            });
        }

    }

    @Override
    protected void onResume() {

        // The status becomes 1 only when the policy dialog's agree button is pressed; before that,
        // onResume skips the permission checks and the flow is started from onWindowFocusChanged.
        if (GlobalPreference.get().getPromptStatus(this) == 1) { //是否同意初始化弹框
            //权限申请弹窗
            if (!PermissionUtils.checkIsAllAllow(this, PERMISSIONS)) {
                // This branch also runs when the user returns from app settings without granting,
                // re-showing the settings dialog.
                if (!mPermissionRequested) {
                    PermissionUtils.checkAndRequestMorePermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS, null);
                } else if (mGoToSetPermission) {
                    showGoOpenPermission();
                }
                mPermissionRequested = true;
                // super.onResume must still be called on this early return, or the framework
                // throws for the missing super call.
                super.onResume();
                return;

            }
            // Settings.System.canWrite exists only from API 23; older versions go straight to
            // initWithDialog.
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
        try {
            // The policy dialog's cancel button sets this flag before finishing, so a resume after
            // that closes the screen again.
            if (TransferApplication.isStartMainActivity) {
                finish();
            }
        } catch (Exception e) {
            Log.e("SplashActivity2" , "[onResume][Exception]" + e);
        }
        super.onResume();
    }



    /**
     * One instance is kept in mOpenPermissionDialog; show returns early while its dialog is
     * visible, so repeated resumes do not stack dialogs.
     */
    private class OpenPermissionDialog {
        private QKAlertDialog mOpenDialog;
        private Context mContext;

        OpenPermissionDialog(Context context) {
            mContext = context;
        }

        public void show() {
            if (mOpenDialog != null && mOpenDialog.isShowing()) {
                return;
            }
            QKAlertDialog.Builder builder = new QKAlertDialog.Builder(mContext);
            builder.setTitle(R.string.prompt);
            builder.setMessage(R.string.permission_check_failed);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without the required permissions the app does not continue; cancelling ends
                    // the process.
                    System.exit(0);
                }
            });
            builder.setPositiveButton(R.string.goto_set, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks that the user went to settings, so the next onResume re-shows this
                    // dialog if permissions are still missing.
                    mGoToSetPermission = true;
                    PermissionUtils.toAppSetting(TransferApplication.getInstance());

                }
            });
            mOpenDialog = builder.create();
            // Outside taps are ignored; the back key still cancels the dialog, which also exits
            // the process.
            mOpenDialog.setCanceledOnTouchOutside(false);
            mOpenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.exit(0);
                }
            });
            mOpenDialog.show();
        }
    }



    private OpenPermissionDialog mOpenPermissionDialog;

    /**
     * Creates the dialog wrapper on first use and reuses it afterwards.
     */
    private void showGoOpenPermission() {
        if (mOpenPermissionDialog == null) {
            mOpenPermissionDialog = new OpenPermissionDialog(this);
        }
        mOpenPermissionDialog.show();
    }

    private QKAlertDialog mWriteSettingDialog;

    /**
     * Central gate called from window focus, onResume, the permission result and the always-finish
     * dialog: first consent, then write-settings, then runtime permissions, and only then the ad
     * step.
     */
    private void initWithDialog() {
        if (!TransferApplication.getInstance().isHadWritePre()) {
            showPolicyDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !Settings.System.canWrite(getApplication())) {
                showPermissionDialog();
                return;
            }
            if (!PermissionUtils.checkIsAllAllow(this, PERMISSIONS)) {
                // Returns silently here; requesting the missing permissions is handled by onResume
                // and the policy dialog.
                return;
            }
            // Both onResume and the focus callback can reach this point; removing the pending
            // message first means the ad step runs only once.
            mHandler.removeMessages(MSG_LOAD_AD);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, 300);
        }
    }

    /**
     * Builds the write-settings dialog on first use and shows the same instance afterwards.
     */
    private void showPermissionDialog() {
        if (mWriteSettingDialog == null) {
            initWriteSettingDialog();
        }
        mWriteSettingDialog.show();
    }

    private boolean isRequestWriteSettingPermission = false;
    private void initWriteSettingDialog() {
        mWriteSettingDialog = new QKAlertDialog.Builder(this)
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.transfer_permission_tip))
                .setPositiveButton(R.string.cta_agree , new DialogInterface.OnClickListener() {
                    // Every caller of showPermissionDialog first checks for API 23 or later, so
                    // this button never runs on an older version.
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isRequestWriteSettingPermission = true;
                        // Opens the system write-settings screen for this package; when the user
                        // comes back, onResume checks canWrite again.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + SplashActivityOld.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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
                })
                .create();
        // Outside taps are ignored, so the only ways out are the two buttons or back, and the
        // latter two exit the process.
        mWriteSettingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("SplashActivity2" , "onWindowFocusChanged  hasFocus = " + hasFocus + " hadShow = " + hadShow);
        //首次获得焦点时，检查是否设置了不保留活动
        if (hasFocus && !hadShow) {
            hadShow = true;
            int value = 0;
            try {
                // Any failure reading the global setting leaves value at 0, which is treated as
                // the option being off.
                value = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            } catch (Throwable e) {
            }
            // When the option is on, the tip dialog is shown and its buttons lead back to
            // initWithDialog; otherwise the flow continues at once.
            if (ENABLED_ALWAYS_FINISH_ACTIVITIES == value) {
                new AlwaysFinishTipDialog(this).show();
            } else {
                initWithDialog();
            }
        }
    }

    private static final int DISABLED_ALWAYS_FINISH_ACTIVITIES = 0;
    /**
     * The value the global always-finish-activities setting holds when the option is switched on.
     */
    private static final int ENABLED_ALWAYS_FINISH_ACTIVITIES = 1;

    /**
     * A new dialog is built each time show is called; every way out except a successful jump to
     * developer settings continues with initWithDialog.
     */
    private class AlwaysFinishTipDialog {
        private final Context mContext;

        AlwaysFinishTipDialog(Context context) {
            mContext = context;
        }

        public void show() {
            QKAlertDialog dialog = new QKAlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.prompt))
                    .setMessage(getString(R.string.promote_tips_no_save))
                    .setPositiveButton(R.string.goto_set, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                                startActivity(intent);
                            } catch (Throwable t) {
                                // If the developer settings screen cannot be opened, the user is
                                // told and startup continues anyway.
                                Toast.makeText(mContext, R.string.promote_tips_no_save_exception, Toast.LENGTH_SHORT).show();
                                initWithDialog();
                            }
                        }
                    })
                    .setNegativeButton(R.string.gocontinue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initWithDialog();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            initWithDialog();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * Asks the ad SDK for one native ad for the given position; if no ReaperApi is available the
     * request is skipped and the 5 s timer opens the main screen.
     */
    private void requestNativeAd(String adPosId) {
        if (mReaperApi == null) {
            mReaperApi = ReaperHelper.get().getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "[TAG_AD]reaperApi is null");
            return;
        }
        // 构建请求对象并请求广告
        mReaperApi.getAdRequester(adPosId, new AdRequester.AdRequestCallback() {
            @Override
            public void onSuccess(String s, List<AdInfo> list) {
                // A null list is only logged; an empty list skips the loop. In both cases the
                // pending timer still opens the main screen.
                if (list == null) {
                    Log.e(TAG, " on success ads but ad is null");
                    return;
                }
                // Only the first ad is used: the loop returns right after showing it.
                for (AdInfo ad: list) {
                    Log.i(TAG, "on success ad uuid ==> " + ad.getUuid());
                    showSplashAd(ad);
                    return;
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                // A failed request opens the main screen at once instead of waiting for the timer.
                startMainActivity();
            }
        }, true).requestAd();
    }

    /**
     * Shows the ad only when it has an image file or a non-empty URL; otherwise nothing changes
     * and the 5 s timer stays pending.
     */
    private void showSplashAd(final AdInfo adInfo) {
        if(mSplashImageView == null) {
            return;
        }
        File imgFile = adInfo.getImgFile();
        String imgUrl = adInfo.getImgUrl();
        if (imgFile != null || !TextUtils.isEmpty(imgUrl)) {
            // Example: an ad that arrives 1.2 s after the request cancels the 5 s timer and opens
            // the main screen at about 4.2 s instead.
            mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
            mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 3000);
            Utils.getInstance().loadImage(SplashActivityOld.this, adInfo, imgFile, imgUrl, mSplashImageView);
            // Returning false lets the event continue to click handling, so the coordinates are
            // stored before onClick runs.
            mSplashImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                    }
                    return false;
                }
            });
            mSplashImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The main screen is started before the click is reported to the ad SDK with
                    // the recorded touch positions.
                    startMainActivity();
                    QdasUtil.clickEventByTag("ad_request_enter");
                    adInfo.onAdClicked(null, mSplashImageView, downX, downY, upX, upY);

                }
            });
            // The skip view is made visible only once an ad image is shown.
            if (mSkipView != null) {
                mSkipView.setVisibility(View.VISIBLE);
            }
            QdasUtil.clickEventByTag("ad_display");

        }
    }

    private void showPolicyDialog() {
        new PolicyDialog(this).show();
    }

    private class PolicyDialog {
        private Context mContext;

        PolicyDialog(Context context) {
            mContext = context;
        }


        /**
         * Returns the start and end of the first occurrence of dest; for source "read policy" and
         * dest "policy" it gives [5, 11]. The caller relies on dest appearing in source.
         */
        private int[] getIndex(String source , String dest){
            int startIndex = source.indexOf(dest);
            return new int[]{startIndex , startIndex + dest.length()};
        }

        /**
         * tip3 is formatted with the privacy policy and user agreement titles, which puts those
         * exact strings in the text for spannableString to find and make clickable.
         */
        private TextView initTextViewContent(){

            String about_user_doc = getString(R.string.about_user_doc);
            String cta_dialog_privacy_policy = getString(R.string.cta_dialog_privacy_policy);
            String tip3 = getResources().getString(R.string.statement_tip3);
            tip3 = String.format(tip3 , cta_dialog_privacy_policy , about_user_doc);

            String tip1 = getString(R.string.statement_tip1);
            String user_storage = getString(R.string.user_storage);
            String user_location = getString(R.string.user_location);
            String user_phone = getString(R.string.user_phone);
            String user_camera = getString(R.string.user_camera);
            String user_message = getString(R.string.user_message);
            String user_contact = getString(R.string.user_contact);
            String user_microphone = getString(R.string.user_microphone);
            tip1 = String.format(tip1 , user_storage , user_location , user_phone ,
                    user_camera , user_message , user_contact , user_microphone);


            String tip2 = getString(R.string.statement_tip2);

            String user_device_info = getString(R.string.user_device_info);
            String user_IMEI = getString(R.string.user_IMEI);
            String user_mac = getString(R.string.user_mac);
            String user_device_model = getString(R.string.user_device_model);
            String user_manufacturer = getString(R.string.user_manufacturer);
            String user_language = getString(R.string.user_language);
            String user_operactor = getString(R.string.user_operactor);
            String user_android_version = getString(R.string.user_android_version);
            String user_resolution = getString(R.string.user_resolution);
            String user_system_version = getString(R.string.user_system_version);
            String user_app_version = getString(R.string.user_app_version);
            user_device_info = String.format(user_device_info , user_IMEI , user_mac , user_device_model , user_manufacturer
            , user_language , user_operactor , user_android_version ,
                    user_resolution , user_system_version , user_app_version);

            String user_network_info = getString(R.string.user_network_info);

            String tip0 = getString(R.string.statement_tip0);
            // The trailing newlines add blank space below the last paragraph inside the dialog.
            String content = tip0 + "\n" + tip1 + "\n" + tip2 + "\n" + user_device_info + "\n" +
                    user_network_info  + "\n" + tip3 + "\n\n\n\n";
            getString(R.string.cta_dialog_content);
            SpannableStringBuilder spannableStringBuilder = spannableString(content,
                    about_user_doc , cta_dialog_privacy_policy);

            TextView textView = new TextView(mContext);
            // Padding of 16 dp horizontally and 12 dp vertically, converted to pixels for this
            // screen.
            int paddingH = com.qihoo360.feichuan.util.Utils.dip2px(mContext, 16.0F);
            int paddingV = com.qihoo360.feichuan.util.Utils.dip2px(mContext, 12.0F);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            // Without LinkMovementMethod, taps on the ClickableSpans would not trigger their
            // onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Adds 3 px to each line and multiplies the line height by 1.5.
            textView.setLineSpacing(3.0f, 1.5f);
            textView.setText(spannableStringBuilder);
            return textView;
        }
        /**
         * key1 gets a MyClickableSpan of type 0 and key2 one of type 1, each with its own colour
         * span, since one span object can only cover one range of a Spannable.
         */
        private SpannableStringBuilder spannableString(String content, String key1, String key2){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);
            ForegroundColorSpan clickSpan1 = new ForegroundColorSpan(Color.parseColor("#4599F7"));
            ForegroundColorSpan clickSpan2 = new ForegroundColorSpan(Color.parseColor("#4599F7"));
            int[] tap1 = getIndex(content , key1);
            int[] tap2 = getIndex(content , key2);
            spannableStringBuilder.setSpan(new MyClickableSpan(0), tap1[0], tap1[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickSpan1, tap1[0], tap1[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new MyClickableSpan(1), tap2[0], tap2[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickSpan2, tap2[0], tap2[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableStringBuilder;
        }

        /**
         * The agree button records consent and then follows the same permission order as onResume
         * before opening TransferActivity directly, without the ad step.
         */
        public void show() {
            TextView textView = initTextViewContent();
            textView.setTextColor(Color.BLACK);
            QKAlertDialog dialog = new QKAlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.cta_prompt))
                    .setView(textView)
                    .setPositiveButton(R.string.cta_agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Persisting 1 lets later onResume calls run the permission checks
                            // instead of skipping them.
                            GlobalPreference.get().setPromptStatus(SplashActivityOld.this, 1);
                            // If permissions are missing, this returns after requesting them;
                            // onRequestPermissionsResult then continues through initWithDialog.
                            if (!PermissionUtils.checkIsAllAllow(SplashActivityOld.this, PERMISSIONS)) {
                                if (!mPermissionRequested) {
                                    PermissionUtils.checkAndRequestMorePermissions(SplashActivityOld.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS, null);
                                } else if (mGoToSetPermission) {
                                    showGoOpenPermission();
                                }
                                mPermissionRequested = true;
                                return;
                            }
                            TransferApplication.isStartMainActivity = false;
                            TransferApplication.getInstance().startLoadAllBusinessCardTask();
                            QdasHelper.get().initQdas();
                            // Without write-settings access the dialog for it is shown and the
                            // launch waits for onResume to re-check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !Settings.System.canWrite(getApplication())) {
                                showPermissionDialog();
                                return;
                            }
                            launchTransfer();
                            SplashActivityOld.this.finish();

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Setting the flag makes onResume and startMainActivity stop;
                            // System.exit runs on a new thread after 200 ms, so this click handler
                            // returns and the UI thread can process the finish first.
                            TransferApplication.isStartMainActivity = true;
                            SplashActivityOld.this.finish();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    System.exit(0);
                                }
                            }).start();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Back while the policy dialog is open ends the process at once.
                            System.exit(0);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * mType is passed straight to UserLicenseAndPolicy.viewLicenseOrPolicy: 0 for the user
     * agreement span and 1 for the privacy policy span, as set in spannableString.
     */
    private class MyClickableSpan extends ClickableSpan {
        private final int mType;

        MyClickableSpan(int type) {
            mType = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            UserLicenseAndPolicy.viewLicenseOrPolicy(SplashActivityOld.this,mType);
        }
    }

    /**
     * Opens TransferActivity and finishes the splash so back from the main screen does not return
     * here.
     */
    private void launchTransfer() {
        Intent intent = new Intent();
        intent.setClass(this, TransferActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 带过渡动画启动传输界面
     */
    private void launchTransferWithAnim() {
        launchTransfer();
        // Called after startActivity and finish so the custom enter and exit animations replace
        // the default transition.
        overridePendingTransition(R.anim.appear_anim, R.anim.dismiss_anim);
    }

}
