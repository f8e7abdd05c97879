/*
 * Shows the help screen with the app's version name and rows for feedback, an update check and a
 * hidden common-problems entry. Tapping the update row shows a checking toast and passes a
 * listener to UpdateRequest.itDoInternet. That listener reads the server's JSON reply and either
 * opens UpdateSelfActivity with the new build's details, fills a SoftItem for a silent update, or
 * posts a "latest version" or "update failed" toast one second later through the shared Handler.
 * Five quick taps on the version text show the channel values and version code. onDestroy drops
 * any toast still queued on that Handler.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.update.SoftItem;
import com.qihoo360.feichuan.update.UpdateRequest;
import com.qihoo360.feichuan.update.UpdateRequest.IHandleUpdateResultListener;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.Utils;

import java.io.File;

import org.json.JSONObject;

/**
 * 帮助界面
 */
@SuppressLint("NewApi")
public class HelpActivity extends BaseActivity {

    /**
     * Log tag for update-result handling; it is static because the static listener factory uses it
     * too.
     */
    static String TAG_Result = "UpdateSelf";

    private TextView menu_title;

    private RelativeLayout menu_back;

    private RelativeLayout rlProblem = null; // 常见问题

    private RelativeLayout rlFeedback = null; // 意见反馈

    private RelativeLayout rlUpdate = null; // 版本升级

    private TextView tvVersionName = null; // 版本信息

    /**
     * Start time in milliseconds of the current five-second tap window on the version text; -1
     * means no window is open.
     */
    long time = -1;

    /**
     * Taps counted in the current window; it goes back to 0 once it reaches 5.
     */
    int count = 0;

    /**
     * Bound to the looper of the thread that builds the activity; it processes no messages of its
     * own and only runs the delayed toast Runnables the update listener posts.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Field initializers run in textual order, so mHandler is already set here; declaring this
     * field above mHandler would hand the listener a null handler.
     */
    IHandleUpdateResultListener iHandlerResult = updateResultListener(this, mHandler);

    /** The same handling for another screen that runs the check (the home drawer's row). */
    static IHandleUpdateResultListener updateResultListener(final Activity activity, final Handler mHandler) {
        // The returned listener uses the given activity for strings, contexts and starting
        // UpdateSelfActivity, and the given handler for every delayed toast.
        return new IHandleUpdateResultListener() {

        @Override
        public void onResult(String result, String errorCode) {

            // A JSONException from parsing or from any unguarded getX call on a missing or
            // mistyped key lands in the outer catch, which posts the update_failed toast.
            try {
                Log.e(TAG_Result, errorCode);

                JSONObject js = new JSONObject(errorCode);
                if (js != null) {
                    // A reply with two or fewer keys ends here with nothing shown to the user.
                    if (js.length() > 2) {
                        if (js.has("update")) {
                            boolean update = js.getBoolean("update");
                            // If this file exists on the device, the update branch is taken even
                            // when "update" is false.
                            File fileTest = new File(
                                    "/data/data/com.qihoo360.transfer/files/updateTest.xml"); // 测试文件是否存在
                            if (fileTest.exists() || update) {
                                // From here each required key that is missing only logs and stops;
                                // the user sees no toast in those cases.
                                if (js.has("apkUrl")) {
                                    String apkUrl = js.getString("apkUrl");
                                    if (js.has("versionCode")) {
                                        int versionCode = js
                                                .getInt("versionCode");
                                        if (js.has("versionName")) {
                                            final String newApkVersionName = js
                                                    .getString("versionName");
                                            if (js.has("appSize")) {
                                                long newApkFileSize = js
                                                        .getLong("appSize");
                                                if (js.has("updateLog")) {
                                                    String updateLog = js
                                                            .getString("updateLog");

                                                    // These two keys are read without a has() check, so
                                                    // a missing one throws and ends in the update-failed
                                                    // toast.
                                                    String updateLogEng = js
                                                            .getString("updateLogEng");
                                                    String updateLogTw = js
                                                            .getString("updateLogTW");
                                                    boolean silenceUpdate = false;
                                                    // Without a silenceUpdate key the whole block below
                                                    // is skipped, including the non-silent update
                                                    // screen, and only the log at the matching else
                                                    // runs.
                                                    if (js.has("silenceUpdate")) {// 是否是静默更新
                                                        // A value of the wrong type keeps silenceUpdate
                                                        // false and processing goes on.
                                                        try {
                                                            silenceUpdate = js
                                                                    .getBoolean("silenceUpdate");

                                                        } catch (Throwable t) {
                                                            Log.e(TAG_Result,
                                                                    "[json][Throwable][silenceUpdate]"
                                                                            + t);

                                                        }

                                                        // appName is optional; it stays empty when absent,
                                                        // and the silent path later replaces an empty title
                                                        // with app_name.
                                                        String appName = "";
                                                        if (js.has("appName")) {
                                                            appName = js
                                                                    .getString("appName");
                                                        } else {
                                                            Log.e(TAG_Result, "[json][Not Have][apkName]");
                                                        }
                                                        if (js.has("apkIconUrl")) {
                                                            String newApkIconUrl = js
                                                                    .getString("apkIconUrl");

                                                            // The installed version code is compared with the
                                                            // server's: installed 120 and server 121 means a
                                                            // newer build, while 120 against 120 falls to the
                                                            // already-latest toast.
                                                            int version = Utils
                                                                    .getAppVersionInfor(activity).versionCode;
                                                            Log.i(TAG_Result, "[MyVersionCode]" + version);
                                                            // "md5" is read without a has() check, so a reply
                                                            // without it ends in the update-failed toast.
                                                            String apkMd5 = js
                                                                    .getString("md5");
                                                            // Silent update for a newer build: the server fields
                                                            // are copied into a SoftItem, with the package name
                                                            // taken from the running application.
                                                            if (silenceUpdate && version < versionCode) {
                                                                SoftItem item = new SoftItem();
                                                                item.appdownurl = apkUrl;
                                                                // SoftItem keeps the version code as a String, so
                                                                // the int is converted here.
                                                                item.versionCode = versionCode + "";
                                                                item.versionName = newApkVersionName;
                                                                item.appMd5 = apkMd5;
                                                                item.fileSize = newApkFileSize;
                                                                item.pkgname = TransferApplication
                                                                        .getInstance().getPackageName();
                                                                item.title = appName;
                                                                item.flashIconUrl = newApkIconUrl;
                                                                if (TextUtils.isEmpty(item.title)) {
                                                                    item.title = activity.getString(R.string.app_name);
                                                                }
                                                            } else if (version < versionCode) {
                                                                Intent intent = new Intent();
                                                                intent.setClass(activity,
                                                                        UpdateSelfActivity.class);
                                                                intent.putExtra(
                                                                        "versionCode",
                                                                        versionCode + "");
                                                                intent.putExtra(
                                                                        "versionName",
                                                                        newApkVersionName);
                                                                intent.putExtra(
                                                                        "fileSize",
                                                                        newApkFileSize);
                                                                intent.putExtra(
                                                                        "updateLog",
                                                                        updateLog);
                                                                intent.putExtra(
                                                                        "updateLogEng",
                                                                        updateLogEng);
                                                                intent.putExtra(
                                                                        "updateLogTW",
                                                                        updateLogTw);

                                                                intent.putExtra(
                                                                        "downUrl",
                                                                        apkUrl);
                                                                intent.putExtra(
                                                                        "appMd5",
                                                                        apkMd5);
                                                                intent.putExtra(
                                                                        "appName",
                                                                        appName);
                                                                intent.putExtra(
                                                                        "apkIconUrl",
                                                                        newApkIconUrl);
                                                                intent.putExtra(
                                                                        "silenceUpdate",
                                                                        silenceUpdate);
                                                                // The caller's activity is the context here, so no
                                                                // new-task flag is needed.
                                                                activity.startActivity(intent);
                                                            } else {

                                                                // The server build is not newer, so the
                                                                // latest-version toast is posted one second later
                                                                // with the application context.
                                                                mHandler.postDelayed(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(
                                                                                activity.getApplicationContext(),
                                                                                activity.getString(R.string.soft_already_latest_version),
                                                                                Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }, 1000);
                                                            }
                                                        } else {
                                                            Log.e(TAG_Result, "[json][Not Have][apkIconUrl]");

                                                        }

                                                    } else {
                                                        Log.e(TAG_Result,
                                                                "[json][Not Have][silenceUpdate]");

                                                    }

                                                } else {
                                                    Log.e(TAG_Result, "[json][Not Have][updateLog]");

                                                }
                                            } else {
                                                Log.e(TAG_Result, "[json][Not Have][appSize]");

                                            }
                                        } else {
                                            Log.e(TAG_Result, "[json][Not Have][versionName]");

                                        }
                                    } else {
                                        Log.e(TAG_Result, "[json][Not Have][versionCode]");

                                    }
                                } else {
                                    Log.e(TAG_Result, "[json][Not Have][apkUrl]");

                                }
                            } else {
                                // The server reports no update and the test file is absent, so the
                                // latest-version toast is posted one second later.
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(activity.getApplicationContext(),
                                                activity.getString(R.string.soft_already_latest_version),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000);
                                Log.i(TAG_Result, "[json][update][false]");

                            }
                        } else {
                            Log.e(TAG_Result, "[json][Not Have][update]");

                        }
                    }
                }
            } catch (Exception e) {
                // A failed parse or read shows the update-failed toast after the same one-second
                // delay.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.update_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
                Log.e(TAG_Result, "[Result][Exception]" + e);
            }

        }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);

        setStatusBarTransparent();
        setDarkStatusIcon(true);

        menu_title = (TextView) findViewById(R.id.menu_title_name);
        menu_title.setText(getResources().getString(R.string.menu_home_help));
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The version name comes from the installed package info and is shown as tappable text.
        String versionName = Utils.getAppVersionInfor(HelpActivity.this).versionName;
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvVersionName.setText(versionName);

        tvVersionName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap opens a window at the current time and counts as tap one.
                if (time == -1) {
                    time = System.currentTimeMillis();
                    count++;
                } else {
                    // A tap more than five seconds after the window start opens a new window that
                    // counts that tap. Example: taps at 0, 1, 2, 3 and 4 s show the toast on the
                    // fifth. A tap at 6 s opens a new window, and four more taps are then needed
                    // before 11 s.
                    if (System.currentTimeMillis() - 5 * 1000 < time) {
                        count++;
                    } else {
                        time = System.currentTimeMillis();
                        count = 1;
                    }
                }
                // On the fifth tap in a window the state resets, so five more taps are needed
                // before the toast shows again, and the channel values are read from the manifest
                // meta-data.
                if (count == 5) {
                    time = -1;
                    count = 0;
                    int versionCode = Utils.getAppVersionInfor(HelpActivity.this).versionCode;
                    String umengChannel = "";
                    // Default shown when the meta-data can't be read.
                    String downloaderChannel = "300116";

                    try {
                        PackageManager packageManager = getPackageManager();
                        if (packageManager != null) {
                            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                                    getPackageName(),
                                    PackageManager.GET_META_DATA);
                            if (appInfo != null && appInfo.metaData != null) {
                                umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                                // get() followed by toString() also accepts a manifest value
                                // stored as a number; if the entry is absent, toString on null
                                // throws, and the catch keeps this default.
                                downloaderChannel = appInfo.metaData
                                        .get("DOWNLOADER_CHANNEL").toString();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("HelpActivity", "[Exception][onCreate]" + e);
                    }
                    // If UMENG_CHANNEL is absent, getString returns null, and the concatenation
                    // prints "null".
                    Toast.makeText(
                            HelpActivity.this,
                            "log open Channal = " + umengChannel
                                    + "  VersionCode = " + versionCode
                                    + "   sdkChannel =" + downloaderChannel.toString(),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        rlProblem = (RelativeLayout) findViewById(R.id.rlProblem);
        rlProblem.setBackgroundResource(R.drawable.selector_bg);
        rlProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HelpActivity.this, HelpMoreActivity.class);
                startActivity(intent);
            }
        });
        // The row is wired to HelpMoreActivity but hidden, so its click never fires while it stays
        // GONE.
        rlProblem.setVisibility(View.GONE);

        rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
        rlFeedback.setBackgroundResource(R.drawable.selector_bg);
        rlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HelpActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        rlUpdate = (RelativeLayout) findViewById(R.id.rlUpdate);
        rlUpdate.setBackgroundResource(R.drawable.selector_bg);
        rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HelpActivity.this, R.string.help_checking_update, Toast.LENGTH_SHORT)
                        .show();
                // The listener built when the activity was constructed receives the result and
                // shows the outcome.
                UpdateRequest.itDoInternet(iHandlerResult);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending Runnable, so no delayed toast runs after the screen
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
