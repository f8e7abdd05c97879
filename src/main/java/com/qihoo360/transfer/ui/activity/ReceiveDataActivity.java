/*
 * Runs the receiving side of a device-to-device transfer. It restarts the background transfer
 * service and watches for nearby share circles, either asking the user which one to join or, when
 * reopened for a resend, reconnecting by itself to the last sender. Once the peer is ready it
 * swaps the waiting layout for a per-category progress list fed by ReceiveDataCenter.
 * Transfer-layer callbacks mostly post message codes to mHanlder instead of touching views, and
 * helpers such as handleUiMessage and updateProgressUi then redraw the rows, percent and remaining
 * time. The three exit helpers call addTask(null) on mWifiAP before leaving, and each onResume
 * acquires a wake lock that the following onPause releases.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.wifi.WifiApManager;
import com.dalbemex.wifi.WifiManagerHelper;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.TaggedValue;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TransferListener2;
import com.qihoo360.transfer.session.TransferController;
import com.qihoo360.transfer.session.TransferManager;
import com.qihoo360.transfer.listener.FileTransferListener;
import com.qihoo360.transfer.listener.ListCallback;
import com.qihoo360.transfer.listener.ResultCallback;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.listener.UserInfoCallback;
import com.qihoo360.transfer.ui.activity.adapter.TransferCategoryAdapter;
import com.qihoo360.transfer.ui.view.TimeListener;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * One object serves as error callback, session callback, file task and peer callback, so onCreate,
 * connectToCircle and onClientGetReady all pass this to the controller.
 */
public class ReceiveDataActivity extends Activity implements View.OnClickListener, UserInfoCallback, SimpleCallback, FileTransferListener, ListCallback, TimeListener
{
    private XUINavigationBar mNavigationBar = null;
    private TextView mDeviceNameTextView = null;
    TextView mFileNameTextView, mProgressPercent, mProgressText;
    LinearLayout mWaitingLayout, mProgressLayout;
    TransferController mTransferController = null;

    /**
     * Static, so the 10-second rescan throttle in onItems carries across instances; onCreate
     * resets it to 0 on every opening.
     */
    private static long mLastScanTime = 0L;
    /**
     * Static and kept after the screen closes. onCreate clears mLastSSID and mLastBSSID unless the
     * intent carries isResend, and onItems compares them with circle.password and circle.label to
     * find the previous sender again.
     */
    static String mLastSSID = "";
    static String mLastBSSID = "";
    private String mDeviceModel = null;
    ApCircleInfo mCircleInfo = null;
    boolean mIsConnecting = false;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Replaced as a whole on each accepted onItems call; its order matches the rows of the circle
     * picker dialog.
     */
    ArrayList mCircleList = new ArrayList();
    /**
     * Set in onCreate and cleared in onDestroy, so finishIfRunning can reach the live instance
     * from static code.
     */
    private static ReceiveDataActivity mReceiveDataActivity = null;
    /**
     * Assigned only in onClientGetReady, by the same TransferManager.getController call that fills
     * mTransferController in onCreate; it stays null while the screen is still searching.
     */
    TransferController mWifiAP;
    private ListView m_list_click_log;
    ListView mReceiveListView;
    Button mCancelButton;
    LinearLayout mProgressBgLayout;
    TextView mTitleTextView;
    LinearLayout mSpinner;
    /**
     * Message codes for mHanlder. onPeerReady and onUserInfo send the literals 115 and 116, which
     * share their values with the last two constants of this group.
     */
    private final int MSG_ON_DATA_FOUND_SHARE_CIRCLE = 100;
    private final int MSG_ON_DATA_CREATE_SERVER_START = 101;
    private final int MSG_ON_DATA_RECEIVING_START = 102;
    private final int MSG_ON_RECEIVE_END = 103;
    private final int MSG_ON_DATA_CREATE_SERVER_DISCONNECTED = 109;
    private final int MSG_ON_DATA_SERVER_EXCEPTION = 110;
    private final int MSG_ON_RECEIVING_EXCEPTION = 111;
    private final int MSG_ON_NEED_BLUETOOTH = 113;
    private final int MSG_ON_FIND_FAIL = 114;
    private final int MSG_ON_USER_INFO_SUCCESS = 115;
    private final int MSG_ON_USER_INFO_FAIL = 116;
    private final int ALERT_THEME = 5;
    private final int UNIQUE_ID_A = 16;
    private final int UNIQUE_ID_B = 174;
    private final int UNIQUE_ID_C = 61;
    int mCurrentOpen = 0;
    boolean mSending = false;
    boolean mSearching = false;
    AlertDialog mDialog = null;

    ArrayList mFileInfos;
    ImageView mRingImageView1;
    ImageView mRingImageView2;
    ImageView mRingImageView3;
    ImageView mRingImageView4;
    /**
     * Static receivers, so every instance of this screen registers the same two objects; onCreate
     * adds them and onDestroy removes them.
     */
    private static ResultCallback mHandler = new PrepareMessageReceiver();
    private static ResultCallback mHandler2 = new SendEndMessageReceiver();
    static int sDialogStyle = 5;
    AnimationSet mAnimationSet1;
    AnimationSet mAnimationSet2;
    AnimationSet mAnimationSet3;
    AnimationSet mAnimationSet4;
    /**
     * Codes for the staggered ring animation. startRingAnimation queues the first three, onResume
     * queues MSG_WHAT_ANIM_END, and onPause removes all four.
     */
    private final int MSG_WHAT_ANIM_1 = 273;
    private final int MSG_WHAT_ANIM_2 = 546;
    private final int MSG_WHAT_ANIM_3 = 819;
    private final int MSG_WHAT_ANIM_END = 1092;
    /**
     * Set in onClientGetReady. It decides whether back press shows a confirmation and whether
     * onConnectFailed goes to the finish screen or just stops.
     */
    boolean mIsReceiving;

    Handler mHanlder;
    /**
     * Number of real categories counted by loadItems, without the trailing empty StorageInfo.
     */
    int mToReceiveTotalCount;
    /**
     * -1 until handleUiMessage shows the first progress row; after that it is the
     * StorageInfo.type, and so the list index, of the row in progress.
     */
    private int mLastPosition;
    View mProgressChild;
    /**
     * While this stays -1 the timed re-pick branch in handleUiMessage is skipped and ordinary
     * count updates run.
     */
    private long mLastShowTime;
    boolean mAutoScroll;
    boolean mUploading;
    /**
     * Wi-Fi state recorded in onCreate; stopAndFinish turns Wi-Fi off only when it was off at that
     * point.
     */
    boolean mHotWifiOpen;
    /**
     * Taken from the isResend extra. It enables auto-reconnect in onItems and is cleared on a
     * match, by clearResend or on back press.
     */
    boolean mResendData;
    TransferCategoryAdapter mReceiveAdapter;
    private RelativeLayout mHistLayout;
    private RelativeLayout mInstallLayout;

    private final int POLLING_INTERVAL = 1000;
    boolean mIsCanceled;

    /**
     * Given to ReceiveDataCenter.setCallback in onCreate and again in onClientGetReady;
     * onFileSaved detaches it by passing null.
     */
    TransferListener2 mClientListener = new ReceiveProgressListener(this);
    boolean mIsFailed;

    public ReceiveDataActivity()
    {
        // The handler is built on the thread that creates the activity, so messages posted from
        // callbacks are processed there rather than on the caller's thread.
        mHanlder = new ReceiveDataHandler(this);
        mFileInfos = new ArrayList();
        mToReceiveTotalCount = 0;
        mLastPosition = -1;
        mLastShowTime = -1L;
        mAutoScroll = true;
        mUploading = false;
        mHotWifiOpen = false;
        mResendData = false;
        mIsReceiving = false;
        mIsCanceled = false;
        mIsFailed = false;
    }

    /**
     * Builds one pulsing ring: grow and fade together over 4 seconds, repeating forever. onCreate
     * makes a separate set for each of the four ring images, so each can start at its own time.
     */
    private static AnimationSet createAnimationSet()
    {
        AnimationSet animationset;
        ScaleAnimation scaleanimation;
        animationset = new AnimationSet(true);
        // Scales from 1x to 4x around the view's centre, because both pivots are 0.5 relative to
        // the view itself.
        scaleanimation = new ScaleAnimation(1.0F, 4F, 1.0F, 4F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleanimation.setDuration(4000L);
        scaleanimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaanimation = new AlphaAnimation(1.0F, 0.0F);
        alphaanimation.setRepeatCount(Animation.INFINITE);
        // The set's duration is pushed down to both children, so the alpha fade needs no duration
        // of its own and stays in step with the scale.
        animationset.setDuration(4000L);
        animationset.addAnimation(scaleanimation);
        animationset.addAnimation(alphaanimation);
        return animationset;
    }

    private static int spToPixels(Context context, float sp)
    {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. Example: 24 sp at
        // scaledDensity 3.0 gives 72.5, which becomes 72.
        return (int)(0.5F + context.getResources().getDisplayMetrics().scaledDensity * sp);
    }

    // Repeats the bitmap horizontally until it covers the given width
    private static Bitmap tileBitmap(int width, Bitmap bitmap)
    {
        // Ceiling division of width by tile width. Example: width 1080 with a 100-pixel tile gives
        // (1080 + 99) / 100 = 11 tiles, a 1100-pixel bitmap, so the screen is always covered and
        // may be overshot by less than one tile.
        int tileCount = (width + bitmap.getWidth()) - 1;
        tileCount /= bitmap.getWidth();
        Bitmap tiled = Bitmap.createBitmap(bitmap.getWidth() * tileCount, bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiled);
        for(int k = 0; k < tileCount; k++)
        {
            canvas.drawBitmap(bitmap, bitmap.getWidth() * k, 0.0F, null);
        }

        return tiled;
    }

    /**
     * Produces one map per circle under the key "name", the key the SimpleAdapter in onItems binds
     * to receive_share_circle_name. Row order follows the input, so a clicked position is also an
     * index into mCircleList.
     */
    private static List buildCircleInfoList(ArrayList circles)
    {
        ArrayList rows = new ArrayList();
        for(int i = 0; i < circles.size(); i++)
        {
            ArrayMap row = new ArrayMap();
            row.put("name", ((ApCircleInfo)circles.get(i)).shareCircleName);
            rows.add(row);
        }

        return rows;
    }

    final void setConnecting()
    {
        mIsConnecting = true;
    }

    /**
     * Leaves for ReceiveFinishActivity only while this activity is neither finishing nor
     * destroyed, so a second end event after the first has started finishing just logs and
     * returns.
     */
    void startReceiveFinishActivity(String from, boolean userStop)
    {
        if(!isFinishing() && !isActivityDestroyed())
        {
            try
            {
                // Detaches this screen from the controller's task slot. Before onClientGetReady
                // has run, mWifiAP is still null; the exception is caught and logged so navigation
                // still goes ahead.
                mWifiAP.addTask(null);
            }
            catch(Exception exception)
            {
                Log.e("ReceiveDataAcitivity", (new StringBuilder("[startSendFinishedActivity][Exception][wifiApInstance]")).append(exception).toString());
            }
            Intent intent = new Intent();
            intent.setClass(this, ReceiveFinishActivity.class);
            intent.putExtra("from", from);
            // The extra is added only when true, so the finish screen finds it absent in the other
            // case.
            if(userStop)
                intent.putExtra("userStop", true);
            startActivity(intent);
            // The transition pair is chosen by layout direction; it must be set right after
            // startActivity to apply to this switch.
            if(!TransferApplication.rtlLayout)
                overridePendingTransition(R.anim.fade_out_zoom_in, R.anim.zoom_out_fade_in);
            else
                overridePendingTransition(R.anim.fade_in_zoom_out, R.anim.zoom_in_fade_out);
            Log.e("ReceivingDataActivity", (new StringBuilder("ReceivingDataActivity with fromID ")).append(from).toString());
            // Finishes after starting the next screen so that the back stack does not return here.
            finish();
            return;
        }
        Log.e("ReceivingDataActivity", (new StringBuilder("ReceivingDataActivity ReceiveFinishActivity and start to ReceiveFinishActivity finish() with fromID ")).append(from).append(" but return").toString());
    }

    /**
     * Returns the count to compare against filebean.size. File categories use the saved count
     * from ReceiveDataCenter, while CALLLOG, CONTACT and SMS are taken as fully received. A null
     * or UNKNOWN category gives 0.
     */
    static long getTransferredSize(StorageInfo filebean)
    {
        long count = 0L;
        if(filebean.stats != null && filebean.stats != FileCategory.UNKNOWN)
            if(FileCategory.APK == filebean.stats)
            {
                AppInit.getInstance();
                count = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.APK);
            } else
            if(FileCategory.AUDIO == filebean.stats)
            {
                AppInit.getInstance();
                count = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.AUDIO);
            } else
            if(FileCategory.CALLLOG == filebean.stats)
                count = filebean.size;
            else
            if(FileCategory.CONTACT == filebean.stats)
                count = filebean.size;
            else
            if(FileCategory.SMS == filebean.stats)
            {
                count = filebean.size;
            } else
            {
                if(FileCategory.OTHER == filebean.stats)
                {
                    AppInit.getInstance();
                    return ReceiveDataCenter.getInstance().getSavedCount(FileCategory.OTHER);
                }
                if(FileCategory.DOCUMENT == filebean.stats)
                {
                    AppInit.getInstance();
                    return ReceiveDataCenter.getInstance().getSavedCount(FileCategory.DOCUMENT);
                }
                if(FileCategory.IMAGE == filebean.stats)
                {
                    AppInit.getInstance();
                    return ReceiveDataCenter.getInstance().getSavedCount(FileCategory.IMAGE);
                }
                if(FileCategory.VIDEO == filebean.stats)
                {
                    AppInit.getInstance();
                    return ReceiveDataCenter.getInstance().getSavedCount(FileCategory.VIDEO);
                }
            }
        return count;
    }

    final void connectToCircle(ApCircleInfo circleInfo)
    {
        // This activity acts as both the user-info and the simple callback for the session, which
        // is how onUserInfo, onFinished and onItems get called.
        mTransferController.beginSession(circleInfo, this, this);
        // When defaultMode is 2 the analytics calls are skipped; the same check guards
        // MobclickAgent in onPause and onResume.
        if(TransferApplication.defaultMode != 2)
            MobclickAgent.onEvent(this, "Recv_Start");
    }

    /**
     * Same guard and cleanup as startReceiveFinishActivity, but it leaves for RecoringDataActivity
     * and never sets the userStop extra.
     */
    final void startRecordingActivity(String from)
    {
        if(!isFinishing() && !isActivityDestroyed())
        {
            try
            {
                mWifiAP.addTask(null);
            }
            catch(Exception exception)
            {
                Log.e("ReceiveDataAcitivity", (new StringBuilder("[startSendFinishedActivity][Exception][wifiApInstance]")).append(exception).toString());
            }
            Intent intent = new Intent();
            intent.setClass(this, RecoringDataActivity.class);
            intent.putExtra("from", from);
            startActivity(intent);
            if(!TransferApplication.rtlLayout)
                overridePendingTransition(R.anim.fade_out_zoom_in, R.anim.zoom_out_fade_in);
            else
                overridePendingTransition(R.anim.fade_in_zoom_out, R.anim.zoom_in_fade_out);
            Log.e("ReceivingDataActivity", (new StringBuilder("ReceivingDataActivity start to RecoringDataActivity with fromID ")).append(from).toString());
            finish();
            return;
        }
        Log.e("ReceivingDataActivity", (new StringBuilder("ReceivingDataActivity  start to RecoringDataActivity with fromID ")).append(from).append(" but return").toString());
    }

    /**
     * Unlike the other exit helpers, this has no finishing guard. It restores the Wi-Fi state,
     * stops the background service and finishes directly, without opening another screen.
     */
    final void stopAndFinish(String reason)
    {
        try
        {
            // mWifiAP is still null when the user backs out while searching; the catch keeps the
            // Wi-Fi and service cleanup below running.
            mWifiAP.addTask(null);
        }
        catch(Exception exception)
        {
            Log.e("ReceiveDataAcitivity", (new StringBuilder("[startSendFinishedActivity][Exception][wifiApInstance]")).append(exception).toString());
        }
        // Wi-Fi is disabled only if it was off when onCreate ran, so a user who had it on keeps it
        // on.
        if(!mHotWifiOpen)
            (new WifiManagerHelper()).disableWifi();
        try
        {
            Intent intent = new Intent();
            // Any failure while stopping the service is only printed, so finish() is still
            // reached.
            stopService(new Intent(this, com.qihoo360.transfer.BackgroundTransferService.class));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        Log.e("ReceiveDataAcitivity", (new StringBuilder("[Finished] ")).append(reason).toString());
        finish();
        // The pairs are swapped compared with startReceiveFinishActivity for the same rtlLayout
        // value.
        if(TransferApplication.rtlLayout)
            overridePendingTransition(R.anim.fade_out_zoom_in, R.anim.zoom_out_fade_in);
        else
            overridePendingTransition(R.anim.fade_in_zoom_out, R.anim.zoom_in_fade_out);
        return;
    }

    /**
     * Ring 1 starts at once. The three delayed messages are spaced one second apart, which
     * staggers the other rings across the 4-second cycle; onPause removes any still pending.
     */
    final void startRingAnimation()
    {
        mRingImageView1.startAnimation(mAnimationSet1);
        mHanlder.sendEmptyMessageDelayed(MSG_WHAT_ANIM_1, 1000L);
        mHanlder.sendEmptyMessageDelayed(MSG_WHAT_ANIM_2, 2000L);
        mHanlder.sendEmptyMessageDelayed(MSG_WHAT_ANIM_3, 3000L);
    }

    /**
     * Called once the sender is ready. It swaps the waiting layout for the progress layout, builds
     * the category list and registers this screen with ReceiveDataCenter and the controller. After
     * this call mWifiAP is non-null and mIsReceiving is true.
     */
    final void onClientGetReady()
    {
        mIsReceiving = true;
        mWaitingLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        ImageView imageview = (ImageView)findViewById(R.id.receiving_icon);
        imageview.setVisibility(View.VISIBLE);
        imageview.setBackgroundResource(R.drawable.receiving_icon);
        // Copies the flag that onUserInfo may have set from the peer's version.
        mUploading = TransferApplication.getInstance().uploading;
        mProgressBgLayout = (LinearLayout)findViewById(R.id.progress_layout);
        // Uses the same three values stored in UNIQUE_ID_A, UNIQUE_ID_B and UNIQUE_ID_C.
        mProgressBgLayout.setBackgroundColor(Color.rgb(16, 174, 61));
        mTitleTextView = (TextView)findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.receiving_data);
        mProgressPercent = (TextView)findViewById(R.id.progress_percent);
        ForegroundColorSpan foregroundcolorspan = new ForegroundColorSpan(Color.rgb(247, 231, 214));
        // Span ranges fit the two-character "0%": index 0 is the digit at 130 sp and index 1 is
        // the percent sign at 24 sp in the lighter colour. updateProgressUi later rebuilds these
        // ranges from the text length.
        SpannableString spannablestring = new SpannableString("0%");
        spannablestring.setSpan(new AbsoluteSizeSpan(spToPixels(this, 130F)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablestring.setSpan(new AbsoluteSizeSpan(spToPixels(this, 24F)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablestring.setSpan(foregroundcolorspan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProgressPercent.setText(spannablestring);
        mProgressText = (TextView)findViewById(R.id.progress_text);
        mProgressText.setVisibility(View.INVISIBLE);
        mFileNameTextView = (TextView)findViewById(R.id.file_name);
        mReceiveListView = (ListView)findViewById(R.id.receive_list);
        mCancelButton = (Button)findViewById(R.id.cancel_btn);
        mCancelButton.setText(R.string.tip);
        mCancelButton.setOnClickListener(this);
        // When ReceiveDataCenter returns no items, the list is left without an adapter.
        if(loadItems())
            mReceiveListView.setAdapter(mReceiveAdapter);
        mReceiveListView.setOnTouchListener(new TouchBlockListener(this));
        mReceiveListView.setOnScrollListener(new ScrollStateListener(this));
        AppInit.getInstance();
        TransferListener2 transferlistener = mClientListener;
        // Registered again because onFileSaved or another screen may have replaced the callback
        // since onCreate.
        ReceiveDataCenter.getInstance().setCallback(transferlistener);
        mWifiAP = TransferManager.getInstance().getController(getApplicationContext());
        // addTask(this) pairs with the addTask(null) calls in the exit helpers and onFileSaved,
        // which detach this screen again.
        mWifiAP.addTask(this);
        mWifiAP.setPeerCallback(this);
        mSpinner = (LinearLayout)findViewById(R.id.spinner_layout);
        mProgressText.setVisibility(View.VISIBLE);
        try
        {
            // A failure to show the notification is logged only, so receiving continues.
            AppUtils.addNotification(null, getString(R.string.receiving_notification), null);
        }
        catch(Exception exception)
        {
            Log.e("ReceiveDataAcitivity", (new StringBuilder("[onClientGetReady][addNotication][Exception]")).append(exception).toString());
        }
    }

    /**
     * Works from static code through mReceiveDataActivity; it does nothing when no instance is
     * between onCreate and onDestroy.
     */
    public static void finishIfRunning()
    {
        if(mReceiveDataActivity != null)
        {
            Log.e("ReceiveDataAcitivity", "ReceiveData finishSelf finish()");
            mReceiveDataActivity.finish();
        }
    }

    /**
     * Confirm dialog whose OK goes to VersionMismatchClickListener and whose Cancel does nothing.
     */
    final void showWarningDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getString(R.string.warning_title));
        builder.setMessage(getString(R.string.warning_message));
        builder.setPositiveButton(R.string.ok, new VersionMismatchClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        AlertDialog alertdialog = builder.create();
        // Touching outside does not close it, but Back still cancels it, and that is routed to
        // ReceiveDialogCancelListener.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.setOnCancelListener(new ReceiveDialogCancelListener(this));
        alertdialog.show();
    }

    /**
     * Fills mFileInfos from ReceiveDataCenter and builds mReceiveAdapter with mode 1. It returns
     * false, with no adapter built, when the center has no item list.
     */
    final boolean loadItems()
    {
        mFileInfos = ReceiveDataCenter.getInstance().getItems();
        if(mFileInfos != null)
        {
            for(int i = 0; i < mFileInfos.size(); i++)
                ((StorageInfo)mFileInfos.get(i)).type = i;

            // The count is taken before an empty StorageInfo is appended. For example, 3 categories
            // give indices 0 to 2 and a list of 4, with mToReceiveTotalCount = 3.
            mToReceiveTotalCount = mFileInfos.size();
            mFileInfos.add(new StorageInfo());
            mReceiveAdapter = (new TransferCategoryAdapter(this, mFileInfos, 1));
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Asks before stopping a transfer in progress; OK goes to AskStopReceiveClickListener and
     * Back-cancel is logged by ReceiveCancelLogListener.
     */
    private void showCancelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage(getString(R.string.sure_stop_receive));
        builder.setPositiveButton(R.string.ok, new AskStopReceiveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NoOpClickListener(this));
        AlertDialog alertdialog = builder.create();
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.setOnCancelListener(new ReceiveCancelLogListener(this));
        alertdialog.show();
    }

    final void setSending()
    {
        mSending = true;
    }

    /**
     * Does nothing if mTransferController was never set by onCreate. Otherwise it sends control
     * message 105, lets ReceiveDataCenter dispatch for this controller and leaves with userStop
     * set.
     */
    final void stopForLowSpace()
    {
        if(DebugConfig.enabled)
            Log.e("ReceiveDataAcitivity", ">>> Receive Space Not Enough, stop receive !!!");
        if(mTransferController != null)
        {
            TaggedValue controlmessage = new TaggedValue(105, null);
            mTransferController.sendMessage(controlmessage, null);
            ReceiveDataCenter.getInstance();
            ReceiveDataCenter.dispatch(mTransferController, this);
            startReceiveFinishActivity("stopReceivingByUser", true);
        }
    }

    /**
     * isDestroyed exists only from API 17; older devices always report false, so there only
     * isFinishing guards the exit helpers.
     */
    final boolean isActivityDestroyed()
    {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return isDestroyed();
        else
            return false;
    }

    final void setCanceled()
    {
        mIsCanceled = true;
    }

    final void clearResend()
    {
        mResendData = false;
    }

    @Override
    public final void onDone()
    {
    }

    @Override
    public final void onProgress(long max, long current, String fileName)
    {
        AppInit.getInstance();
        // Forwards byte progress to ReceiveDataCenter, which reports back through mClientListener.
        ReceiveDataCenter.getInstance().onFileProgress(max, current, fileName);
    }


    /**
     * Moves the progress indicator along the category list. The message carries the StorageInfo
     * being received: time is the done count and size is the total. A change of type closes the
     * previous row as success or failure and opens the next. Any exception, such as a missing row
     * view, is logged and the update is dropped.
     */
    protected final void handleUiMessage(Message message)
    {
        try
        {
            StorageInfo filebean = (StorageInfo)message.obj;
            if(mLastPosition == -1)
            {
                mLastPosition = filebean.type;
                // The first progress always lands in the first visible child, because the list
                // starts scrolled to the top.
                mProgressChild = mReceiveListView.getChildAt(0);
                ((TextView)mProgressChild.findViewById(R.id.number)).setText((new StringBuilder(String.valueOf(filebean.time))).append("/").append(filebean.size).toString());
                mLastPosition = filebean.type;
                ((TextView)mProgressChild.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
                ((ProgressView)mProgressChild.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } else
            if(mLastPosition != filebean.type)
            {
                // Closes the previous category. Its done count is recomputed by getTransferredSize
                // rather than taken from the last message.
                StorageInfo previousBean = (StorageInfo)mFileInfos.get(mLastPosition);
                TextView statusView = (TextView)mProgressChild.findViewById(R.id.iconview);
                ProgressView progressView = (ProgressView)mProgressChild.findViewById(R.id.progress);
                statusView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                TextView numberView = (TextView)mProgressChild.findViewById(R.id.number);
                previousBean.time = getTransferredSize(previousBean);
                numberView.setText((new StringBuilder(String.valueOf(previousBean.time))).append("/").append(previousBean.size).toString());
                // count becomes 2 on success and 3 on failure. Example: size 10 with 10 saved
                // shows "10/10" and success; 7 saved shows "7/10" in red with failure.
                if(previousBean.time == previousBean.size)
                {
                    previousBean.count = 2;
                    statusView.setText(R.string.sendSuccess);
                } else
                {
                    previousBean.count = 3;
                    statusView.setTextColor(Color.RED);
                    statusView.setText(R.string.sendFailure);
                }
                // If rows lie below the visible area, the new row is scrolled to the top and child
                // 1 is used, since the old row is still child 0 while the scroll animates.
                // Example: 6 rows with the last visible position at 3 gives 6 > 4, so it scrolls.
                if(mReceiveAdapter.getCount() > mReceiveListView.getLastVisiblePosition() + 1)
                {
                    mProgressChild = mReceiveListView.getChildAt(1);
                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        mReceiveListView.smoothScrollToPositionFromTop(filebean.type, 0, 500);
                    }
                } else
                {
                    // Everything fits on screen, so the child index is the position minus the
                    // first visible position.
                    mProgressChild = mReceiveListView.getChildAt(filebean.type - mReceiveListView.getFirstVisiblePosition());
                }
                if(mProgressChild != null)
                {
                    ((TextView)mProgressChild.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
                    ((ProgressView)mProgressChild.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                }
                mLastPosition = filebean.type;
            } else
            if(mLastShowTime != -1L)
            {
                // At most one re-pick every 100 ms; resetting to -1 lets the next message fall
                // through to the plain count update.
                if(System.currentTimeMillis() - mLastShowTime > 100L)
                {
                    if(mReceiveAdapter.getCount() > mReceiveListView.getLastVisiblePosition() + 1)
                        mProgressChild = mReceiveListView.getChildAt(0);
                    else
                        mProgressChild = mReceiveListView.getChildAt(filebean.type - mReceiveListView.getFirstVisiblePosition());
                    mLastShowTime = -1L;
                }
            } else
            if(mProgressChild != null)
            {
                ((TextView)mProgressChild.findViewById(R.id.number)).setText((new StringBuilder(String.valueOf(filebean.time))).append("/").append(filebean.size).toString());
                ((TextView)mProgressChild.findViewById(R.id.iconview)).setVisibility(View.INVISIBLE);
                ((ProgressView)mProgressChild.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            }
        }
        catch(Exception exception)
        {
            Log.e("ReceiveDataAcitivity", (new StringBuilder("[Exception]")).append(exception).toString());
        }
    }

    @Override
    public final void onUserInfo(NioUserInfo niouserinfo)
    {
        if(AppUtils.isSpeederEnableVersion(niouserinfo.version))
            TransferApplication.getInstance().uploading = true;
        // Posted to mHanlder so the reaction runs on the handler's thread.
        mHanlder.obtainMessage(116).sendToTarget();
    }

    @Override
    public final void onItems(Collection collection)
    {
        if(DebugConfig.enabled)
            Log.e("ReceiveDataAcitivity", "***onFoundShareCircle***");
        // Ignores scan results once a connection has started or searching has stopped (back press
        // clears mSearching).
        if(mIsConnecting || !mSearching)
            return;
        if(DebugConfig.enabled)
            Log.e("ReceiveDataAcitivity", ">>> get client");
        ArrayList circles = new ArrayList();
        ApCircleInfo apcircleinfo;
        // Copies the collection so later scans replace mCircleList instead of changing it in
        // place.
        for(Iterator iterator = collection.iterator(); iterator.hasNext(); circles.add(apcircleinfo))
            apcircleinfo = (ApCircleInfo)iterator.next();

        mCircleList = circles;
        if(DebugConfig.enabled)
            Log.e("ReceiveDataAcitivity", (new StringBuilder("mCircleList size = ")).append(mCircleList.size()).toString());
        if(mCircleList.size() > 0)
        {
            // The picker dialog is built once per instance; later calls refresh its list or show
            // it again.
            if(mDialog == null)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                View view = getLayoutInflater().inflate(R.layout.common_app_list, null);
                m_list_click_log = (ListView)view.findViewById(R.id.app_list);
                SimpleAdapter simpleadapter = new SimpleAdapter(this, buildCircleInfoList(mCircleList), R.layout.item_receive_data, new String[] {
                    "name"
                }, new int[] {
                    R.id.receive_share_circle_name
                });
                m_list_click_log.setAdapter(simpleadapter);
                ((SimpleAdapter)m_list_click_log.getAdapter()).notifyDataSetChanged();
                m_list_click_log.setOnItemClickListener(new ConnectItemClickListener(this));
                builder.setView(view);
                mDialog = builder.create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnCancelListener(new ConnectDialogCancelListener(this));
                if(!isFinishing())
                    mDialog.show();
            } else
            if(mDialog.isShowing())
            {
                SimpleAdapter refreshedAdapter = new SimpleAdapter(this, buildCircleInfoList(mCircleList), R.layout.item_receive_data, new String[] {
                    "name"
                }, new int[] {
                    R.id.receive_share_circle_name
                });
                m_list_click_log.setAdapter(refreshedAdapter);
                refreshedAdapter.notifyDataSetChanged();
            } else
            if(!mDialog.isShowing() && !isFinishing())
                mDialog.show();
            if(mResendData)
            {
                // The first scan only stamps the time. Example: a list at t=0 s sets the stamp, a
                // list at 4 s is skipped, a list at 11 s is checked and moves the stamp to 11 s. A
                // scan with no match waits another 10 s.
                if(mLastScanTime == 0L)
                    mLastScanTime = SystemClock.elapsedRealtime();
                if(SystemClock.elapsedRealtime() - mLastScanTime >= 10000L)
                {
                    mLastScanTime = SystemClock.elapsedRealtime();
                    for(Iterator iterator1 = mCircleList.iterator(); iterator1.hasNext();)
                    {
                        ApCircleInfo circle = (ApCircleInfo)iterator1.next();
                        // A circle is a candidate only if its password equals the saved SSID and
                        // both the saved BSSID and the circle's label are non-empty.
                        if(!TextUtils.isEmpty(mLastSSID) && mLastSSID.equals(circle.password) && !TextUtils.isEmpty(mLastBSSID) && !TextUtils.isEmpty(circle.label))
                        {
                            Object lastParts[] = mLastBSSID.split(":");
                            circle.label.split(":");
                            int matchedCount = 0;
                            int partCount;
                            if(lastParts.length < circle.label.split(":").length)
                                partCount = lastParts.length;
                            else
                                partCount = circle.label.split(":").length;
                            // Counts equal leading colon-separated parts and stops at the first
                            // difference. Example: "aa:bb:cc:dd" against "aa:bb:cc:ee" gives 3,
                            // but "aa:xx:cc:dd" gives 1.
                            for(int k = 0; k < partCount; k++)
                            {
                                if(!lastParts[k].equals(circle.label.split(":")[k]))
                                    break;
                                matchedCount++;
                            }

                            // the previous sender is recognised when the first three BSSID parts match
                            if(matchedCount < 3)
                            {
                                Log.e("onFoundShareCircle", (new StringBuilder("[not found or no have][lastBSSID]")).append(mLastBSSID).append("[lastSSID]").append(mLastSSID).toString());
                            } else
                            {
                                if(mDialog != null && mDialog.isShowing())
                                    mDialog.dismiss();
                                // Cleared before connecting so later scans do not reconnect a
                                // second time; the circle travels to mHanlder as the message
                                // object.
                                mResendData = false;
                                mHanlder.obtainMessage(MSG_ON_DATA_FOUND_SHARE_CIRCLE, circle).sendToTarget();
                                TransferApplication.getInstance().pushToken = circle.shareCircleName;
                                Log.e("Connect Who", (new StringBuilder("[onFoundShareCircle]")).append(TransferApplication.getInstance().pushToken).toString());
                                return;
                            }
                        }
                    }

                    // No saved sender was found in this scan; mResendData stays true, so later
                    // scans try again.
                    return;
                }
            }
        } else
        if(mCircleList.size() == 0 && mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    protected final void onClientCancel()
    {
        // Goes to the finish screen only for a user cancel that was not already treated as a
        // failure.
        if(mIsCanceled && !mIsFailed)
        {
            startReceiveFinishActivity("receiveEndByUser", true);
        }
    }

    /**
     * Needs a map holding PROGRESS (Integer), REMAIN, TOTALSIZE and CURRENTSIZE (Long) and
     * FILENAME; a missing number key or a wrong type throws here. It updates the remaining-time
     * text, the percent and the file name.
     */
    protected final void updateProgressUi(Message message)
    {
        ArrayMap arraymap = (ArrayMap)message.obj;
        int progress = ((Integer)arraymap.get("PROGRESS")).intValue();
        long remainMillis = ((Long)arraymap.get("REMAIN")).longValue();
        String fileName = (String)arraymap.get("FILENAME");
        long totalSize = ((Long)arraymap.get("TOTALSIZE")).longValue();
        long currentSize = ((Long)arraymap.get("CURRENTSIZE")).longValue();
        // Milliseconds are truncated to whole seconds. Examples: 250000 ms is 250 s, or 4 min 10
        // s, which is over 3 minutes, so only the minutes are shown. 150000 ms gives 2 and 30.
        // 45000 ms gives 45 seconds.
        int remainSeconds = (int)((double)remainMillis / 1000D);
        String remainText;
        if(remainSeconds >= 60)
        {
            int minutes = remainSeconds / 60;
            int seconds = remainSeconds % 60;
            if(minutes > 3)
                remainText = String.format(getString(R.string.more_remain_mins), new Object[] {
                    Integer.valueOf(minutes)
                });
            else
                remainText = String.format(getString(R.string.max_remain_mins), new Object[] {
                    Integer.valueOf(minutes), Integer.valueOf(seconds)
                });
        } else
        {
            remainText = String.format(getString(R.string.max_remain_minsminsless), new Object[] {
                Integer.valueOf(remainSeconds % 60)
            });
        }
        // At 100 percent, zero seconds are shown whatever REMAIN says.
        if(progress == 100)
            remainText = String.format(getString(R.string.max_remain_minsminsless), new Object[] {
                Integer.valueOf(0)
            });
        mProgressText.setText(remainText);
        // Example: "57%" has length 3, so the digits at 0 to 2 use 130 sp and the percent sign at
        // 2 to 3 uses 24 sp in white. This works for 1 to 3 digits.
        String percentText = (new StringBuilder(String.valueOf(progress))).append("%").toString();
        int percentLength = percentText.length();
        SpannableString spannablestring = new SpannableString(percentText);
        spannablestring.setSpan(new AbsoluteSizeSpan(spToPixels(this, 130F)), 0, percentLength - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablestring.setSpan(new AbsoluteSizeSpan(spToPixels(this, 24F)), percentLength - 1, percentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new ForegroundColorSpan(Color.rgb(247, 231, 214));
        spannablestring.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), percentLength - 1, percentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mProgressPercent.setText(spannablestring);
        mFileNameTextView.setText(fileName);
    }

    protected final void onConnectException()
    {
        Toast.makeText(this, getString(R.string.disconnect_tip), Toast.LENGTH_SHORT).show();
        // userStop is false here, so the finish screen sees a connection fault rather than a user
        // stop.
        startReceiveFinishActivity("recevieEndByConnectException", false);
    }

    protected final void onSendFailed()
    {
        // The toast is skipped once mIsFailed is set, but the screen still leaves, with userStop
        // true.
        if(!mIsFailed)
            Toast.makeText(this, getString(R.string.disconnect_tip), Toast.LENGTH_SHORT).show();
        startReceiveFinishActivity("receiveEndBySend", true);
    }

    /**
     * Runs when all data is saved. It asks the media scanner to index the settings directory,
     * detaches from ReceiveDataCenter and the controller, and redraws the list in its final state.
     * It then posts ReceiveEndChecker after these steps.
     */
    protected final void onFileSaved()
    {
        File file = new File(TransferFileUtils.getSettingsDir().getPath());
        // From KitKat a per-path scan broadcast is used; older releases get the broadcast that
        // rescans mounted media.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } else
        {
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse((new StringBuilder("file://")).append(TransferFileUtils.getSettingsDir().getPath()).toString())));
        }
        AppInit.getInstance();
        ReceiveDataCenter.getInstance().setCallback(null);
        mWifiAP.addTask(null);
        mReceiveAdapter.notifyDataSetChanged();
        mReceiveListView.invalidate();
        // The list returns to the top unless the last active row was already row 0.
        if(mLastPosition != 0 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mReceiveListView.smoothScrollToPositionFromTop(0, 0, 500);
        mHanlder.post(new ReceiveEndChecker(this));
    }

    @Override
    public final void onFinished()
    {
        // The hot_cannot_open toast is shown before the screen stops.
        Toast.makeText(this, getString(R.string.hot_cannot_open), Toast.LENGTH_SHORT).show();
        stopAndFinish("onSearchFailed");
    }

    @Override
    public final void onReceiveEnd()
    {
        // Posted, so the end is handled on the handler's thread, after any messages already
        // queued.
        mHanlder.obtainMessage(MSG_ON_RECEIVE_END).sendToTarget();
    }

    @Override
    public final void onPeerReady()
    {
        mHanlder.obtainMessage(115).sendToTarget();
    }

    @Override
    public final void onFileStart(NioFileInfo niofileinfo)
    {
        // ReceiveDataCenter tracks the file from here and onFileProgress adds the received length.
        ReceiveDataCenter.getInstance().onFileBegin(niofileinfo);
    }

    @Override
    public final void onFileProgress(NioFileInfo niofileinfo, long len)
    {
        Log.e("onReceiveProgress", "ReceiveDataActivity onFileReceived >>>");
        AppInit.getInstance();
        // This activity is passed along with the file so ReceiveDataCenter can report back to this
        // screen.
        ReceiveDataCenter.getInstance().onFileReceived(this, niofileinfo, len);
    }

    @Override
    public final void onServerException()
    {
        Log.e("ReceiveDataAcitivity", "[MSG_ON_DATA_SERVER_EXCEPTION]");
        mHanlder.obtainMessage(MSG_ON_DATA_SERVER_EXCEPTION).sendToTarget();
    }

    @Override
    public final void onFinish()
    {
        // The 100 ms delay lets messages already queued on mHanlder run before
        // ConnectStatusRunnable.
        mHanlder.postDelayed(new ConnectStatusRunnable(this), 100L);
    }

    @Override
    public final void onError()
    {
        Log.e("ReceiveDataAcitivity", "onDisconnectedByUser By Server");
        // A disconnect after a user cancel or a recorded failure is ignored, so the screen does
        // not react twice.
        if(!mIsCanceled && !mIsFailed)
            mHanlder.obtainMessage(MSG_ON_DATA_CREATE_SERVER_DISCONNECTED).sendToTarget();
    }


    public final void onConnectFailed()
    {
        Toast.makeText(this, getString(R.string.disconnect_tip), Toast.LENGTH_LONG).show();
        // During receiving, the finish screen shows the outcome; before that, nothing was
        // received, so the screen only cleans up.
        if(mIsReceiving)
            startReceiveFinishActivity("recevieEndByConnectException", false);
        else
            stopAndFinish("recevieEndByConnectException");
    }

    @Override
    public void onBackPressed()
    {
        // During a transfer, Back only asks for confirmation. Before that it stops searching and
        // resending so late onItems calls are ignored, then leaves.
        if(mIsReceiving)
        {
            showCancelDialog();
        } else
        {
            mIsCanceled = true;
            mSearching = false;
            mResendData = false;
            stopAndFinish("onBackPressed");
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the cancel button has a handler; other views fall to the default case and do
        // nothing.
        switch(view.getId())
        {
        default:
            return;

        case R.id.cancel_btn:
            showCancelDialog();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Stored before any setup that could fail, so finishIfRunning can reach this instance as
        // early as possible.
        mReceiveDataActivity = this;
        setContentView(R.layout.activity_receiving_data);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            View view = getWindow().getDecorView();
            // Content is laid out under a translucent status bar; from Android M the
            // light-status-bar flag is added to the current flags, not put in their place.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            view.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View view = getWindow().getDecorView();
            if(view != null)
            {
                int visibility = view.getSystemUiVisibility();
                view.setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());
        mIsReceiving = false;
        mIsConnecting = false;
        // Clears data left by an earlier session, so loadItems later sees only this transfer's
        // categories.
        ReceiveDataCenter.getInstance().reset();
        TransferApplication.getInstance().uploading = false;
        mSearching = true;
        mLastScanTime = 0L;
        try
        {
            // Without the resend extra the saved sender is forgotten, so onItems will not
            // auto-connect.
            mResendData = getIntent().getBooleanExtra("isResend", false);
            if(!mResendData)
            {
                mLastSSID = "";
                mLastBSSID = "";
            }
        }
        catch(Exception exception) { }
        mDeviceModel = Build.MODEL;
        if(TextUtils.isEmpty(mDeviceModel))
        {
            mDeviceModel = getResources().getString(R.string.unknow_device);
        }
        mHistLayout = (RelativeLayout)findViewById(R.id.hist_rl);
        mInstallLayout = (RelativeLayout)findViewById(R.id.install_rl);
        mHistLayout.setOnClickListener(new OpenShareInstallConnectedListener(this));
        mInstallLayout.setOnClickListener(new OpenShareBluetoothListener(this));
        mDeviceNameTextView = (TextView)findViewById(R.id.optional_info);
        // The device model shown in the greeting is replaced with a display name on own-brand
        // devices; an empty model falls back to the unknow_device string.
        if(AppUtils.isOwnBrandDevice())
            mDeviceModel = AppUtils.getPhoneDisplayName(mDeviceModel);
        String deviceText = String.format(getString(R.string.start_receive_files), new Object[] {
            mDeviceModel
        });
        mDeviceNameTextView.setText(deviceText);
        mDeviceNameTextView.setTextColor(Color.rgb(30, 176, 105));

        mNavigationBar = (XUINavigationBar)findViewById(R.id.head_ll);
        mNavigationBar.setBackgroundResource(R.color.green_title_bg);
        mNavigationBar.setTitle(getString(R.string.receive_data_title));
        mNavigationBar.setNavigationVisibility(true, false);
        mNavigationBar.setRightImage(R.drawable.transfer_statcs);
        mNavigationBar.setListener(new ReceiveDataButtonListener(this));

        AppUtils.clearNotification();
        WifiApManager wifiapmanager = new WifiApManager(getApplicationContext());
        // The hotspot is turned off first, and only then is the Wi-Fi state recorded for
        // stopAndFinish.
        wifiapmanager.setApEnabled(null, false);
        mHotWifiOpen = (new WifiManagerHelper()).isWifiEnabled();
        mTransferController = TransferManager.getInstance().getController(getApplicationContext());
        mTransferController.setErrorCallback(this);
        // Removing before adding means that reopening this screen leaves each static receiver
        // registered once, not twice.
        mTransferController.removeFileListener(mHandler);
        mTransferController.removeFileListener(mHandler2);
        mTransferController.setFileListener(mHandler);
        mTransferController.setFileListener(mHandler2);
        mCurrentOpen++;
        mRingImageView1 = (ImageView)findViewById(R.id.image_ring1);
        mRingImageView2 = (ImageView)findViewById(R.id.image_ring2);
        mRingImageView3 = (ImageView)findViewById(R.id.image_ring3);
        mRingImageView4 = (ImageView)findViewById(R.id.image_ring4);
        mAnimationSet1 = createAnimationSet();
        mAnimationSet2 = createAnimationSet();
        mAnimationSet3 = createAnimationSet();
        mAnimationSet4 = createAnimationSet();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.receive_data_circle_bg);
        ImageView imageview = (ImageView)findViewById(R.id.iv_receive_data_bg);
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point point = new android.graphics.Point();
        display.getSize(point);
        // Tiles the circle background to the screen width so the image spans the whole screen.
        imageview.setImageBitmap(tileBitmap(point.x, bitmap));
        AppInit.getInstance();
        TransferListener2 transferlistener = mClientListener;
        ReceiveDataCenter.getInstance().setCallback(transferlistener);
        try
        {
            Intent intent = new Intent();
            // Stopping and starting are in one try block, so a failure is only printed and the
            // screen still opens.
            intent = new Intent(this, com.qihoo360.transfer.BackgroundTransferService.class);
            stopService(intent);
            startService(intent);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }

        // The two layouts are looked up last; onClientGetReady relies on them to swap waiting for
        // progress.
        mWaitingLayout = (LinearLayout)findViewById(R.id.waiting_for_connect);
        mProgressLayout = (LinearLayout)findViewById(R.id.receiving_status);
    }

    @Override
    protected void onDestroy()
    {
        Log.e("ReceiveDataAcitivity", "ReceiveData onDestroy()");
        // Sets pendingSync for other parts of the app; onResume clears it again if this screen
        // comes back.
        TransferApplication.getInstance().pendingSync = true;
        if(mSpinner != null)
            mSpinner.clearAnimation();
        try
        {
            // Unregisters the static receivers so they do not keep calling into a destroyed
            // screen.
            mTransferController.removeFileListener(mHandler);
            mTransferController.removeFileListener(mHandler2);
        }
        catch(Exception exception)
        {
            Log.e("ReceiveDataAcitivity", (new StringBuilder("[onDestroy][remove][mWifiAP]")).append(exception).toString());
        }
        // Uses this activity as the context for getController, while onCreate passed the
        // application context.
        TransferManager.getInstance().getController(this).start();
        // Drops all pending messages and runnables, including the delayed animation codes and
        // ConnectStatusRunnable, so none run after destruction.
        mHanlder.removeCallbacksAndMessages(null);
        setContentView(R.layout.common_permission_hint_title);
        mReceiveDataActivity = null;
        mIsConnecting = false;
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Stops the ring animations and their pending start messages; onResume queues
        // MSG_WHAT_ANIM_END again.
        mRingImageView1.clearAnimation();
        mRingImageView2.clearAnimation();
        mRingImageView3.clearAnimation();
        mRingImageView4.clearAnimation();
        mHanlder.removeMessages(MSG_WHAT_ANIM_1);
        mHanlder.removeMessages(MSG_WHAT_ANIM_2);
        mHanlder.removeMessages(MSG_WHAT_ANIM_3);
        mHanlder.removeMessages(MSG_WHAT_ANIM_END);
        if(TransferApplication.defaultMode != 2)
            MobclickAgent.onPause(this);
        // Releases the lock acquired by the matching onResume.
        mWakeLock.release();
        TransferApplication.getInstance().networkReady = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Queued before super.onResume, so the ring sequence is restarted one second after each
        // return to the foreground.
        mHanlder.sendEmptyMessageDelayed(MSG_WHAT_ANIM_END, 1000L);
        super.onResume();
        if(TransferApplication.defaultMode != 2)
            MobclickAgent.onResume(this);
        mIsCanceled = false;
        mCurrentOpen = 0;
        PowerManager powermanager = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Every resume builds a fresh lock that keeps the screen dim but on and wakes it when
        // acquired; onPause releases it.
        mWakeLock = powermanager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "360transferreceive");
        mWakeLock.acquire();
        TransferApplication.getInstance().networkReady = false;
        TransferApplication.getInstance().pendingSync = false;
    }

    @Override
    public final void onTimeChanged(float time)
    {
    }
}
