/*
 * Runs the receiving side of a device-to-device data transfer screen. It first shows a waiting
 * panel, then one row per data category with spinners and counts, plus an overall percentage,
 * speed, remaining time and a 5 GHz Wi-Fi tip. The activity registers itself as callback with
 * DataTransferCenter and DataCenter, and engine events from other threads are moved onto the UI
 * thread through runOnUiThread or mHandler messages. Once downloading is done, calcNeedDone may
 * start restoring contacts, SMS and call logs through RecoverUtils. Only when no restore is
 * pending does goFinishActivity show the success or failure result and reset the shared transfer
 * singletons. The flags hadRecvDone, curAcDestoryedFlag and those in RestoreInfo decide when each
 * of these steps may run.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.business.media.model.BaseDataInfo;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.datatransfer.DataTransferCallBack;
import com.qihoo360.feichuan.datatransfer.SendOrRecvFileProgressCallback;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.wifi.IWifiAP;
import com.qihoo360.feichuan.wifi.WifiAPHelper;
import com.qihoo360.filebrowser.common.utils.StringUtil;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataTransferUtils;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.RecoverUtils;
import com.qihoo360.transfer.util.Utils;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.xysdk.httpd.server.NanoHTTPServer;
import com.qihoo360.xysdk.socket.SocketManager;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.services.ApTaskProcessor;
import com.dalrira.android.app.QKAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the three engine callback interfaces so connection, download-progress and file-count
 * events reach this screen directly; they are registered in initDataTransfer during onCreate and
 * detached in removeListener.
 */
public class DataReceiveActivity extends BaseActivity implements DataTransferCallBack, SendOrRecvFileProgressCallback, DataCenter.DataCenterFileCountCallBack {
    private final String TAG = "DataReceiveActivity";
    private RelativeLayout rl_top_view_ing, rl_top_view_done, rl_top_5g_tip;
    private TextView rl_top_5g_tip_text;
    TextView tv_top_title, tv_transfer_type;
    private TextView tv_percent, tv_time_and_tips, tv_result_tips;
    private ProgressBar task_pb;
    RelativeLayout rl_bottom;
    Button btn_bottom;
    /**
     * One holder per category row; all nine are replaced with fresh instances whenever
     * initItemHolder runs, so their per-row flags do not survive a rebuild.
     */
    private ItemHolder mVContact, mVSMS, mVCallLog, mVSettings, mVPic, mVVideo, mVAudio, mVApp, mVOther;
    private ImageView img_icon_result;
    /**
     * Snapshot of the transfer's history items, replaced in onDownFileAdded; the progress
     * callbacks scan it to map an md5 to a file type and so to a row.
     */
    List<History_Item> history_items = new ArrayList<History_Item>();
    private RecoverUtils recoverUtils;
    /**
     * Seconds left in the auto-launch countdown driven by mAppLoadedRunnable; -1 tells the
     * runnable to begin a fresh countdown.
     */
    private static int countApp;
    private RelativeLayout menu_back;
    private TextView menu_title;
    /**
     * Created in onCreate and read by the dialogs, the handler and calcNeedDone to decide whether
     * finishing must wait for a restore.
     */
    RestoreInfo restoreInfo;

    /**
     * Plain flag record for the restore phase: whether received data needs restoring, whether
     * restore started or ended, and whether the user or a disconnect stopped the session.
     */
    private static class RestoreInfo {
        final DataReceiveActivity activity;

        public boolean hadRestoreData;
        public boolean hadRestored;
        public boolean hadStartRestored;
        public boolean hadRestoredSuccess;
        public boolean userStop;


        RestoreInfo(final DataReceiveActivity activity) {
            this.activity = activity;

            hadRestoreData = false;
            hadRestored = false;
            hadStartRestored = false;
            hadRestoredSuccess = false;
            userStop = false;
        }

        /**
         * Yields true at most until calcNeedDone sets hadStartRestored, which it does immediately
         * after a true result, so the restore is started only once; it also needs hadRestoreData
         * and DataCenter permission to recover.
         */
        public boolean getCanRestore() {
            boolean result = false;
            if (!hadStartRestored) {
                if (!hadRestoreData) {
                    Log.e("DataReceiveActivity", "[getCanRestore][hadRestoreData]false");
                } else if (!DataCenter.getInstance().getCanRecovery()) {
                    Log.e("DataReceiveActivity", "[getCanRestore][getCanRecovery]false");
                } else {
                    result = true;
                }
            }
            return result;
        }
        
        /**
         * True while a restore is expected but has not ended and nobody stopped it;
         * goFinishActivity refuses to show the result screen while this holds.
         */
        public boolean isRestoring() {
            return !userStop && hadRestoreData && !hadRestored && DataCenter.getInstance().getCanRecovery();
        }
    }

    /**
     * Binds one category row of the layout (title, description, icon, spinning ProgressView and
     * done/failed icon) to a transfer type key and renders receive and restore states into it.
     */
    private static class ItemHolder {
        final DataReceiveActivity activity;

        private View parenView;
        public ImageView dataIcon, img_done;
        private ImageView img_title_icon;
        public TextView tvTitle, tvContent;
        public ProgressView pg_progress;
        public String type;
        /**
         * Guards the spinner so start() is not called again on every progress event.
         */
        boolean isPgStared;

        public boolean isStartRecovery;
        public boolean isRecoveryFailed;

        public ItemHolder(final DataReceiveActivity activity, int parId, String type) {
            this.activity = activity;

            isPgStared = false;
            isStartRecovery = false;
            // Starts as failed so that a restorable row whose restore never reports full success
            // ends with the failed icon in setFinishState.
            isRecoveryFailed = true;

            parenView = activity.findViewById(parId);
            dataIcon = (ImageView) parenView.findViewById(R.id.iv_last);
            tvTitle = (TextView) parenView.findViewById(R.id.tv_title);
            tvContent = (TextView) parenView.findViewById(R.id.tv_description);
            this.type = type;
            pg_progress = (ProgressView) parenView.findViewById(R.id.pg_send);
            img_title_icon = (ImageView) parenView.findViewById(R.id.img_title_icon);
            // Title and icon are taken from the type given here; changeType later reloads only the
            // description, which is enough for the app row since AppFlash and APP share one icon.
            tvTitle.setText(DataUtils.getTitleIdWithType(this.type));
            dataIcon.setImageResource(getImgSrcIdByType(this.type));
            img_done = (ImageView) parenView.findViewById(R.id.img_done);
            initContent();
        }

        public void setViewVisible(boolean isvisible) {
            parenView.setVisibility(isvisible ? View.VISIBLE : View.GONE);
        }

        /**
         * Acts only when the type really changes: AppFlash shows the title icon, APP hides it, and
         * any other type leaves it as it is; the description is then reloaded for the new type.
         */
        public void changeType(String tp) {
            if (!TextUtils.equals(tp, this.type)) {
                this.type = tp;
                try {
                    if (TextUtils.equals("AppFlash", this.type)) {
                        img_title_icon.setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("APP", this.type)) {
                        img_title_icon.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    Log.e("DataReceiveActivity", "[changeType][Throwable]" + e);
                }
                initContent();
            }
        }

        /**
         * An empty or unknown type yields 0, meaning no drawable resource is set.
         */
        public int getImgSrcIdByType(final String type) {
            int imgSrc = 0;
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "CONTACT":
                        imgSrc = R.drawable.icon_receive_contact;
                        break;
                    case "SMS":
                        imgSrc = R.drawable.icon_sms_data;
                        break;
                    case "CALLLOG":
                        imgSrc = R.drawable.icon_receive_phone;
                        break;
                    case "ALBUM":
                    case "IMAGE":
                        imgSrc = R.drawable.icon_receive_photo;
                        break;
                    case "AppFlash":
                    case "APP":
                        imgSrc = R.drawable.icon_app;
                        break;
                    case "SETTINGS":
                        imgSrc = R.drawable.icon_system_setting;
                        break;
                    case "MUSIC":
                        imgSrc = R.drawable.icon_receive_music;
                        break;
                    case "VIDEO":
                        imgSrc = R.drawable.icon_videos;
                        break;
                    case "OTHER":
                        imgSrc = R.drawable.icon_receive_other;
                        break;
                }
            }
            return imgSrc;
        }

        /**
         * Shows the summary DataCenter holds for this type before any progress arrives.
         */
        public void initContent() {
            BaseDataInfo baseDataInfo = DataCenter.getInstance().getRecvInfoWithType(type);
            String showResult = DataUtils.getTvContent(baseDataInfo);
            tvContent.setText(showResult);
        }

        /**
         * Called for each progress event of this row's type; chooses between the finished look and
         * the receiving look and updates the header to name the category being received.
         */
        public void initContentData() {
            String showResult = "";

            BaseDataInfo baseDataInfo = DataCenter.getInstance().getRecvInfoWithType(type);
            long recvCount = DataUtils.getRecvCount(type);
            // A category counts as received when something was expected, at least that many
            // arrived and none failed; for example detailCount 10, recvCount 10, failedCount 0 is
            // done, while failedCount 1 stays in the receiving branch.
            if (baseDataInfo.detailCount > 0 && recvCount >= baseDataInfo.detailCount && baseDataInfo.failedCount <= 0) {
                //接收完成
                showResult = activity.getString(R.string.recv_end_with) + recvCount + activity.getString(R.string.transffer_unit);
                img_done.setVisibility(View.VISIBLE);
                pg_progress.stop();
                pg_progress.setVisibility(View.GONE);
                isPgStared = false;
            } else {
                // Spinner is started only on the first receiving update so the animation is not
                // restarted on each event.
                if (!isPgStared) {
                    pg_progress.setVisibility(View.VISIBLE);
                    isPgStared = true;
                    pg_progress.start();
                }
                activity.tv_top_title.setText(activity.getString(R.string.data_recving) + ":");

                showResult = activity.getString(R.string.data_recving) + DataUtils.getTvHadRecv(type) + activity.getString(R.string.transffer_unit);
                activity.tv_transfer_type.setText(DataUtils.getTitleIdWithType(type));
            }

            tvContent.setText(showResult);
            // Every row update asks the activity whether the whole transfer is finished, so
            // completion is noticed even without a separate done callback.
            activity.calcNeedDone();
        }

        /**
         * Driven by recoverListener with the restored and total counts of this category; marks the
         * row as having entered restore so setFinishState reports restore results for it.
         */
        public void initContentByRestore(int successCount, int total) {
            String showResult = "";
            if (!isStartRecovery) {
                isStartRecovery = true;
            }

            // Only an exact full success (for example 8 of 8) clears isRecoveryFailed; 7 of 8
            // keeps the row marked failed and shows progress instead.
            if (successCount > 0 && successCount == total) {
                isRecoveryFailed = false;
                //恢复完成
                showResult = activity.getString(R.string.restore_result) + ":" + total;
                img_done.setVisibility(View.VISIBLE);
                pg_progress.stop();
                pg_progress.setVisibility(View.GONE);
            } else {
                // The first restore update shows the spinner and hides the done icon left from
                // receiving (startToRecovery resets isPgStared for this). Later calls flip
                // isPgStared back while the spinner is visible, so every second call runs start()
                // again.
                if (!isPgStared) {
                    img_done.setVisibility(View.GONE);
                    pg_progress.setVisibility(View.VISIBLE);
                    isPgStared = true;
                    pg_progress.start();
                } else {
                    if (pg_progress.getVisibility() == View.VISIBLE) {
                        isPgStared = false;
                    }
                }
                // Counts above the total are clamped, so 12 of 10 is shown as 10/10 and gives 100
                // percent.
                if (successCount > total) {
                    successCount = total;
                }
                showResult = activity.getString(R.string.restore_ing) + successCount + "/" + total;
                // Integer percent, rounded down: 3 restored of 8 gives 300 / 8 = 37.
                int mHad = successCount * 100 / total;
                // The overall bar switches to restore progress only after receiving is done;
                // before that the download percentage owns the bar.
                if (activity.hadRecvDone) {
                    activity.updateProgressWithRestore(mHad, type);
                }
            }

            tvContent.setText(showResult);
        }

        /**
         * Final rendering used by goFinishActivity. Contact, SMS and call-log rows that entered
         * restore report the restore outcome; every other row reports received counts, using the
         * same completeness rule as initContentData.
         */
        public void setFinishState() {
            img_done.setVisibility(View.VISIBLE);
            pg_progress.stop();
            pg_progress.setVisibility(View.GONE);
            String currentType = type;
            if (isStartRecovery && (TextUtils.equals(currentType, "CONTACT") || TextUtils.equals(currentType, "SMS")
                    || TextUtils.equals(currentType, "CALLLOG"))) {
                if (!isRecoveryFailed) {
                    img_done.setImageResource(R.drawable.icon_finished);
                    tvContent.setText(R.string.restore_result);
                } else {
                    img_done.setImageResource(R.drawable.icon_failed);
                    tvContent.setText(R.string.restore_failed);
                }
            } else {
                BaseDataInfo baseDataInfo = DataCenter.getInstance().getRecvInfoWithType(type);
                long recvCount = DataUtils.getRecvCount(type);
                String showResult = activity.getString(R.string.recv_end_with) + DataUtils.getTvHadRecv(type) + activity.getString(R.string.transffer_unit);
                if (baseDataInfo.detailCount > 0 && recvCount >= baseDataInfo.detailCount && baseDataInfo.failedCount <= 0) {
                    //接收完成
                    img_done.setImageResource(R.drawable.icon_finished);
                } else {
                    img_done.setImageResource(R.drawable.icon_failed);
                }
                tvContent.setText(showResult);
            }
        }
    }

    /**
     * Detaches engine callbacks and tears down the hotspot before the activity goes, so no later
     * event or queued message touches destroyed views.
     */
    @Override
    protected void onDestroy() {
        Log.e("DataReceiveActivity", "[onDestroy]");
        removeListener();
        destroyedWifi();
        mHandler.removeCallbacks(mCheckDoneRunnable);
        // Clears every remaining message and runnable, including the countdown and delayed Wi-Fi
        // or finish messages.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initResultView() {
        rl_top_view_ing = (RelativeLayout) findViewById(R.id.rl_top_view_ing);
        rl_top_view_done = (RelativeLayout) findViewById(R.id.rl_top_view_done);
        img_icon_result = (ImageView) findViewById(R.id.img_icon_result);
        tv_result_tips = (TextView) findViewById(R.id.tv_result_tips);
    }

    /**
     * Replaces the in-progress header with the result header; the success flag selects the icon
     * and the text.
     */
    private void setResultViewState(boolean isSuc) {
        rl_top_view_ing.setVisibility(View.GONE);
        rl_top_view_done.setVisibility(View.VISIBLE);
        if (isSuc) {
            img_icon_result.setImageResource(R.drawable.icon_result_success);
            tv_result_tips.setText(R.string.trans_done_suc);
        } else {
            img_icon_result.setImageResource(R.drawable.icon_result_failed);
            tv_result_tips.setText(R.string.trans_done_failed);
        }
    }

    /**
     * Runs on a worker thread started for MSG_OPEN_WIFI; any failure from the Wi-Fi manager is
     * only printed.
     */
    final void openWifi() {
        WifiManager wifiManager = (WifiManager) getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try {
            wifiManager.setWifiEnabled(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On KitKat and later, when SmsRestoreHelper.doCancelDefaultSmsReceive returns false, this
     * turns off the automatic app launch and opens the screen behind the custom action, passing
     * the saved default SMS app name.
     */
    final void setDefaultMsgApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!SmsRestoreHelper.doCancelDefaultSmsReceive(this)) {
                shouldStartAuto = false;
                String saveSmsApp = SmsRestoreHelper.getSmsDefaultApp(this);

                Intent intent = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
                intent.putExtra("savedSmsApp", saveSmsApp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the result screen once: curAcDestoryedFlag blocks repeats and the activity must still
     * be alive. Reached through MSG_GO_NEXT_ACTIVITY and synchronized with calcNeedDone and
     * initItemWithData.
     */
    final synchronized void goFinishActivity() {
        if (!isFinishing() && !IsMyDestroyed()) {
            if (!curAcDestoryedFlag) {
                // While a restore is running the flag stays false, so a later call (after
                // onRecoverEnd triggers another check) can still complete.
                if (restoreInfo == null || !restoreInfo.isRestoring()) {
                    curAcDestoryedFlag = true;
                    if (recoverUtils != null) {
                        recoverUtils.stopRecover();
                    }
                    removeListener();
                    Log.e("DataReceiveActivity", "[toFinishActivty][to finish]");
                    // The default-SMS step is queued rather than run directly, so it happens after
                    // this method has built the result view.
                    mHandler.sendEmptyMessage(MSG_RESTORE_SMS_END);
                    int totalRecv, totalHadRecv, totalFailed;
                    initItemHolderFinishState();

                    totalRecv = DataCenter.getInstance().calcRecvCountTotal();
                    totalHadRecv = DataCenter.getInstance().calcHadRecvCountTotal();
                    totalFailed = DataCenter.getInstance().calcRecvFailedTotal();
                    Log.e("DataReceiveActivity", "[initView][recvTotal]" + totalRecv + "[hadRecvTotal]" + totalHadRecv + "[failedTotal]" + totalFailed);

                    // Success needs something expected, at least that many received and no
                    // failures; for example 50 expected, 50 received, 0 failed succeeds, while 50,
                    // 49, 0 shows the failure view.
                    if (totalRecv > 0 && totalRecv <= totalHadRecv && totalFailed <= 0) {
                        //传输完成，传输成功
                        setResultViewState(true);
                        // When app-flash items arrived, the button becomes the app launch action
                        // and, unless setDefaultMsgApp cleared shouldStartAuto, a countdown starts
                        // after 800 ms.
                        if (DataCenter.getInstance().rAppFlashInfo.detailCount > 0) {
                            needStartApp = true;
                            btn_bottom.setText(R.string.app_emulator);
                            if (shouldStartAuto && needStartApp) {
                                countApp = -1;
                                mHandler.postDelayed(mAppLoadedRunnable, 800);
                            }
                        } else {
                            btn_bottom.setText(R.string.done);
                        }

                        ApTaskProcessor.mFail = true;

                        QdasUtil.connectStatus("Recv");
                        TransferApplication.mErrorIndex = 0;
                    } else {
                        QdasUtil.connectStatus("RecvFailed");
                        Utils.UploadLogDataAndMsg("RecvFailed");
                        //传输失败
                        setResultViewState(false);
                        btn_bottom.setText(R.string.done);
                    }
                    // Shared state is reset only after the result view and button label are set,
                    // since both read DataCenter totals.
                    initDataState();
                } else {
                    Log.e("DataReceiveActivity", "[calcNeedDone][isRestoring]");
                }
            }
        } else {
            Log.e("DataReceiveActivity", "[toFinishActivty][return]");
        }
    }

    private void initItemHolderFinishState() {
        mVContact.setFinishState();
        mVSMS.setFinishState();
        mVCallLog.setFinishState();
        mVSettings.setFinishState();
        mVPic.setFinishState();
        mVVideo.setFinishState();
        mVAudio.setFinishState();
        mVApp.setFinishState();
        mVOther.setFinishState();
    }

    /**
     * Returns the shared transfer singletons to an idle state: it closes sockets, destroys the
     * hotspot and restores Wi-Fi, stops the HTTP server, clears progress, queues and users, and
     * then reinitialises the receive data object.
     */
    private void initDataState() {
        try {
            SocketManager.getInstance().closeall();
            WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
            IWifiAP iWifiAPInstance = WifiAPHelper.getInstance().getIWifiAPInstance(DataReceiveActivity.this);
            iWifiAPInstance.restoreWifiState(null);
            NanoHTTPServer.getInstance().stop();
            UserCenter.getInstance().userTotalProgressesMap.clear();
            DataCenter.getInstance().recvLinkedList.clear();
            DataCenter.getInstance().recvFileThumbLinkedList.clear();
            DataCenter.getInstance().currentDownloadFileInfo = null;
            DataTransferCenter.getInstance().clearState();
            DataCenter.getInstance().curDownSize = 0;
            DataCenter.getInstance().totalTime = 0;
            DataCenter.getInstance().curTaskTime = 0;
            UserCenter.getInstance().userList.clear();
            DataCenter.getInstance().initRecvDataObj();
            WifiManager wManager = ((WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            try {
                DataTransferCenter.getInstance().clearDataTransferCallBack();
                if (iWifiAPInstance != null) iWifiAPInstance.clearCallBack();
                // Wi-Fi is enabled here and once more 800 ms later on a worker thread through
                // MSG_OPEN_WIFI; an exception in this block only prints and does not skip
                // clearSelectAll.
                wManager.setWifiEnabled(true);
                mHandler.sendEmptyMessageDelayed(MSG_OPEN_WIFI, 800);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            DataCenter.getInstance().clearSelectAll();
        } catch (Throwable e) {
            Log.e("DataReceiveActivity", "[initDataState][Throwable]" + e);
        }
        // Placed outside the try, so the service stop and data reload run even if the reset above
        // threw.
        new DataTransferUtils().stopService(getApplicationContext());
        TransferApplication.getInstance().startLoadAllData();
    }

    private final int MSG_GO_FINISH = 1001;
    private final int MSG_GO_RESTORE = 1002;
    private final int MSG_GO_NEXT_ACTIVITY = 1003;
    private final int MSG_OPEN_WIFI = 1004;
    private final int MSG_DUANKAI = 1005;
    private final int MSG_RESTORE_SMS_END = 1006;
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread for
     * system-created activities, so every branch may touch views.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GO_FINISH:
                    calcNeedDone();
                    break;
                case MSG_GO_RESTORE:
                    if (recoverUtils != null) {
                        recoverUtils.startRecover();
                    }
                    break;
                case MSG_GO_NEXT_ACTIVITY:
                    goFinishActivity();
                    break;
                case MSG_OPEN_WIFI:
                    new Thread() {
                        public void run() {
                            openWifi();
                        }
                    }.start();
                    break;
                // Sent one second after the user confirms stopping. If the bottom bar is visible
                // (files were announced), the stop is flagged and the result screen is scheduled;
                // otherwise everything is torn down and the screen closes.
                case MSG_DUANKAI:
                    if (rl_bottom != null && rl_bottom.getVisibility() == View.VISIBLE) {
                        restoreInfo.userStop = true;

                        toFinishActivty();
                    } else {
                        disConnectAll();
                        finish();
                    }

                    break;
                case MSG_RESTORE_SMS_END:
                    setDefaultMsgApp();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Countdown for launching received apps: the first run turns -1 into 5 and shows 5, then each
     * second shows 4, 3, 2, 1, and the run after 1 finds 0 and clicks the button.
     */
    Runnable mAppLoadedRunnable = new Runnable() {
        public void run() {
            Log.e("WaitToApp", "[WaitToApp][Count]" + countApp);
            if (countApp == -1) {
                countApp = 5;
                btn_bottom.setText(getResources().getString(R.string.app_emulator) + " (" + countApp-- + "S)");
                mHandler.postDelayed(mAppLoadedRunnable, 1 * 1000);
            } else if (countApp == 0) {
                // The label still starts with the app-emulator text, so the click handler routes
                // to recvFinishBtnOpt.
                btn_bottom.performClick();
                mHandler.removeCallbacks(mAppLoadedRunnable);
            } else {
                btn_bottom.setText(getResources().getString(R.string.app_emulator) + " (" + countApp-- + "S)");
                mHandler.postDelayed(mAppLoadedRunnable, 1 * 1000);
            }
        }
    };

    Activity mActivity;
    /**
     * Cleared by setDefaultMsgApp so the app countdown does not start while the SMS default screen
     * is open.
     */
    private boolean shouldStartAuto = true;
    /**
     * Set when goFinishActivity commits to the result screen, so the result is built only once.
     */
    private boolean curAcDestoryedFlag = false;

    /**
     * Receives RecoverUtils events; progress may arrive off the UI thread, so row updates are
     * posted with runOnUiThread, and events without a type are ignored.
     */
    RecoverUtils.RecoverListener recoverListener = new RecoverUtils.RecoverListener() {
        @Override
        public void onRecoverProgress(int allDealed, int allTotal, final String fileType,
                                      final int curCategoryTotal, final int curCategoryDealed, String info) {
            if (!TextUtils.isEmpty(fileType)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getItemHolderByType(fileType).initContentByRestore(curCategoryDealed, curCategoryTotal);
                    }
                });
            }
        }

        @Override
        public void onRecoverEnd() {
            // The restored flag is set before the completion check is queued, so calcNeedDone sees
            // the restore as finished; the SMS-default message is queued first and runs first.
            restoreInfo.hadRestored = true;
            mHandler.sendEmptyMessage(MSG_RESTORE_SMS_END);
            mHandler.sendEmptyMessage(MSG_GO_FINISH);
        }
    };
    /**
     * Created fresh on every resume and released on pause.
     */
    private PowerManager.WakeLock wl = null;
    private boolean needStartApp = false;

    /**
     * initNavBarView must run before setIsWaitView because the latter writes menu_title;
     * restoreInfo and the rows are created before the activity can react to announced files.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slow-speed counter is reset per screen instance because it persists in a field across
        // updates.
        mSecCalc = 0;
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        setContentView(R.layout.activity_transfer_send);
        initNavBarView();
        setIsWaitView(true);
        initDataTransfer();
        initView();
        needStartApp = false;
        restoreInfo = new RestoreInfo(this);
        initItemHolder();
        mActivity = this;
    }

    /**
     * Runs only when the application already holds a local-only hotspot reservation and the device
     * is on Android O or later; it asks for a new hotspot and stores the new reservation on start.
     * All exceptions are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void checkApIsOk() {
        try {
            if (TransferApplication.getInstance().mReservation != null) {
                WifiManager manager = (WifiManager) getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {

                        @Override
                        public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                            super.onStarted(reservation);
                            TransferApplication.getInstance().mReservation = reservation;
                        }

                        @Override
                        public void onStopped() {
                            super.onStopped();
                            Log.e("DataReceiveActivity", "[turnOnHostAp]onStopped: ");
                        }

                        @Override
                        public void onFailed(int reason) {
                            super.onFailed(reason);
                            Log.e("DataReceiveActivity", "[turnOnHostAp]onFailed: " + reason);
                        }
                    }, new Handler());
                }
            }
        } catch (Throwable ew) {

        }
    }

    /**
     * Switches between the waiting panel and the transfer panels and sets the matching title; each
     * call also runs checkApIsOk.
     */
    final void setIsWaitView(boolean iswait) {
        checkApIsOk();
        if (iswait) {
            findViewById(R.id.ll_bottom_360).setVisibility(View.GONE);
            findViewById(R.id.rl_transfer_header).setVisibility(View.GONE);
            findViewById(R.id.ll_transfer_items).setVisibility(View.GONE);
            findViewById(R.id.waitToReceive_item).setVisibility(View.VISIBLE);
            menu_title.setText(R.string.wait_to_recv);
        } else {
            findViewById(R.id.waitToReceive_item).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_360).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_transfer_header).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_transfer_items).setVisibility(View.VISIBLE);
            menu_title.setText(R.string.transfer_data_receive);
        }
    }

    /**
     * Dim-screen wake lock that also turns the screen on, keeping the device awake while this
     * screen is in front; onPause releases it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        wl = ((PowerManager) getApplicationContext().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transfersend");
        wl.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    /**
     * Looks up header views, the bottom bar (hidden until files are announced) and the button,
     * whose action depends on its current label.
     */
    private void initView() {
        rl_top_5g_tip_text = (TextView) findViewById(R.id.rl_top_5g_tip_text);
        rl_top_5g_tip = (RelativeLayout) findViewById(R.id.rl_top_5g_tip);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_time_and_tips = (TextView) findViewById(R.id.tv_time_and_tips2);
        task_pb = (ProgressBar) findViewById(R.id.task_pb);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rl_bottom.setVisibility(View.GONE);
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
        btn_bottom.setText(R.string.stop_transfer);
        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop label opens the confirmation dialog. A label starting with the
                // app-emulator text (it carries a countdown suffix) or the done label ends the
                // screen.
                if (TextUtils.equals(getString(R.string.stop_transfer), btn_bottom.getText().toString())) {
                    showStopRecvDialog();
                } else if (btn_bottom.getText().toString().startsWith(getString(R.string.app_emulator))
                        || TextUtils.equals(getString(R.string.done), btn_bottom.getText().toString())) {
                    recvFinishBtnOpt();
                }
            }
        });
        tv_top_title.setText(getString(R.string.data_recv) + ":");
        String time = getString(R.string.transing_wait_dest) + getString(R.string.transfer_notice);
        tv_time_and_tips.setText(time);
        tv_percent.setText("0%");
        task_pb.setProgress(0);

        initResultView();
    }

    /**
     * Opens ReceiveSoftActivity with fromFinish when received apps need launching, ignoring
     * failures, and closes this screen in every case.
     */
    final void recvFinishBtnOpt() {
        if (needStartApp) {
            try {
                Intent intent = new Intent();
                intent.putExtra("fromFinish", true);
                intent.setClass(this, ReceiveSoftActivity.class);
                this.startActivity(intent);
            } catch (Throwable ew) {

            }
        }
        finish();
    }

    /**
     * When received data still awaits restore, the dialog shows the receiving message with an OK
     * label instead of the stop notice.
     */
    final void showStopRecvDialog() {
        QKAlertDialog.Builder alertDialog = new QKAlertDialog.Builder(this);
        int message = R.string.stop_recv_notice;
        int ok_text = R.string.stop_transfer;
        alertDialog.setTitle(R.string.notice);
        if (restoreInfo.hadRestoreData && !restoreInfo.hadRestored) {
            message = R.string.is_recving;
            ok_text = android.R.string.ok;
        }
        alertDialog.setMessage(message);
        // The negative button is the confirming action: it sends a STOP socket message from the
        // local to the remote address, sets the shared stop flag, and one second later MSG_DUANKAI
        // ends the session.
        alertDialog.setNegativeButton(ok_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        SocketMessage se = new SocketMessage();
                        se.toip = com.qihoo360.feichuan.util.Utils.mRemoteIp;
                        se.fromip = com.qihoo360.feichuan.util.Utils.mLocalIp;
                        se.data = "ab";
                        se.cmd = "STOP";
                        SocketManager.getInstance().sendMessage(se);
                        com.qihoo360.feichuan.util.Utils.mIsReceiveStopCmd = true;

                        mHandler.sendEmptyMessageDelayed(MSG_DUANKAI, 1 * 1000);

                    }
                });
        alertDialog.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });
        QKAlertDialog dialog = alertDialog.create();
        // Showing is skipped once the activity is destroyed.
        if (!IsMyDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Resets the spinner flags of the three restorable rows so their first restore update restarts
     * the animation, then creates RecoverUtils and starts it 500 ms later through MSG_GO_RESTORE.
     */
    private void startToRecovery() {
        getItemHolderByType("CONTACT").isPgStared = false;
        getItemHolderByType("SMS").isPgStared = false;
        getItemHolderByType("CALLLOG").isPgStared = false;
        recoverUtils = new RecoverUtils(getApplicationContext());
        recoverUtils.addListener(recoverListener);
        Log.e(TAG, "[startToRecovery]");
        mHandler.sendEmptyMessageDelayed(MSG_GO_RESTORE, 500);
    }

    /**
     * Number of progress updates with a speed under 1,000,000 B/s; after more than 30 the 5 GHz
     * tip may appear.
     */
    private int mSecCalc = 0;

    /**
     * Rebuilds all rows and records whether received data needs restoring; the visible bottom bar
     * then marks the transfer as started for the disconnect and stop handlers.
     */
    final synchronized void initItemWithData() {
        initItemHolder();
        if (DataCenter.getInstance().getNeedRecovery()) {
            //需要恢复
            restoreInfo.hadRestoreData = true;
        }
        tv_top_title.setText(getString(R.string.data_recving) + ":");
        rl_bottom.setVisibility(View.VISIBLE);
    }

    private void initDataTransfer() {
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(this);
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
    }

    /**
     * Clearing recoverUtils also makes a later MSG_GO_RESTORE do nothing, because the handler
     * checks for null.
     */
    private void removeListener() {
        if (recoverUtils != null) {
            recoverUtils.addListener(null);
            recoverUtils = null;
        }
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        DataCenter.getInstance().setDataCenterFileCountCallBack(null);
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(this);
    }

    /**
     * Partial reset of the shared receive queues, used by disConnectAll.
     */
    private void clearAll() {
        UserCenter.getInstance().userTotalProgressesMap.clear();
        DataCenter.getInstance().recvLinkedList.clear();
        DataCenter.getInstance().recvFileThumbLinkedList.clear();
        DataCenter.getInstance().currentDownloadFileInfo = null;
    }

    /**
     * The back arrow clicks the bottom button, so it follows the same label rules as the button.
     */
    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_bottom.performClick();
            }
        });
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.transfer_data_receive);
    }

    /**
     * Back is consumed and routed through the bottom button, so the activity is never closed
     * directly by the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            btn_bottom.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOneClientConnected(User user) {
    }

    @Override
    public void onConnectedServer(User user) {
    }

    /**
     * Acts only once no users remain. Without announced files the screen closes at once; otherwise
     * receiving is treated as over and stopped, and a completion check is queued.
     */
    @Override
    public void onOneClientDisConnected(User user) {
        Log.e("DataReceiveActivity", "[onOneClientDisConnected]");
        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() <= 0) {
            if (rl_bottom.getVisibility() == View.GONE) {
                Log.e("DataReceiveActivity", "[onOneClientDisConnected][is Gone]");
                new DataTransferUtils().stopService(getApplicationContext());
                DataCenter.getInstance().clearSelectAll();
                NanoHTTPServer.getInstance().stop();
                finishSelfBottomGone();
            } else {
                // Setting hadRecvDone lets calcNeedDone finish the screen even though the download
                // did not report completion.
                hadRecvDone = true;
                try {
                    if (restoreInfo != null) restoreInfo.userStop = true;
                } catch (Throwable e) {
                    Log.e("DataReceiveActivity", "[onOneClientDisConnected][Throwable]" + e);
                }
                new DataTransferUtils().stopService(getApplicationContext());
                DataCenter.getInstance().clearSelectAll();
                NanoHTTPServer.getInstance().stop();
                mHandler.sendEmptyMessage(MSG_GO_FINISH);
            }
        }
    }

    private void finishSelfBottomGone() {
        disConnectAll();
        finish();
    }

    /**
     * Stops the service and server, then either closes immediately (nothing announced yet) or
     * schedules the result screen.
     */
    @Override
    public void onDisConnectedServer() {
        DataCenter.getInstance().clearSelectAll();
        NanoHTTPServer.getInstance().stop();
        new DataTransferUtils().stopService(getApplicationContext());
        if (rl_bottom.getVisibility() == View.GONE) {
            finishSelfBottomGone();
        } else {
            toFinishActivty();
        }
    }

    @Override
    public void onGroupAddUser(User user) {
    }

    @Override
    public void onStartDownLoad() {

    }

    @Override
    public void onStartSend() {

    }

    /**
     * Posted to the UI thread because Toast and finish must run there.
     */
    @Override
    public void onRefuseConnect(User user) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("DataReceiveActivity", "onRefuseConnect连接被拒绝");
                Toast.makeText(getApplicationContext(), getString(R.string.recv_has_start),
                        Toast.LENGTH_SHORT).show();
                disConnectAll();
                finish();
            }
        });
    }

    /**
     * New files were announced: the history snapshot is taken and thumbnails start. On the UI
     * thread the rows are rebuilt, the distinct file types are collected and shown, and only then
     * does the download start, so progress callbacks find ready rows.
     */
    @Override
    public void onDownFileAdded() {
        history_items = DataCenter.getInstance().getHistoryItems();
        DataTransferCenter.getInstance().startDownLoadThumb();
        // A new batch is not yet received, so finishing waits for the next onDownloadDone or
        // disconnect.
        hadRecvDone = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setIsWaitView(false);
                initItemWithData();
                List<String> needRcvTypeList = new ArrayList<String>();
                for (final History_FileInfo fileInfo : DataCenter.getInstance().recvLinkedList) {

                    // An app-flash file switches the app row to that type before visibility is
                    // decided.
                    if (TextUtils.equals("AppFlash", fileInfo.fileType)) {
                        mVApp.changeType("AppFlash");
                    }
                    if (!needRcvTypeList.contains(fileInfo.fileType)) {
                        needRcvTypeList.add(fileInfo.fileType);
                        Log.e("DataReceiveActivity", "[initItemVisible][fileType]" + fileInfo.fileType);
                    }
                }
                initItemVisible(needRcvTypeList);
                QdasUtil.connectStatus("RecvStart");
                DataTransferCenter.getInstance().startDownLoad();
            }
        });
    }

    /**
     * Decides the visibility of seven rows from the collected types; the picture row covers three
     * type keys and the app row two. The settings and other rows are left as they are.
     */
    final void initItemVisible(List<String> needRcvTypeList) {
        if (needRcvTypeList.contains("CONTACT")) {
            mVContact.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVContact]");
            mVContact.setViewVisible(false);
        }
        if (needRcvTypeList.contains("SMS")) {
            mVSMS.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVSMS]");
            mVSMS.setViewVisible(false);
        }
        if (needRcvTypeList.contains("CALLLOG")) {
            mVCallLog.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVCallLog]");
            mVCallLog.setViewVisible(false);
        }
        if (needRcvTypeList.contains("ALBUM") || needRcvTypeList.contains("IMAGE")
                || needRcvTypeList.contains("DIR_ALBUM")) {
            mVPic.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVPic]");
            mVPic.setViewVisible(false);
        }
        if (needRcvTypeList.contains("VIDEO")) {
            mVVideo.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVVideo]");
            mVVideo.setViewVisible(false);
        }
        if (needRcvTypeList.contains("MUSIC")) {
            mVAudio.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVAudio]");
            mVAudio.setViewVisible(false);
        }

        if (needRcvTypeList.contains("APP") || needRcvTypeList.contains("AppFlash")) {
            mVApp.setViewVisible(true);
        } else {
            Log.e("DataReceiveActivity", "[initItemVisible][setViewVisible false][mVApp]");
            mVApp.setViewVisible(false);
        }
    }

    @Override
    public void onDownLoadOK(String ip, String path, String md5) {
    }

    /**
     * Updates the row of the first history item that matches the md5, has a nonzero data type and
     * has no sub-file list, then refreshes overall progress when a progress entry exists for this
     * peer address.
     */
    @Override
    public void onDownLoadProgress(String ip, String path, String md5,
                                   final long currentDownloadSize, final long total, final long speed) {

        for (History_Item item: history_items) {
            if (item.dataType != 0 && (item.fileInfo.subFileInfos == null || item.fileInfo.subFileInfos.size() <= 0)) {
                if (item.fileInfo.md5.equals(md5)) {
                    final History_Item item_f = item;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ItemHolder itemHolder = getItemHolderByType(item_f.fileInfo.fileType);
                            if (itemHolder != null) {
                                itemHolder.initContentData();
                            }
                        }
                    });
                    break;
                }
            }
        }
        final UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (progress != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgress(ip, speed);
                }
            });
        }
    }

    /**
     * Formats a byte rate with decimal units, for example 850 gives "850B", 45678 gives "45KB" and
     * 2345678 gives "2.35MB".
     */
    private String speed(long speed_number) {
        if (speed_number < 1000) {
            return speed_number + "B";
        } else if (speed_number < 999999) {
            return ((int) speed_number / 1000) + "KB";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            Float kbSpeed = (float) speed_number / 1000000;
            return df.format(kbSpeed) + "MB";
        }
    }

    /**
     * elapsedRealtime of the last refresh of the time and speed text; 0 means the next update
     * refreshes it at once.
     */
    long lastUpdateTime = 0;
    /**
     * Holds 3000 ms: the minimum gap between refreshes of the remaining-time text.
     */
    private static final long FIVE_MINS = 3 * 1000L;

    /**
     * Computes the overall percent from this peer's downloaded size over the total expected size,
     * manages the 5 GHz tip and refreshes the remaining-time and speed text at most once per
     * FIVE_MINS interval.
     */
    final void updateProgress(String ip, long speed) {
        Log.e("KESTREL", "KESTREL speed = " + speed);
        // Resets the shared mHeart counter to 5 on every progress update.
        com.qihoo360.feichuan.util.Utils.mHeart = 5;
        UserTotalProgress progress = UserCenter.getInstance().userTotalProgressesMap.get(ip);
        if (progress != null) {
            if (speed < 1000000L) {
                mSecCalc++;
            }
            // Long arithmetic before the cast; for example 730 MB of 1000 MB gives 73.
            int mProgress = (int) (progress.currentDownloadSize * 100 / DataCenter
                    .getInstance().getTotalRecvSize());
            // The bar is held at 99 and each such update queues a completion check 500 ms later;
            // 100 percent is only shown by updateDoneView or the restore view.
            if (mProgress >= 99) {
                mHandler.postDelayed(mCheckDoneRunnable, 500);
                mProgress = 99;
            }
            task_pb.setProgress(mProgress);
            //检测WiFi频段
            if (mSecCalc > 30 && speed < 1000000L) {
                rl_top_5g_tip.setVisibility(View.GONE);
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                boolean hasTip = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int frequency = wifiInfo.getFrequency();
                    //仅在连接5G WiFi时提示
                    if (frequency > 4900 && frequency < 5900 && !StringUtil.isNullOrEmpty(wifiInfo.getSSID())) {
                        rl_top_5g_tip_text.setText(String.format(getString(R.string.improve_wifi_speed_tip), wifiInfo.getSSID()));
                        rl_top_5g_tip.setVisibility(View.VISIBLE);
                        Log.i(TAG, "wifiInfo is 5G wifi" + wifiInfo.getSSID());
                        hasTip = true;
                    }
                }

                if (!hasTip) {
                    rl_top_5g_tip.setVisibility(View.GONE);
                }
            } else {
                // On a faster update, or before the count is reached, a connection outside that
                // band hides the tip and restarts the slow count.
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int frequency = wifiInfo.getFrequency();
                    if (frequency <= 4900 || frequency >= 5900) {
                        rl_top_5g_tip.setVisibility(View.GONE);
                        mSecCalc = 0;
                    }
                }
            }

            tv_percent.setText(mProgress + "%");
            // Remaining bytes are floored at 100 so an overshoot still gives a non-negative
            // estimate.
            long lastSize = DataCenter.getInstance().getTotalRecvSize() -
                    progress.currentDownloadSize;
            if (lastSize <= 0) {
                lastSize = 100;
            }
            String spendTime = calcSpendTime(lastSize, speed);
            String time = spendTime + "\n"
                    + getString(R.string.trasfer_speed) + ":  "
                    + speed(speed) + "\n"
                    + getString(R.string.transfer_notice);

            if (lastUpdateTime == 0
                    || SystemClock.elapsedRealtime() - lastUpdateTime >= FIVE_MINS) {
                tv_time_and_tips.setText(time);
                lastUpdateTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Reuses the transfer header for restore progress; from 99 upward the text reads 100 percent
     * while the bar keeps the real value.
     */
    final void updateProgressWithRestore(int mHad, String type) {
        task_pb.setProgress(mHad);
        int changeHad = mHad;
        if (mHad >= 99) {
            changeHad = 100;
        }
        tv_percent.setText(changeHad + "%");
        tv_transfer_type.setText(DataUtils.getTitleIdWithType(type));
        tv_time_and_tips.setText(getString(R.string.restore_wait_tips));
        tv_top_title.setText(getString(R.string.restore_ing) + ":");
    }

    /**
     * Posted with a delay when the bar reaches 99, and removed once restore starts or the activity
     * is destroyed.
     */
    Runnable mCheckDoneRunnable = new Runnable() {
        public void run() {
            calcNeedDone();
        }
    };

    /**
     * Central completion check, called from row updates, the handler, onDownloadDone and
     * disconnects. It does nothing when no items are expected. It starts the restore once when
     * allowed, and schedules the result screen only after the download is done and no restore is
     * pending.
     */
    final synchronized void calcNeedDone() {
        if (DataCenter.getInstance().calcRecvCountTotal() <= 0) {
            Log.e("LARK", "[recvTotal return]");
        } else {
            if (restoreInfo.getCanRestore()) {
                Log.e("DataReceiveActivity", "[calcNeedDone][startRecovery]");
                restoreInfo.hadStartRestored = true;
                mHandler.removeCallbacks(mCheckDoneRunnable);
                startToRecovery();
            }

            // needToFinish becomes true when no restore data exists or restoration has ended,
            // whatever userStop holds.
            boolean needToFinish = false;
            if (!restoreInfo.userStop) {
                if (!restoreInfo.hadRestoreData || restoreInfo.hadRestored) {
                    needToFinish = true;
                }
            } else {
                if (!restoreInfo.hadRestoreData || restoreInfo.hadRestored) {
                    needToFinish = true;
                }
            }
            if (needToFinish) {
                if (hadRecvDone) {
                    if (restoreInfo == null || !restoreInfo.isRestoring()) {
                        tv_top_title.setText(getString(R.string.data_recving) + ":");
                    } else {
                        //正在恢复通讯录等
                        updateDoneView();
                    }

                    // Goes through the debounced message, so repeated checks collapse into one
                    // goFinishActivity.
                    toFinishActivty();
                }//else 没有收完
            }
        }
    }

    /**
     * Forces the full-progress view with the restore waiting tip.
     */
    final void updateDoneView() {
        Log.e("DataReceiveActivity", "[updateDoneView]");
        task_pb.setProgress(100);
        tv_percent.setText(100 + "%");
        tv_time_and_tips.setText(getString(R.string.restore_wait_tips));
    }

    /**
     * Before API 17 isDestroyed is unavailable, so this reports false and callers rely on
     * isFinishing as well.
     */
    private boolean IsMyDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return false;
    }

    public void destroyedWifi() {
        try {
            WifiAPHelper.getInstance().getIWifiAPInstance(this).destory();
        } catch (Throwable e) {
            Log.e("DataReceiveActivity", "[destroyedWifi][Throwable]" + e);
        }
    }

    /**
     * Removing the pending message before re-sending means a burst of calls yields one
     * goFinishActivity, one second after the last call.
     */
    final void toFinishActivty() {
        mHandler.removeMessages(MSG_GO_NEXT_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT_ACTIVITY, 1000);
    }

    /**
     * Set by onDownloadDone or by a disconnect after files were announced, and reset when new
     * files are announced; it gates finishing and restore progress on the overall bar.
     */
    private boolean hadRecvDone = false;

    @Override
    public void onDownLoadThumbOK(String ip, String path, String md5) {

    }

    /**
     * For a count-based item (data type 1) with this md5, refreshes its row and the overall
     * progress using the first user's address, or an empty string when no user remains.
     */
    @Override
    public void onDownLoadFailed(final String md5) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (History_Item item: history_items) {
                    if (item.dataType == 1 && TextUtils.equals(item.fileInfo.md5, md5)) {
                        ItemHolder holder = getItemHolderByType(item.fileInfo.fileType);
                        if (holder != null) {
                            holder.initContentData();
                        }
                        String ip = "";
                        if (UserCenter.getInstance().userList != null && UserCenter.getInstance().userList.size() > 0) {
                            ip = UserCenter.getInstance().userList.get(0).ipAddr;
                        }
                        // A fixed 5,242,880 B/s rate is passed, which is above the 1,000,000
                        // threshold, so this refresh is never counted as a slow update.
                        updateProgress(ip, 5 * 1024 * 1024);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onReDownloadTaskAdded(List<String> md5list) {

    }

    /**
     * The flag is set on the UI thread before the check, keeping it ordered with the UI-thread
     * reads in calcNeedDone.
     */
    @Override
    public void onDownloadDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hadRecvDone = true;
                Log.e(TAG, "[onDownloadDone]");
                calcNeedDone();
            }
        });
    }

    @Override
    public void onSendFileCountChanged(int size) {
        // Mirrors the engine's count into DataCenter.
        DataCenter.getInstance().currentSelectedFileCount = size;
    }

    /**
     * Ends the session without reinitialising received data or re-enabling Wi-Fi, unlike
     * initDataState; used when the screen closes before or instead of the result view.
     */
    final void disConnectAll() {
        SocketManager.getInstance().closeall();
        WifiAPHelper.getInstance().getIWifiAPInstance(getApplicationContext()).destory();
        UserCenter.getInstance().userList.clear();
        DataCenter.getInstance().clearSelectAll();

        WifiAPHelper.getInstance().getIWifiAPInstance(this).restoreWifiState(null);
        NanoHTTPServer.getInstance().stop();
        clearAll();
    }

    @Override
    public void onSendProgress(String ip, String md5, String path,
                               long currentSize, long total, long speed) {

    }

    /**
     * Count-based items (data type 1) report progress here; only the matching row is refreshed and
     * overall progress is left unchanged.
     */
    @Override
    public void onDownLoadOrSendCountProgress(String ip, String domain,
                                              final String md5, final int size, String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (History_Item item: history_items) {
                    if (item.dataType == 1 && TextUtils.equals(md5, item.fileInfo.md5)) {
                        ItemHolder holder = getItemHolderByType(item.fileInfo.fileType);
                        if (holder != null) {
                            holder.initContentData();
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Estimates remaining time as lastSize / speed seconds, with speed raised to at least 1. For
     * example 4500 s gives 1 hour 15 minutes and 125 s gives 2 minutes 5 seconds; exactly 3600 s
     * takes the lower branch and reads 60 minutes, and zero seconds leaves only the prefix.
     */
    private String calcSpendTime(long lastSize, long speed) {
        String spendTime = getString(R.string.remain_time) + ":  ";
        //剩余时间,得到的时间单位为秒
        if (speed <= 1) {
            speed = 1L;
        }
        long seconds = lastSize / speed;
        if (seconds > 3600) {
            int hours = (int) seconds / 3600;
            int minutes = ((int) seconds % 3600) / 60;
            if (hours > 0) {
                spendTime = spendTime + hours + getString(R.string.hour);
            }
            if (minutes > 0) {
                spendTime = spendTime + minutes + getString(R.string.minute);
            }
        } else {
            int minutes = (int) seconds / 60;
            int secs = (int) seconds % 60;
            if (minutes > 0) {
                spendTime = spendTime + minutes + getString(R.string.minute);
            }
            if (secs > 0) {
                spendTime = spendTime + secs + getString(R.string.second);
            }
        }
        return spendTime;
    }

    /**
     * Every call creates new holders, so spinner and restore flags start over and the app row
     * begins as APP again.
     */
    private void initItemHolder() {
        mVContact = new ItemHolder(this, R.id.rl_transfer_contact, "CONTACT");
        mVSMS = new ItemHolder(this, R.id.rl_transfer_sms, "SMS");
        mVCallLog = new ItemHolder(this, R.id.rl_transfer_call_log, "CALLLOG");
        mVSettings = new ItemHolder(this, R.id.rl_transfer_settings, "SETTINGS");
        mVPic = new ItemHolder(this, R.id.rl_transfer_photo, "IMAGE");
        mVVideo = new ItemHolder(this, R.id.rl_transfer_video, "VIDEO");
        mVAudio = new ItemHolder(this, R.id.rl_transfer_audio, "MUSIC");
        mVApp = new ItemHolder(this, R.id.rl_transfer_app, "APP");
        mVOther = new ItemHolder(this, R.id.rl_transfer_other, "OTHER");
    }

    /**
     * Maps a transfer type key to its row, returning null for empty or unknown keys; three picture
     * keys share one row. AppFlash first switches the app row to that type and then falls through
     * to return it like APP.
     */
    public ItemHolder getItemHolderByType(String type) {
        ItemHolder itemHolder = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CONTACT":
                    itemHolder = mVContact;
                    break;
                case "SMS":
                    itemHolder = mVSMS;
                    break;
                case "CALLLOG":
                    itemHolder = mVCallLog;
                    break;
                case "SETTINGS":
                    itemHolder = mVSettings;
                    break;
                case "ALBUM":
                case "IMAGE":
                case "DIR_ALBUM":
                    itemHolder = mVPic;
                    break;
                case "VIDEO":
                    itemHolder = mVVideo;
                    break;
                case "MUSIC":
                    itemHolder = mVAudio;
                    break;
                case "AppFlash":
                    mVApp.changeType("AppFlash");
                case "APP":
                    itemHolder = mVApp;
                    break;
                case "OTHER":
                    itemHolder = mVOther;
                    break;
            }
        }
        return itemHolder;
    }
}
