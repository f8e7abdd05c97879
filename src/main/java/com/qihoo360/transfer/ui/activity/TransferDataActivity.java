/*
 * Shows the list of data categories (contacts, SMS, call log, images, video, audio, apps,
 * settings, other) that will be sent, with a checkbox, count and size for each and a running total
 * with an estimated transfer time. On start it shows a wait dialog, then a background task selects
 * every category and posts the result back through mHandler, which fills the rows, starts the
 * transfer service and may offer to resume an interrupted send. Row and checkbox clicks go through
 * the static ItemHolder helpers via sCurrent, and contact, SMS and call-log rows with no data send
 * the user to system settings; onResume reloads those categories when they come back. Connection
 * callbacks tear down the hotspot, sockets, HTTP server and shared DataCenter state and close the
 * screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.services.FeichuanTransferService;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferSettingCenter;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.Utils;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.util.List;

/**
 * Registers itself both for connection events from DataTransferCenter and for load-completion
 * events from DataCenter; only the contact, SMS and call-log load callbacks and the two disconnect
 * callbacks do anything here.
 */
public class TransferDataActivity extends BaseActivity implements DataTransferCallBack, DataLoadTaskEndCallBack {

    /**
     * Hook run once from onDestroy through the static listener field, which is then cleared.
     */
    public interface iExitConnect {
        void exitConnect();
    }

    /**
     * Set just before the settings screen is opened from requestDataPermission, read and reset in
     * the next onResume, so only the first resume after that trip reloads the empty categories.
     */
    boolean isPermissionChecked = false;

    /**
     * The holders built here are built again in dataListInit once the background selection is
     * done; the wait dialog stays up until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.feichuan_activity_data);
        // Published before any row can be tapped, because ItemHolder's static click handlers reach
        // the activity only through this field.
        sCurrent = this;
        initNavBarView();
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The next screen opens only when at least one file or record is selected; with
                // nothing selected this screen stays and a toast is shown.
                long count = DataCenter.getInstance().calcSendCountTotal();
                if (count > 0) {
                    Intent intent = new Intent();
                    intent.setClass(TransferDataActivity.this, DataSendActivity.class);
                    TransferDataActivity.this.startActivity(intent);
                    TransferDataActivity.this.finish();
                } else {
                    Toast.makeText(TransferDataActivity.this, R.string.transfer_tip_nofile, Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_totalSize = (TextView) findViewById(R.id.tv_totalSize);
        tv_size_byte = (TextView) findViewById(R.id.tv_size_byte);
        tv_timeTips = (TextView) findViewById(R.id.tv_timeTips);
        // Paired with removeDataTransferCallBack in onDestroy so the singleton does not keep
        // calling a destroyed activity.
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        showProgressDialog();
        initItemHolder();
        // The data check starts one second after creation, once layout and the wait dialog are on
        // screen; it runs off the main thread and reports back through MSG_DATA_INIT.
        mHandler.postDelayed(mRunnableCheckData, 1000);
    }

    @Override
    public void onOneClientConnected(User user) {
    }

    /**
     * Acts only when the user list exists and is now empty, i.e. the last client has gone; while
     * any client remains, or when the list is null, nothing is torn down.
     */
    @Override
    public void onOneClientDisConnected(User user) {
        if (UserCenter.getInstance().userList == null || UserCenter.getInstance().userList.size() > 0) {
            return;
        }
        disConnectAll();
        DataTransferUtils dataTransferUtils = new DataTransferUtils();
        dataTransferUtils.stopService(this.getApplicationContext());
        toFinishActivty();
    }

    @Override
    public void onConnectedServer(User user) {

    }

    /**
     * Losing the server ends the session regardless of how many users are listed: the transfer
     * service is stopped and the screen closes through toFinishActivty.
     */
    @Override
    public void onDisConnectedServer() {
        DataTransferUtils dataTransferUtils = new DataTransferUtils();
        dataTransferUtils.stopService(this.getApplicationContext());
        toFinishActivty();
    }

    @Override
    public void onGroupAddUser(User user) {

    }


    @Override
    public void onRefuseConnect(User user) {

    }

    @Override
    public void onStartSend() {

    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onDataLoadImageEnd() {

    }

    @Override
    public void onDataLoadVideoEnd() {

    }

    @Override
    public void onDataLoadMusicEnd() {

    }

    /**
     * The contact, SMS and call-log load callbacks each redraw every row, so whichever reload
     * triggered by onResume finishes last leaves all rows current.
     */
    @Override
    public void onDataLoadContactEnd() {
        initDataCheckView();
    }

    @Override
    public void onDataLoadSMSEnd() {
        initDataCheckView();
    }

    @Override
    public void onDataLoadCallLogEnd() {
        initDataCheckView();
    }

    @Override
    public void onDataLoadAppEnd() {

    }

    /**
     * On a normal resume the rows are filled only once DataCenter reports every category loaded;
     * after a trip to settings they are filled at once and again as each reload completes.
     */
    @Override
    protected void onResume() {
        // Only categories that still have no records are reloaded, and this activity is registered
        // for the end-of-load callback before each reload is requested.
        if (isPermissionChecked) {
            if (DataCenter.getInstance().sContactInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(10);
            }
            if (DataCenter.getInstance().sCallLogInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(12);
            }
            if (DataCenter.getInstance().sSMSInfo.dataCount <= 0) {
                DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
                DataCenter.getInstance().reloadAllData(11);
            }
        }
        // With the permission flag set the view is drawn from whatever counts exist now, before
        // the reloads finish.
        if (isPermissionChecked || checkDataHadAllLoad()) {
            initViewWithData();
        }
        // Cleared after use so ordinary resumes, such as returning from the file chooser, do not
        // reload anything.
        isPermissionChecked = false;
        super.onResume();
    }

    /**
     * The exit hook is guarded by a catch of Throwable so a failure inside it cannot stop the
     * callback removal and super.onDestroy below.
     */
    @Override
    protected void onDestroy() {
        try {
            if (listener != null) {
                listener.exitConnect();
            }
            listener = null;
        } catch (Throwable tb) {
            Log.e(TAG, "[onDestroy][Throwable]" + tb);
        }
        // Removing the callback here stops DataTransferCenter from calling toFinishActivty or
        // disConnectAll on an activity that no longer exists.
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        // Cleared only when it still points to this instance, so a newer copy of the screen that
        // has already set sCurrent keeps its reference.
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    /**
     * First refreshes the count and size text of all nine rows, then sets each checkbox from the
     * category's selected flag, or unchecked when it has no data.
     */
    private void initDataCheckView() {
        // These calls run before the permission flags are updated below; for the three permission
        // rows setCheckPermission then redraws the text a second time with the new flag.
        mVContact.initContentData();
        mVCallLog.initContentData();
        mVSMS.initContentData();
        mVPic.initContentData();
        mVSettings.initContentData();
        mVAudio.initContentData();
        mVApp.initContentData();
        mVVideo.initContentData();
        mVOther.initContentData();
        // For contacts, SMS and call log an empty category keeps its checkbox as it was and only
        // switches the row text to the permission tip.
        if (DataCenter.getInstance().sContactInfo.dataCount > 0) {
            mVContact.setDataCheck(DataCenter.getInstance().sContactInfo.selected);
            mVContact.setCheckPermission(false);
        } else {
            mVContact.setCheckPermission(true);
        }
        if (DataCenter.getInstance().sCallLogInfo.dataCount > 0) {
            mVCallLog.setDataCheck(DataCenter.getInstance().sCallLogInfo.selected);
            mVCallLog.setCheckPermission(false);
        } else {
            mVCallLog.setCheckPermission(true);
        }
        if (DataCenter.getInstance().sSMSInfo.dataCount > 0) {
            mVSMS.setDataCheck(DataCenter.getInstance().sSMSInfo.selected);
            mVSMS.setCheckPermission(false);
        } else {
            mVSMS.setCheckPermission(true);
        }

        // Categories without a permission step are simply shown unchecked when empty.
        if (DataCenter.getInstance().sImgInfo.dataCount > 0) {
            mVPic.setDataCheck(DataCenter.getInstance().sImgInfo.selected);
        } else {
            mVPic.setDataCheck(false);
        }
        if (DataCenter.getInstance().sVideoInfo.dataCount > 0) {
            mVVideo.setDataCheck(DataCenter.getInstance().sVideoInfo.selected);
        } else {
            mVVideo.setDataCheck(false);
        }
        if (DataCenter.getInstance().sAudioInfo.dataCount > 0) {
            mVAudio.setDataCheck(DataCenter.getInstance().sAudioInfo.selected);
        } else {
            mVAudio.setDataCheck(false);
        }
        // The app row reflects the regular app list when it has entries and falls back to the
        // AppFlash list otherwise, matching the two type names the app holder can carry.
        if (DataCenter.getInstance().sAppInfo.dataCount > 0) {
            mVApp.setDataCheck(DataCenter.getInstance().sAppInfo.selected);
        } else if (DataCenter.getInstance().sAppFlashInfo.dataCount > 0) {
            mVApp.setDataCheck(DataCenter.getInstance().sAppFlashInfo.selected);
        } else {
            mVApp.setDataCheck(false);
        }
        if (DataCenter.getInstance().sOtherInfo.dataCount > 0) {
            mVOther.setDataCheck(DataCenter.getInstance().sOtherInfo.selected);
        } else {
            mVOther.setDataCheck(false);
        }
        if (DataCenter.getInstance().sSettingsInfo.dataCount > 0) {
            mVSettings.setDataCheck(DataCenter.getInstance().sSettingsInfo.selected);
        } else {
            mVSettings.setDataCheck(false);
        }
    }

    /**
     * Used both on resume and after preparing a resend to decide whether the rows can be drawn
     * yet.
     */
    final boolean checkDataHadAllLoad() {
        return DataCenter.getInstance().checkAllDataLoaded();
    }

    /**
     * Static, so it outlives any single activity instance; it is called and set to null in
     * onDestroy.
     */
    public static iExitConnect listener;
    /** 当前显示的选择界面, 供 ItemHolder 的静态点击处理使用 */
    static TransferDataActivity sCurrent;
    private TextView menu_title;
    private RelativeLayout menu_back;
    private Button btn_bottom;
    private QKAlertDialog mWifiDialog;
    private TextView tv_totalSize, tv_size_byte, tv_timeTips;
    /**
     * Shared wait dialog; showProgressDialog reuses a visible one instead of stacking a second,
     * and the handler dismisses it.
     */
    QKAlertDialog progressDialog;
    private QKAlertDialog continueDialog;
    /**
     * One holder per category row, rebuilt by initItemHolder; getItemHolderByType maps type
     * strings onto these fields.
     */
    private ItemHolder mVContact, mVSMS, mVPic, mVSettings, mVAudio, mVApp, mVVideo, mVOther, mVCallLog;
    private static final String TAG = "TransferDataActivity";
    private final int MSG_SHOW_TIP = 1001;
    private final int MSG_INIT_VIEW = 1002;
    private final int MSG_SHOW_LOADING_VIEW = 1003;
    private final int MSG_DISS_LOADING_VIEW = 1004;
    private final int MSG_DATA_INIT = 1005;

    /**
     * Built during field initialisation, which runs on the thread creating the activity, so
     * messages posted from the background executor are handled on the main thread where views may
     * be touched.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING_VIEW:
                    showProgressDialog();
                    break;
                case MSG_DATA_INIT:
                    dataListInit((User) msg.obj);
                    break;
                case MSG_DISS_LOADING_VIEW:
                    // The dismiss message can arrive when no dialog was ever shown or after it was
                    // closed, so both cases are checked.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                case MSG_INIT_VIEW:
                    initViewWithData();
                    break;
                case MSG_SHOW_TIP:
                    // The Wi-Fi tip is posted from toFinishActivty, which may be reached from
                    // transfer callbacks; by the time the message runs the activity may already be
                    // closing, and then no dialog is shown.
                    if (!isFinishing()) {
                        showWifiTip();
                    }
                    break;
            }
        }
    };

    /**
     * Kept as a field so the one-second delayed post in onCreate has a single runnable to
     * schedule.
     */
    Runnable mRunnableCheckData = new Runnable() {
        @Override
        public void run() {
            checkAllData();
        }
    };

    /**
     * Does the slow selection on GlobalThread's executor and always answers with exactly one
     * MSG_DATA_INIT, either with a user to offer a resend to or with no user.
     */
    final void checkAllData() {
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Everything is selected first and the selected file list is then recomputed,
                    // so the totals read by initTopViewWithData match the checked rows.
                    DataCenter.getInstance().selectAllData();
                    DataCenter.getInstance().changeSelectedFile();
                    User user = null;
                    // Only the first listed user is checked; if DataTransferCenter reports nothing
                    // to resend for it, null is passed so no resume dialog appears.
                    if (UserCenter.getInstance().userList.size() > 0) {
                        user = UserCenter.getInstance().userList.get(0);
                        if (!DataTransferCenter.getInstance().checkHasReSend(user)) {
                            user = null;
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_DATA_INIT;
                    msg.obj = user;
                    mHandler.sendMessage(msg);
                } catch (Throwable tb) {
                    Log.e(TAG, "[checkAllData][Throwable]" + tb);
                    mHandler.sendEmptyMessage(MSG_DATA_INIT);
                }

            }
        });
    }

    /**
     * Runs on the main thread once the background selection is done; the holders are recreated so
     * their checkboxes and text reflect the new selection.
     */
    final void dataListInit(User user) {
        initItemHolder();
        initViewWithData();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The transfer service is started each time the data is ready; startService itself skips
        // the start when the service is already listed as running.
        startService();
        // The resume dialog needs both a user and a non-empty user id, since the dialog's buttons
        // act on that id.
        if (user != null && !TextUtils.isEmpty(user.userId)) {
            showReDownloadFileDialog(user);
        }
    }

    /**
     * Asks ActivityManager for at most 40 running services and compares their class names with the
     * given name; an empty list returns false. On current Android versions this list covers only
     * the caller's own services.
     */
    public boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * When the service is not found, a stop is issued before the start so no earlier instance
     * remains; any exception is printed and the screen carries on.
     */
    public void startService() {
        try {
            if (!isServiceWork(this,
                    "com.qihoo360.feichuan.services.FeichuanTransferService")) {
                Intent startIntent = new Intent(this, FeichuanTransferService.class);
                stopService(startIntent);
                startService(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the alias pairs ALBUM/IMAGE and APP/AppFlash for the same row; an empty or unknown
     * type gives null.
     */
    public ItemHolder getItemHolderByType(String type) {
        ItemHolder vh = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CONTACT":
                    vh = mVContact;
                    break;
                case "SMS":
                    vh = mVSMS;
                    break;
                case "CALLLOG":
                    vh = mVCallLog;
                    break;
                case "ALBUM":
                case "IMAGE":
                    vh = mVPic;
                    break;
                case "APP":
                case "AppFlash":
                    vh = mVApp;
                    break;
                case "SETTINGS":
                    vh = mVSettings;
                    break;
                case "MUSIC":
                    vh = mVAudio;
                    break;
                case "VIDEO":
                    vh = mVVideo;
                    break;
                case "OTHER":
                    vh = mVOther;
                    break;
            }
        }
        return vh;
    }

    /**
     * Offers to continue an interrupted send to the given user, with the user's display name
     * filled into the message text.
     */
    private void showReDownloadFileDialog(final User user) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.continue_send_tip), Gravity.CENTER);
        builder.setMessage(String.format(getString(R.string.continue_send_data_message), user.displayName));
        builder.setNegativeButton(this.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining still updates the user's group state with the same value that
                        // doPrepareResendData writes, so cancel and continue both pass "0" to
                        // updateGroupStateById.
                        DataCenter.getInstance().updateGroupStateById(user.userId, "0");
                    }
                });
        builder.setPositiveButton(getString(R.string.continue_send_data_btn_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Log.i(TAG, "continueDownload " + user.userId + " " + user.userName);
                        // The loading dialog is requested through the handler before the
                        // background work starts; doPrepareResendData always posts the matching
                        // dismiss when it ends.
                        mHandler.sendEmptyMessage(MSG_SHOW_LOADING_VIEW);
                        doPrepareResendData(user);
                    }
                });
        continueDialog = builder.create();
        continueDialog.show();
    }

    /**
     * Runs on the background executor: resets the group state, asks DataTransferCenter to continue
     * the send, then redraws or shows a toast depending on how many items are selected afterwards.
     */
    final void doPrepareResendData(final User user) {
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCenter.getInstance().updateGroupStateById(user.userId, "0");
                    DataTransferCenter.getInstance().continueSend(user, null);
                    long count = DataCenter.getInstance().calcSendCountTotal();
                    if (count > 0) {
                        // Rows are redrawn only when every category has finished loading;
                        // otherwise the later load callbacks take care of it.
                        if (checkDataHadAllLoad()) {
                            mHandler.sendEmptyMessage(MSG_INIT_VIEW);
                        }
                    } else {
                        // Toasts must be shown from the main thread, so this one is posted there
                        // from the worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TransferDataActivity.this, R.string.transfer_tip_nofile, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Throwable tb) {
                }
                // Sent after the try block whether or not an exception was caught there, so the
                // loading dialog from MSG_SHOW_LOADING_VIEW is always closed.
                mHandler.sendEmptyMessage(MSG_DISS_LOADING_VIEW);
            }
        });
    }

    /**
     * Redraws the total line first and then every row; both read the current selection from
     * DataCenter.
     */
    final void initViewWithData() {
        initTopViewWithData();
        initDataCheckView();
    }

    /**
     * Splits the selected byte total into a number and a unit for two text views and shows the
     * estimated time beside them.
     */
    final void initTopViewWithData() {
        long totalSize = getTotalSelectedSize();
        tv_totalSize.setText(Utils.calcSizeNoByte(totalSize));
        tv_size_byte.setText(Utils.calcSizeGetByte(totalSize));
        tv_timeTips.setText(calcSpendTime(totalSize));
    }

    /**
     * Each holder binds to its row and checkbox and installs the shared click listeners, so
     * calling this again replaces the holders without leaving old listeners behind.
     */
    private void initItemHolder() {
        mVContact = new ItemHolder(R.id.rl_contact_size, "CONTACT");
        mVSMS = new ItemHolder(R.id.rl_SMS_size, "SMS");
        mVCallLog = new ItemHolder(R.id.rl_calllog_size, "CALLLOG");
        mVSettings = new ItemHolder(R.id.rl_settings_size, "SETTINGS");
        mVPic = new ItemHolder(R.id.rl_pic_size, "IMAGE");
        mVVideo = new ItemHolder(R.id.rl_video_size, "VIDEO");
        mVAudio = new ItemHolder(R.id.rl_audio_size, "MUSIC");
        // The flash switch decides whether the app row works on the AppFlash or APP type; the
        // click handlers check the same switch so the two stay in step.
        if (TransferSettingCenter.getInstance().getFlashSwitch()) {
            mVApp = new ItemHolder(R.id.rl_application_size, "AppFlash");
        } else {
            mVApp = new ItemHolder(R.id.rl_application_size, "APP");
        }
        mVOther = new ItemHolder(R.id.rl_other_size, "OTHER");
    }

    private long getTotalSelectedSize() {
        return DataCenter.getInstance().getTotalSelectedSize();
    }

    /**
     * Estimates seconds as total bytes divided by 5 MiB, then formats hours and minutes above one
     * hour, or minutes and seconds otherwise, appending only the parts that are above zero.
     */
    private String calcSpendTime(long totalSize) {
        String timeStr = getString(R.string.spare_time);
        // Example: 300 MiB gives 60 seconds, which takes the lower branch as 1 minute and 0
        // seconds, so only the minute text is appended.
        long calcSpare = totalSize / (long) (5 * 1024 * 1024);
        // Anything under 5 MiB, including nothing selected, divides to 0 and is shown as 2 seconds
        // rather than an empty time.
        calcSpare = calcSpare > 0 ? calcSpare : 2;
        // Example: 20480 MiB gives 4096 seconds, so hour is 1 and minute is (4096 % 3600) / 60 =
        // 8; exactly 3600 seconds stays in the lower branch and shows as 60 minutes.
        if (calcSpare > 60 * 60) {
            int hour = (int) calcSpare / (60 * 60);
            int minute = ((int) calcSpare % 3600) / 60;
            timeStr += hour > 0 ? hour + getString(R.string.str_hour) : "";
            timeStr += minute > 0 ? minute + getString(R.string.minute) : "";
        } else {
            int minute = (int) calcSpare / 60;
            int second = (int) calcSpare % 60;
            timeStr += minute > 0 ? minute + getString(R.string.minute) : "";
            timeStr += second > 0 ? second + getString(R.string.second) : "";
        }
        return timeStr;
    }

    /**
     * The back arrow closes the screen directly, unlike the hardware back key, which asks first
     * through showStopSendDialog.
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.text_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.send_data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // There is no break here on purpose. Back falls into default with handled true, so the
            // key is consumed and only the stop dialog appears. Every other key goes to super.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                showStopSendDialog();
            default:
                return handled ? handled : super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Asks before leaving; the negative button, labelled OK, closes every connection and finishes,
     * while the positive one, labelled cancel, only dismisses the dialog.
     */
    final void showStopSendDialog() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.dlg_msg_cancel);
        // Confirming goes through disConnectAll so sockets, hotspot and HTTP server are shut
        // before the activity ends.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                disConnectAll();
                TransferDataActivity.this.finish();
            }
        });
        builder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        QKAlertDialog dialog = builder.create();
        // A new dialog is built on each back press, and it is shown only while the activity is not
        // destroyed.
        if (!this.isDestroyed() && !dialog.isShowing())
            dialog.show();
    }

    /**
     * Shown after the session has been torn down; its only button closes the screen.
     */
    final void showWifiTip() {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.wifi_tips));
        builder.setPositiveButton(getString(R.string.dlgOK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        TransferDataActivity.this.finish();
                    }
                });
        mWifiDialog = builder.create();
        // Touches outside do not dismiss it, so the user has to press the button, which finishes
        // the activity.
        mWifiDialog.setCanceledOnTouchOutside(false);
        mWifiDialog.show();
    }

    /**
     * Synchronized because disconnect callbacks can reach it more than once; after the first call
     * starts finishing, later calls only log.
     */
    final synchronized void toFinishActivty() {
        // The global reset runs only for a live activity, so a screen that is already closing does
        // not repeat it.
        if (!this.isDestroyed() && !this.isFinishing()) {
            initDataState();
            // Without a stop command the user is told about Wi-Fi first and closes the screen from
            // that dialog; with a stop command it finishes at once.
            if (!com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd) {
                mHandler.sendEmptyMessage(MSG_SHOW_TIP);
            } else {
                finish();
            }
        } else {
            Log.e(TAG, "[toFinishActivty][return]");
        }
    }

    //重置所有开启全局变量
    private void initDataState() {
        // Clears the shared transfer state held in UserCenter, DataCenter and DataTransferCenter
        // and stops the HTTP server; any failure part-way is swallowed so the Wi-Fi and service
        // steps below still run.
        try {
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
            WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
            UserCenter.getInstance().userList.clear();
        } catch (Throwable tb) {
        }
        //关掉AP
        WifiAPHelper.getInstance().getIWifiAPInstance(TransferDataActivity.this).restoreWifiState(null);
        // After the hotspot state is restored, Wi-Fi is switched back on; the call is wrapped
        // because it can throw on some devices and that must not stop the service shutdown that
        // follows.
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //关闭Service
        DataTransferUtils dataTransfer = new DataTransferUtils();
        // The transfer service is stopped last, after the state it uses has been reset.
        dataTransfer.stopService(TransferDataActivity.this.getApplicationContext());

    }

    /**
     * Closes sockets, destroys the hotspot, clears the user list and selection, restores Wi-Fi and
     * stops the HTTP server, without the counters reset that initDataState also does.
     */
    final void disConnectAll() {
        SocketManager.getInstance().closeall();
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();
        WifiAPHelper.getInstance().getIWifiAPInstance(TransferDataActivity.this).restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
    }

    /**
     * Builds a non-cancelable dialog around an animated progress view with the wait-for-connection
     * text.
     */
    final void showProgressDialog() {
        // A new dialog is created only when none is showing, so repeated requests from onCreate
        // and MSG_SHOW_LOADING_VIEW leave a single dialog.
        if (progressDialog == null || !progressDialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.feichuan_progress_dialog_layout, null);
            QkProgressView progress = (QkProgressView) view.findViewById(R.id.progress);
            TextView content = (TextView) view.findViewById(R.id.freeview_blockage_content);
            content.setText(getResources().getString(R.string.wait_for_set_up_connect));
            progress.setType(1);
            progress.start();
            progressDialog = new QKAlertDialog.Builder(this)
                    .setView(view)
                    .create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /*选中项的处理*/
    View.OnClickListener dataItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row taps are passed as type strings to ItemHolder's static handler, which either
            // opens the file chooser or sends the user to grant permission.
            switch (v.getId()) {
                case R.id.rl_contact_size:
                    ItemHolder.onItemTypeClick("CONTACT");
                    break;
                case R.id.rl_other_size:
                    ItemHolder.onItemTypeClick("OTHER");
                    break;
                case R.id.rl_settings_size:
                    ItemHolder.onItemTypeClick("SETTINGS");
                    break;
                case R.id.rl_SMS_size:
                    ItemHolder.onItemTypeClick("SMS");
                    break;
                case R.id.rl_calllog_size:
                    ItemHolder.onItemTypeClick("CALLLOG");
                    break;
                case R.id.rl_pic_size:
                    ItemHolder.onItemTypeClick("IMAGE");
                    break;
                case R.id.rl_audio_size:
                    ItemHolder.onItemTypeClick("MUSIC");
                    break;
                case R.id.rl_video_size:
                    ItemHolder.onItemTypeClick("VIDEO");
                    break;
                case R.id.rl_application_size:
                    if (TransferSettingCenter.getInstance().getFlashSwitch()) {
                        ItemHolder.onItemTypeClick("AppFlash");
                    } else {
                        ItemHolder.onItemTypeClick("APP");
                    }
                    break;
            }
            // The total line is redrawn after every row tap, including taps that changed nothing.
            TransferDataActivity.this.initTopViewWithData();
        }
    };
    /*图标点击事件*/
    View.OnClickListener dataIconClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ItemHolder vh = null;
            // The default type is only a placeholder; an unmatched id leaves vh null and nothing
            // is toggled.
            String type = "CONTACT";
            switch (v.getId()) {
                case R.id.cb_contact:
                    vh = mVContact;
                    type = "CONTACT";
                    // Only contacts, SMS and call log pass through the permission check, which may
                    // open settings; the checkbox is still toggled below.
                    ItemHolder.onIconCheckBoxClick(type);
                    break;
                case R.id.cb_other:
                    vh = mVOther;
                    type = "OTHER";
                    break;
                case R.id.cb_settings:
                    vh = mVSettings;
                    type = "SETTINGS";
                    break;
                case R.id.cb_SMS:
                    vh = mVSMS;
                    type = "SMS";
                    ItemHolder.onIconCheckBoxClick(type);
                    break;
                case R.id.cb_calllog:
                    vh = mVCallLog;
                    type = "CALLLOG";
                    ItemHolder.onIconCheckBoxClick(type);
                    break;
                case R.id.cb_pic:
                    vh = mVPic;
                    type = "IMAGE";
                    break;
                case R.id.cb_audio:
                    vh = mVAudio;
                    type = "MUSIC";
                    break;
                case R.id.cb_video:
                    vh = mVVideo;
                    type = "VIDEO";
                    break;
                case R.id.cb_application:
                    vh = mVApp;
                    if (TransferSettingCenter.getInstance().getFlashSwitch()) {
                        type = "AppFlash";
                    } else {
                        type = "APP";
                    }
                    break;
            }
            if (vh != null) {
                // The flag is flipped first, so the later negations read the new state: checking
                // calls selectData with cancel false and selects the whole category.
                vh.setChecked(!vh.hasCheck);
                vh.setCheck();
                vh.selectData(!vh.hasCheck, type);
                // An unchecked permission row is allowed to show the permission tip when it has no
                // data; a checked one shows counts.
                vh.setCheckPermission(!vh.hasCheck);
            }
            TransferDataActivity.this.initTopViewWithData();
        }
    };

    /**
     * 一类数据的选择行: 图标、名称、条数和大小、勾选框.
     * 通讯录、短信、通话记录读不到数据时(多为没有授权), 行内显示授权提示.
     */
    class ItemHolder {
        private View parentView;
        private ImageView dataIcon;
        private TextView tvTitle;
        private TextView tvContent;
        private ImageView cbView;
        public String type;
        public boolean hasCheck;
        private boolean showPermission;

        /**
         * Looks up the icon, title and description inside the row, but the checkbox from the whole
         * activity layout by an id derived from the type.
         */
        public ItemHolder(int resId, String type) {
            this.type = type;
            parentView = findViewById(resId);
            dataIcon = (ImageView) parentView.findViewById(R.id.img_data_icon);
            tvTitle = (TextView) parentView.findViewById(R.id.tv_data_title);
            tvContent = (TextView) parentView.findViewById(R.id.tv_data_desc);
            // Types outside the known list map to the "other" checkbox and icon.
            cbView = (ImageView) findViewById(getCheckBoxIdByType(type));
            int titleId = DataUtils.getTitleIdWithType(type);
            // A title id of -1 leaves the title as set in the layout.
            if (titleId != -1) {
                tvTitle.setText(titleId);
            }
            dataIcon.setImageResource(getImgSrcIdByType(type));
            // Every holder shares the activity's two listeners, which tell rows apart by view id.
            parentView.setOnClickListener(dataItemClick);
            cbView.setOnClickListener(dataIconClick);
        }

        /**
         * 按当前选中的数据刷新条数和大小
         */
        public void initContentData() {
            // The permission tip replaces the count only when the tip is enabled, the type is
            // contacts, SMS or call log, and there is no data for it.
            BaseDataInfo info = DataCenter.getInstance().getSendInfoWithType(type);
            if (showPermission && needPermission(type) && (info == null || info.dataCount <= 0)) {
                tvContent.setText(R.string.data_item_permission_tip);
                return;
            }
            // A missing info object is shown as zero items of zero bytes.
            long count = info != null ? info.detailCount : 0;
            long size = info != null ? info.fileSize : 0;
            tvContent.setText(getString(R.string.data_item_count_size, count, Utils.calcSize(size)));
        }

        /**
         * Stores the flag and redraws the checkbox image in one step.
         */
        public void setDataCheck(boolean selected) {
            setChecked(selected);
            setCheck();
        }

        /**
         * 数据为空时是否显示授权提示
         */
        public void setCheckPermission(boolean show) {
            // Changing the flag redraws the row text immediately so the tip appears or disappears
            // at once.
            showPermission = show;
            initContentData();
        }

        public void setChecked(boolean checked) {
            hasCheck = checked;
        }

        /**
         * 勾选框显示 hasCheck
         */
        public void setCheck() {
            // Only redraws the image; the selection in DataCenter is changed separately through
            // selectData.
            cbView.setImageResource(hasCheck ? R.drawable.ic_transfer_circle_checked
                    : R.drawable.ic_transfer_circle_unchecked);
        }

        /**
         * 勾选或取消这一类的全部数据, 然后重算要发送的文件
         */
        public void selectData(boolean cancel, String type) {
            // Selects the whole category when cancel is false and clears it when true, then
            // recomputes the file list before the row text is refreshed.
            DataCenter.getInstance().selectAllDataByType(type, !cancel);
            DataCenter.getInstance().changeSelectedFile();
            initContentData();
        }

        /**
         * 点行: 有文件的类打开文件选择界面; 通讯录、短信、通话记录没有数据时去授权
         */
        public static void onItemTypeClick(String type) {
            // Returns quietly when no screen is current, since the static handler has no other way
            // to reach an activity.
            TransferDataActivity activity = sCurrent;
            if (activity == null) {
                return;
            }
            // Rows that need a permission never open the file chooser; a tap only leads to
            // settings, and only when the category has no data.
            if (needPermission(type)) {
                if (!DataCenter.getInstance().itemHasDataByType(type)) {
                    activity.requestDataPermission();
                }
                return;
            }
            // Other rows open the file chooser for their type when the category has data; an empty
            // one ignores the tap.
            if (DataCenter.getInstance().itemHasDataByType(type)) {
                Intent intent = new Intent(activity, FileChooseActivity.class);
                intent.putExtra("type", type);
                activity.startActivity(intent);
            }
        }

        /**
         * 点勾选框: 没有数据(没有授权)时先去授权
         */
        public static void onIconCheckBoxClick(String type) {
            // Checkbox taps lead to settings under the same conditions as row taps for the three
            // permission types.
            TransferDataActivity activity = sCurrent;
            if (activity != null && needPermission(type)
                    && !DataCenter.getInstance().itemHasDataByType(type)) {
                activity.requestDataPermission();
            }
        }

        /**
         * Contacts, SMS and call log are the only types treated as needing a permission.
         */
        static boolean needPermission(String type) {
            return "CONTACT".equals(type) || "SMS".equals(type) || "CALLLOG".equals(type);
        }

        private int getCheckBoxIdByType(String type) {
            switch (type) {
                case "CONTACT":
                    return R.id.cb_contact;
                case "SMS":
                    return R.id.cb_SMS;
                case "CALLLOG":
                    return R.id.cb_calllog;
                case "SETTINGS":
                    return R.id.cb_settings;
                case "IMAGE":
                case "ALBUM":
                    return R.id.cb_pic;
                case "VIDEO":
                    return R.id.cb_video;
                case "MUSIC":
                    return R.id.cb_audio;
                case "APP":
                case "AppFlash":
                    return R.id.cb_application;
                default:
                    return R.id.cb_other;
            }
        }

        private int getImgSrcIdByType(String type) {
            switch (type) {
                case "CONTACT":
                    return R.mipmap.img_files_contact;
                case "SMS":
                    return R.mipmap.img_files_sms;
                case "CALLLOG":
                    return R.mipmap.img_files_calllog;
                case "SETTINGS":
                    return R.mipmap.img_files_settings;
                case "IMAGE":
                case "ALBUM":
                    return R.mipmap.img_files_pic;
                case "VIDEO":
                    return R.mipmap.img_files_video;
                case "MUSIC":
                    return R.mipmap.img_files_audio;
                case "APP":
                case "AppFlash":
                    return R.mipmap.img_files_app;
                default:
                    return R.mipmap.img_files_other;
            }
        }
    }

    /**
     * 去系统设置里给本应用授权; 回到本界面时 onResume 重新读取为空的通讯录、短信、通话记录
     */
    final void requestDataPermission() {
        // Set before opening settings so the next onResume reloads the empty categories; it stays
        // set even if the settings screen cannot be started.
        isPermissionChecked = true;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Throwable tb) {
            Log.e(TAG, "[requestDataPermission]" + tb);
        }
    }
}
