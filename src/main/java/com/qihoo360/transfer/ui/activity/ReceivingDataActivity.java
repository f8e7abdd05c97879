/*
 * Runs the screen shown while data is being received. It draws overall progress in a header
 * (percent, remaining time, size, file name) and per-category progress in a list with one active
 * row. It registers itself and a progress observer with TransferManager and the transfer service
 * in onCreate, and forwards file and progress callbacks to TransferManager or ReceiveDataCenter.
 * Disconnect callbacks become handler messages, and the finish methods move on to the
 * receive-finish screen. onResume takes a wake lock that onPause releases, and onDestroy clears
 * pending handler work and restarts the service.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.dalbemex.nio.dao.NioFileInfo;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferManager;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.network.TransferService;
import com.qihoo360.transfer.network.TransferServiceManager;
import com.qihoo360.transfer.h.callback.FileTransferListener;
import com.qihoo360.transfer.h.callback.FinishListener;
import com.qihoo360.transfer.network.callback.TransferCallback;
import com.qihoo360.transfer.send.TransferListener2;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.TransferCategoryAdapter;
import com.qihoo360.transfer.ui.view.FlipProgressListener;
import com.qihoo360.transfer.util.FileCategory;
import com.zenlalio.appdata.AppDataAgent;

import java.util.ArrayList;

/**
 * Serves as its own click, transfer, finish, file-transfer and flip-progress listener, so the
 * service and TransferManager call straight into it.
 */
public class ReceivingDataActivity extends Activity implements
        View.OnClickListener, TransferCallback, FinishListener, FileTransferListener, FlipProgressListener {
    LinearLayout fadeLayout;
    private Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /**
     * When false, toggleStatusView shows sizeView and hides remainView; when true it does the
     * reverse.
     */
    boolean sizeShown = false;

    private LinearLayout progressLayout;
    private TextView percentView;
    private TextView remainView;
    private TextView sizeView;
    private TextView fileNameView;

    /**
     * Starting background colour of progressLayout, set in onCreate; updateProgress moves each
     * channel away from it in proportion to the percent.
     */
    private final int baseRed = 15;

    private final int baseGreen = 157;
    private final int baseBlue = 88;

    private Button stopButton;

    /**
     * Read by finishByUser and finishOnSendError to choose whether to act and which toast to show.
     */
    private boolean finished = false;
    /**
     * Set only by onBackPressed; finishByUser does nothing unless this is true.
     */
    private boolean backPressed = false;
    /**
     * Created and acquired in onResume and released in onPause, so onPause depends on onResume
     * having run first.
     */
    private PowerManager.WakeLock wakeLock = null;

    ListView fileListView;
    private TransferCategoryAdapter adapter;
    /**
     * Holds the StorageInfo rows from ReceiveDataCenter plus one blank trailing entry that
     * loadItems appends; itemCount excludes that extra entry.
     */
    ArrayList items = new ArrayList();
    int itemCount = 0;
    /**
     * Stays at -1 until the first updateCurrentItem call, then holds the type, which is also the
     * list position, of the row being received.
     */
    private int currentIndex = -1;
    View currentItemView;

    boolean enabled = true;

    /**
     * Receives message codes 4, 5 and 6 from the disconnect callbacks and the start task posted in
     * onCreate, running them on the thread that built the activity.
     */
    Handler handler = new ReceivingDataHandler(this);

    private TextView titleView;
    /**
     * Registered with TransferManager in onCreate and replaced by null in resetTransfer.
     */
    private TransferListener2 transferObserver = new ReceivingDataProgressListener(this);
    TransferService connectionManager;
    Runnable startTask = new ReceivingDataBlinkTask(this);

    /**
     * Does nothing but log if the activity is finishing or destroyed; otherwise it starts
     * RecoringDataActivity with the "from" extra, fades, and finishes this screen.
     */
    void startRecoringActivity(String fromID) {
        if (!isFinishing() && !isActivityDestroyed()) {
            Intent intent = new Intent();
            intent.setClass(this, RecoringDataActivity.class);
            intent.putExtra("from", fromID);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            Log.e("ReceivingDataActivity", "ReceivingDataActivity start to RecoringDataActivity with fromID " + fromID);
            finish();
        } else {
            Log.e("ReceivingDataActivity", "ReceivingDataActivity  start to RecoringDataActivity with fromID " + fromID + " but return");
        }
    }

    /**
     * Uses the same guard as startRecoringActivity. The "userStop" extra is only added when byUser
     * is true, and all three finish methods in this class pass true.
     */
    void startFinishActivity(String fromID, boolean byUser) {
        if (!isFinishing() && !isActivityDestroyed()) {
            Intent intent = new Intent();
            intent.setClass(this, ReceiveFinishActivity.class);
            intent.putExtra("from", fromID);
            if (byUser) {
                intent.putExtra("userStop", true);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            Log.e("ReceivingDataActivity", "ReceivingDataActivity with fromID " + fromID);
            finish();
        }else {
            Log.e("ReceivingDataActivity", "ReceivingDataActivity ReceiveFinishActivity and start to ReceiveFinishActivity finish() with fromID " + fromID + " but return");
        }
    }

    /**
     * Multiplies by scaledDensity and adds 0.5 before the int cast to round to the nearest pixel,
     * e.g. 24sp at 1.33 gives 31.92 + 0.5 = 32.42, which becomes 32.
     */
    private static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * APK, AUDIO, OTHER, DOCUMENT, IMAGE and VIDEO read the category total from TransferManager.
     * CALLLOG, CONTACT and SMS return the entry's own size, so updateCurrentItem's equality check
     * marks those rows successful. Null, UNKNOWN and any other category give 0.
     */
    private static long getTransferredSize(StorageInfo entry) {
        long size = 0;
        FileCategory category = entry.stats;
        if (category != null && category != FileCategory.UNKNOWN) {
            if (category == FileCategory.APK) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.APK);
            } else if (category == FileCategory.AUDIO) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.AUDIO);
            } else if (category == FileCategory.CALLLOG) {
                size = entry.size;
            } else if (category == FileCategory.CONTACT) {
                size = entry.size;
            } else if (category == FileCategory.SMS) {
                size = entry.size;
            } else if (category == FileCategory.OTHER) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.OTHER);
            } else if (category == FileCategory.DOCUMENT) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.DOCUMENT);
            } else if (category == FileCategory.IMAGE) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.IMAGE);
            } else if (category == FileCategory.VIDEO) {
                TransferManager.getInstance();
                size = TransferManager.getCategorySize(FileCategory.VIDEO);
            }
        }
        return size;
    }

    /**
     * Sets each entry's type to its index, so updateCurrentItem can use type as a list position.
     * itemCount is taken before the blank entry is appended, so the adapter gets one more row than
     * there are categories. Returns true in every case.
     */
    private boolean loadItems() {
        ReceiveDataCenter.getInstance();
        items = ReceiveDataCenter.getInstance().getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            StorageInfo entry = (StorageInfo) items.get(i);
            entry.type = i;
        }
        itemCount = items.size();
        items.add(new StorageInfo());
        adapter = new TransferCategoryAdapter(this, items, 1);
        return true;
    }

    /**
     * The dialog cannot be closed by touching outside it; back or other cancels go to the cancel
     * listener instead of either button's listener.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(getString(R.string.transfer_stop_receive));

        builder.setMessage(getString(R.string.transfer_cancel_receive_dialog_message));

        builder.setPositiveButton(R.string.dialog_ok,
                new ReceivingDataStopClickListener(this));
        builder.setNegativeButton(R.string.dialog_cancel,
                new ReceivingDataDialogNoopListener(this));
        AlertDialog cd = builder.create();
        cd.setCanceledOnTouchOutside(false);
        // 添加取消事件
        cd.setOnCancelListener(new ReceivingDataDialogCancelListener(this));
        cd.show();
    }

    /**
     * isDestroyed exists only from API 17; below that this reports false and callers rely on
     * isFinishing alone.
     */
    final boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyed();
        }
        return false;
    }

    /**
     * The animations are built once, guarded by the fadeOutAnimation null check: fade-in takes 1
     * s, and fade-out takes 1 s after a 5 s offset. The listener is attached to the fade-in only.
     * Both branches start the same fade-in and differ only in which text is visible; sizeShown is
     * not changed here.
     */
    public final void toggleStatusView() {
        if (fadeOutAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(1000);
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(1000);
            fadeOutAnimation.setStartOffset(5000);
            Animation.AnimationListener listener = new ReceivingDataAnimationListener(this);
            fadeInAnimation.setAnimationListener(listener);
        }
        if (!sizeShown) {
            fadeLayout.startAnimation(fadeInAnimation);
            remainView.setVisibility(View.GONE);
            sizeView.setVisibility(View.VISIBLE);
        } else {
            fadeLayout.startAnimation(fadeInAnimation);
            sizeView.setVisibility(View.GONE);
            remainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Percent-only progress is ignored; progress is handled through the three-argument overload
     * instead.
     */
    @Override
    public final void onProgress(float percent) {

    }

    @Override
    public final void onProgress(long startTime, long progress, String fileName) {
        TransferManager.getInstance();
        TransferManager.notifyProgress(startTime, progress, fileName);
    }

    /**
     * msg.obj is a StorageInfo whose type is its list position and whose time holds the amount
     * received so far, shown as "time/size". On the first call child 0 becomes the active row.
     * When type changes, the previous row is finalised and the next row view is located. When type
     * is the same, only the text is refreshed and the spinner is kept showing.
     */
    protected final void updateCurrentItem(Message msg) {
        StorageInfo entry = (StorageInfo) msg.obj;
        if (currentIndex == -1) {
            currentIndex = entry.type;
            currentItemView = fileListView.getChildAt(0);
            String sizeInfo = entry.time + "/" + entry.size;
            TextView sizeView = (TextView) currentItemView.findViewById(R.id.number);
            sizeView.setText(sizeInfo);
            currentIndex = entry.type;
            TextView statusView = (TextView) currentItemView.findViewById(R.id.iconview);
            ProgressView progressView = (ProgressView) currentItemView.findViewById(R.id.progress);
            statusView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            if (currentIndex != entry.type) {
                // items.get(currentIndex) works because loadItems made each entry's type equal to
                // its index.
                StorageInfo lastEntry = (StorageInfo) items.get(currentIndex);
                TextView statusView = (TextView) currentItemView.findViewById(R.id.iconview);
                ProgressView progressView = (ProgressView) currentItemView.findViewById(R.id.progress);
                statusView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);

                TextView sizeView = (TextView) currentItemView.findViewById(R.id.number);
                // time is overwritten with the recomputed transferred size before the comparison
                // below, so the success or failure check uses TransferManager's totals, not the
                // last message.
                lastEntry.time = getTransferredSize(lastEntry);
                String sizeInfo = lastEntry.time + "/" + lastEntry.size;
                sizeView.setText(sizeInfo);

                // A row counts as received only when its transferred size equals entry.size,
                // the value shown after the slash. Status 2 means success and 3 means failure.
                if (lastEntry.time == lastEntry.size) {
                    lastEntry.count = 2;
                    statusView.setText(R.string.transfer_status_success);
                } else {
                    lastEntry.count = 3;
                    statusView.setTextColor(Color.RED);
                    statusView.setText(R.string.transfer_status_failure);
                }

                // If rows exist below the last visible one, the list scrolls the new row to the
                // top over 500 ms and child 1 is taken as its view. Otherwise the view is found by
                // offset, e.g. type 4 with first visible position 2 gives child 2.
                if (adapter.getCount() > (fileListView.getLastVisiblePosition() + 1)) {
                    currentItemView = fileListView.getChildAt(1);

                    fileListView.smoothScrollToPositionFromTop(entry.type, 0, 500);
                } else {
                    currentItemView = fileListView.getChildAt(entry.type - fileListView.getFirstVisiblePosition());
                }

                statusView = (TextView) currentItemView.findViewById(R.id.iconview);
                progressView = (ProgressView) currentItemView.findViewById(R.id.progress);
                statusView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
                currentIndex = entry.type;
            } else {
                TextView sizeView = (TextView) currentItemView.findViewById(R.id.number);
                String sizeInfo = entry.time + "/" + entry.size;
                sizeView.setText(sizeInfo);
                TextView statusView = (TextView) currentItemView.findViewById(R.id.iconview);
                ProgressView progressView = (ProgressView) currentItemView.findViewById(R.id.progress);
                statusView.setVisibility(View.INVISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onFileStart(NioFileInfo fileInfo) {
        ReceiveDataCenter.getInstance();
        ReceiveDataCenter.getInstance().onFileBegin(fileInfo);
    }

    /**
     * Passes this activity along with the file info and byte count to TransferManager.
     */
    @Override
    public final void onFileProgress(NioFileInfo fileInfo, long progress) {
        TransferManager.getInstance();
        TransferManager.notifyFileProgress(this, fileInfo, progress);
    }

    @Override
    public final void onConnected() {

    }

    /**
     * msg.obj must be an ArrayMap with PROGRESS (Integer), REMAIN (Long, ms), FILENAME, TOTALSIZE
     * and CURRENTSIZE (Long bytes); the number values are unboxed, so each key must be present.
     * The background colour scales linearly with percent, e.g. at 50 it is rgb(114, 146, 68) and
     * at 100 rgb(214, 134, 48).
     */
    protected final void updateProgress(Message msg) {
        ArrayMap arrayMap = (ArrayMap) msg.obj;
        int percentInt = (Integer) arrayMap.get("PROGRESS");
        long remain = (Long) arrayMap.get("REMAIN");
        String fileName = (String) arrayMap.get("FILENAME");
        long totalSize = (Long) arrayMap.get("TOTALSIZE");
        long currentSize = (Long) arrayMap.get("CURRENTSIZE");

        // Truncates milliseconds to whole seconds, e.g. 125400 ms becomes 125 s.
        int tempSecond = (int) (remain / 1000.0);

        // Integer division by 1024 twice drops the fraction, e.g. 5,500,000 bytes shows as 5 MB.
        sizeView.setText(getString(R.string.transfer_size) + currentSize / 1024 / 1024 + " / " + totalSize / 1024 / 1024 + "MB");
        String remainStr;
        // 125 s becomes 2 min 5 s; above 3 minutes only minutes are shown, e.g. 250 s shows 4 min.
        // Under 60 s the seconds are shown as they are.
        if (tempSecond >= 60) {
            int minuteInt = tempSecond / 60;
            int secondInt = tempSecond % 60;
            if (minuteInt > 3) {
                remainStr = String.format(getString(R.string.transfer_remain_min), minuteInt);
            } else {

                remainStr = String.format(getString(R.string.transfer_remain_min_second), minuteInt, secondInt);
            }
        } else {
            remainStr = String.format(getString(R.string.transfer_remain_sec), tempSecond % 60);
        }
        // At 100 percent the remaining time is forced to 0 seconds whatever the estimate was.
        if (percentInt == 100) {
            remainStr = String.format(getString(R.string.transfer_remain_sec), 0);
        }
        remainView.setText(remainStr);

        // Shift the background colour away from the base colour as the progress grows
        progressLayout.setBackgroundColor(Color.rgb(baseRed + (199
                * percentInt * 100 / 10000), baseGreen
                - ((92 - 69) * percentInt * 100 / 10000), baseBlue
                - ((103 - 63) * percentInt * 100 / 10000)));
        String percentStr = percentInt + "%";
        // The digits get a 130sp span and the final "%" a 24sp light-coloured span, e.g. "42%" has
        // length 3, so indices 0 to 2 are large and index 2 to 3 is small.
        int strlen = percentStr.length();
        SpannableString sp = new SpannableString(percentStr);
        float sizeFactorBase = 130f;
        float sizeFactorPercent = 24f;
        float sizeFactorLast = sizeFactorPercent;
        sp.setSpan(new AbsoluteSizeSpan(spToPx(this, sizeFactorBase)), 0,
                strlen - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(spToPx(this, sizeFactorLast)), strlen - 1, strlen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xf7, 0xe7, 0xd6));
        sp.setSpan(colorSpan, strlen - 1, strlen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentView.setText(sp);
        fileNameView.setText(fileName);
    }

    @Override
    public final void onPaused() {

    }

    @Override
    public final void onResumed() {

    }

    @Override
    public final void onDisconnectedByException() {
        if (AppConfig.enabled) {
            Log.e("ReceivingDataAcitivity", "onDisconnectedByException By Server");
        }
        // Code 6 marks a disconnect caused by an exception, 4 a server disconnect and 5 a user
        // disconnect; posting them moves the reaction onto the handler's thread.
        handler.sendEmptyMessage(6);
    }

    @Override
    public final void onDisconnected() {
        if (AppConfig.enabled) {
            Log.e("ReceivingDataAcitivity", "onDisconnected By Server");
        }
        handler.sendEmptyMessage(4);
    }

    @Override
    public final void onDisconnectedByUser() {
        if (AppConfig.enabled) {
            Log.e("ReceivingDataAcitivity", "onDisconnectedByUser By Server");
        }
        handler.sendEmptyMessage(5);
    }

    @Override
    public final void onFinish() {

    }

    /**
     * Acts only after a back press while finished is false, so a stop triggered some other way
     * does not leave the screen here.
     */
    protected final void finishByUser() {
        if (backPressed && !finished) {
            Toast.makeText(this, getString(R.string.transfer_receive_cancel), Toast.LENGTH_LONG)
                    .show();
            startFinishActivity("receiveEndByUser", true);
        }
    }

    protected final void finishOnConnectException() {
        Toast.makeText(this, getString(R.string.transfer_receive_cancel), Toast.LENGTH_LONG)
                .show();
        startFinishActivity("recevieEndByConnectException", true);
    }

    /**
     * Leaves for the finish screen in both cases; finished only chooses between the finished and
     * cancelled toasts.
     */
    protected final void finishOnSendError() {
        if (finished) {
            Toast.makeText(this, getString(R.string.transfer_finished), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.transfer_receive_cancel), Toast.LENGTH_LONG)
                    .show();
        }
        startFinishActivity("receiveEndBySend", true);
    }

    /**
     * Detaches the observer and the service's file-info callback before refreshing the list. It
     * scrolls to the top unless row 0 is already current, then queues the end task behind messages
     * already in the handler.
     */
    protected final void resetTransfer() {
        TransferManager.getInstance();
        TransferManager.setFileEventListener(null);
        connectionManager.onFileInfo(null);
        adapter.notifyDataSetChanged();
        fileListView.invalidate();
        if (currentIndex != 0)
            fileListView.smoothScrollToPositionFromTop(0, 0, 500);
        handler.post(new ReceivingDataEndTask(this));
    }

    /**
     * super is not called, so back does not close the screen; it records the press that
     * finishByUser requires and asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        Log.e("ReceivingDataAcitivity", "ReceiveData onBackPressed finish()");
        backPressed = true;

        showCancelDialog();
    }

    /**
     * Only stopButton is given this listener. The same dialog is shown, but backPressed is left
     * unchanged.
     */
    @Override
    public void onClick(View view) {
        if (AppConfig.enabled) {
            Log.e("ReceivingDataAcitivity", "Click button");
        }
        showCancelDialog();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiving_data_activity);
        // From KitKat on, content is laid out under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        progressLayout.setBackgroundColor(Color.rgb(baseRed, baseGreen, baseBlue));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.transfer_receiving);
        percentView = (TextView) findViewById(R.id.percent);
        float baseSizeFactor = 130f;
        float percentSizeFactor = 24f;
        float titlebarSizeFactor = percentSizeFactor;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0xf7, 0xe7, 0xd6));
        String initPercent = "0%";
        SpannableString sp = new SpannableString(initPercent);
        // Hard-codes the spans that updateProgress computes for a one-digit value: "0" at 130sp,
        // then "%" at 24sp in the light colour.
        sp.setSpan(new AbsoluteSizeSpan(spToPx(this, baseSizeFactor)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(spToPx(this, titlebarSizeFactor)), 1, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(colorSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentView.setText(sp);

        remainView = (TextView) findViewById(R.id.remain);
        remainView.setVisibility(View.INVISIBLE);
        fileNameView = (TextView) findViewById(R.id.fileName);
        fileListView = (ListView) findViewById(R.id.listView);
        stopButton = (Button) findViewById(R.id.btn_ok);
        stopButton.setText(R.string.transfer_stop_receive);
        stopButton.setOnClickListener(this);
        // Must run before setAdapter because loadItems creates the adapter.
        loadItems();
        fileListView.setAdapter(adapter);
        fileListView.setOnTouchListener(new ReceivingDataTouchBlocker(this));
        fileListView.setOnScrollListener(new ReceivingDataScrollListener(this));
        // Registers the progress observer and this activity with TransferManager and the service;
        // resetTransfer later removes the observer and the file-info callback.
        TransferManager.getInstance();
        TransferManager.setFileEventListener(this.transferObserver);
        connectionManager = TransferServiceManager.getInstance().getService(getApplicationContext());
        connectionManager.onFileInfo(this);
        connectionManager.setFileTransferListener(this);
        fadeLayout = (LinearLayout) findViewById(R.id.fadelayout);
        sizeView = (TextView) findViewById(R.id.size);
        remainView.setVisibility(View.VISIBLE);
        // A zero delay still runs the start task only after onCreate returns, once the main looper
        // reaches it.
        handler.postDelayed(startTask, 0);
    }

    /**
     * Removing every handler callback and message (null token) stops queued updates from touching
     * views after destruction. The service is then restarted before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.enabled) {
            Log.e("ReceivingDataAcitivity", "onDestroy");
        }
        if (fadeLayout != null) {
            fadeLayout.clearAnimation();
        }
        handler.removeCallbacksAndMessages(null);

        setContentView(R.layout.transfer_receive_end);
        TransferServiceManager.getInstance().getService(this).restart();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppDataAgent.onPause(this);
        // Releases the lock created in onResume; every resume makes a new lock, so acquire and
        // release come in pairs.
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppDataAgent.onResume(this);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // Keeps the screen on, dimmed, while receiving, and turns it on when the lock is acquired.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "exampletransferreceive");
        wakeLock.acquire();
    }
}
