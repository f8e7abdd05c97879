/*
 * Scans the phone's erasable data and drives the erase screen. A scan start resets the counters,
 * launches an SD-card size thread, a 1 s refresh post and a 100 ms category poll, disables erasing
 * and spins the loading icon. checkCategory and scanCategory then walk the categories one by one,
 * animating each count with a ProgressTicker or re-polling every 700 ms while a category is still
 * loading, and finishLoading re-enables the buttons after App. The erase button opens a confirm
 * dialog with a 5 s countdown, and back presses go through a pending-download check and a
 * two-press exit window.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorrorex.appstore.open.SDKManager;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.apps.AppCleaner;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.ui.view.TransferCategory;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.qihoo360.transfer.util.LoadStateTracker;
import com.qihoo360.transfer.util.ProgressTicker;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TransferEraseActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no erase screen
     * exists.
     */
    private static TransferEraseActivity instance;
    /**
     * True during the 2 s window after a first back press; a second press while it is true exits
     * the app.
     */
    static boolean exitPending = false;
    private static Handler exitHandler = new EraseHandler();
    /**
     * Label and seconds left for the delete dialog's countdown, both set in onClick just before
     * countdownTask is posted.
     */
    static String buttonText = "";
    static int countdown = 0;
    private ImageView loadingIcon;
    private Button eraseButton;
    private Button detailButton;
    AlertDialog dialog;
    /**
     * Handler for all delayed scan steps and the countdown, bound to the looper of the thread that
     * constructs the activity.
     */
    Handler handler = new Handler();
    private TextView countText = null;
    /**
     * totalCount gates the erase button and goes to the detail screen; sdcardCount is the base the
     * Other category is derived from.
     */
    public long totalCount = 0;
    public long sdcardCount = 0;
    public long dataCount = 0;
    /**
     * Cleared by startScan; while false, the Other category retries after 700 ms instead of
     * computing its count.
     */
    boolean scanComplete = false;
    private boolean pendingFlag = false;
    /**
     * True from each scan start until finishLoading; onResume only starts a fresh scan when it is
     * false.
     */
    private boolean scanning = false;
    Runnable countdownTask = new CountdownRunnable(this);
    /**
     * When set, the next onResume restarts the scan from zero; onCreate clears it.
     */
    public static boolean needReset = false;

    /**
     * exitHandler fires 2 s after the first back press: the exit window closes again.
     */
    static void handleEraseMessage() {
        exitPending = false;
    }

    public static TransferEraseActivity getInstance() {
        return instance;
    }

    void updateCount(long count) {
        String countValue = String.valueOf(count);
        countText.setText(countValue);
    }

    /**
     * For one category, either hands off to scanCategory with a starting total of 0 while its
     * loader is still busy, or reads the finished count from the shared data counts and animates
     * it. With count 0 it instead posts EraseCategoryRunnable after 700 ms.
     */
    void checkCategory(TransferCategory category) {
        boolean isLoading;
        long count = 0;
        // May be null; App and Other test for that before asking whether the cleaner has finished.
        AppCleaner cleaner = (AppCleaner) AppServiceProvider
                .getInstance(this)
                .getService(AppCleaner.class);

        switch (category) {
            case Contact:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Contact);
                if (isLoading) {
                    scanCategory(TransferCategory.Contact, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getContactCount();
                break;
            case Calllog:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Calllog);
                if (isLoading) {
                    scanCategory(TransferCategory.Calllog, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getCalllogCount();
                break;
            case Sms:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Sms);
                if (isLoading) {
                    scanCategory(TransferCategory.Sms, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getSmsCount();
                break;
            case Image:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Image);
                if (isLoading) {
                    scanCategory(TransferCategory.Image, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getImageCount();
                break;
            case Video:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Video);
                if (isLoading) {
                    scanCategory(TransferCategory.Video, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getVideoCount();
                break;
            case Audio:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Audio);
                if (isLoading) {
                    scanCategory(TransferCategory.Audio, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getAudioCount();
                break;
            case App:
                // A count is read only when there is no cleaner or it hasn't finished; a finished
                // cleaner leaves count at 0, so App goes straight to the 700 ms hand-off below.
                if (cleaner == null || (cleaner != null && !cleaner.isFinished())) {
                    isLoading = LoadStateTracker.isLoading(TransferCategory.App);
                    if (isLoading) {
                        scanCategory(TransferCategory.App, 0);
                        return;
                    }
                    count = AppInit.getInstance().getDataCounts().getAppCount();
                }
                break;
            case Document:
                isLoading = LoadStateTracker.isLoading(TransferCategory.Document);
                if (isLoading) {
                    scanCategory(TransferCategory.Document, 0);
                    return;
                }
                count = AppInit.getInstance().getDataCounts().getDocumentCount();
                break;
            case Other:
                if (cleaner == null || (cleaner != null && !cleaner.isFinished())) {
                    if (scanComplete) {
                        // Other is what the SD-card total leaves after documents, audio, video and
                        // images, e.g. 1000 − 200 − 100 − 50 − 400 = 250; a negative result is
                        // clamped to 0.
                        count = sdcardCount
                                - AppInit.getInstance().getDataCounts().getDocumentCount()
                                - AppInit.getInstance().getDataCounts().getAudioCount()
                                - AppInit.getInstance().getDataCounts().getVideoCount()
                                - AppInit.getInstance().getDataCounts().getImageCount();
                        if (count < 0) {
                            count = 0;
                        }
                    } else {
                        // SD-card scan not done yet: retry after 700 ms through
                        // ProgressLoopRunnable and skip the animation for now.
                        handler.postDelayed(new ProgressLoopRunnable(
                                TransferEraseActivity.this), 700);
                        return;
                    }
                }
                break;
        }

        // Animation length grows with the count: below 2000 it takes 700 ms, 2000–4999 takes 1400
        // ms, 5000–9999 takes 2100 ms and 10000 or more takes 2800 ms; e.g. 6000 gives times 3 and
        // 2100 ms.
        if (count > 0) {
            ProgressTicker ticker = new ProgressTicker();
            ticker.setListener(new EraseProgressListener(
                    TransferEraseActivity.this, category));
            int times = 1;
            if (count >= 10000) {
                times = 4;
            } else if (count >= 5000) {
                times = 3;
            } else if (count >= 2000) {
                times = 2;
            }
            ticker.start(700 * times, count);
            ticker.stop(700 * times);
        } else {
            // Nothing to animate: EraseCategoryRunnable continues with this category after the
            // same 700 ms pause.
            handler.postDelayed(new EraseCategoryRunnable(
                    TransferEraseActivity.this, category), 700);
        }
    }

    /**
     * Animates the growth of a still-loading category from total up to the tracker's current count
     * over 700 ms. With no growth it polls again in 700 ms while loading continues. Once loading
     * has stopped it calls checkCategory for the next category, Document to Audio to Video to
     * Image to Other to Calllog to Contact to Sms to App, and App ends the walk with
     * finishLoading.
     */
    final void scanCategory(TransferCategory category, long total) {
        long count = LoadStateTracker.getCount(category);
        // e.g. tracker count 350 with total 200 gives diff 150, which the ticker runs over 700 ms;
        // a diff of 0 or less falls through to the loading check.
        long diff = count - total;
        if (diff > 0) {
            ProgressTicker ticker = new ProgressTicker();
            ticker.setListener(new EraseProgressCallback(
                    TransferEraseActivity.this, category, total));
            ticker.start(700, count - total);
            ticker.stop(700);
        } else {
            boolean isLoading = LoadStateTracker.isLoading(category);
            if (isLoading) {
                // Still loading but nothing new: poll again after 700 ms, keeping the same total.
                handler.postDelayed(new EraseCategoryTask(
                        TransferEraseActivity.this, category, total), 700);
            } else {
                // once a category has finished loading, move on to the next one
                switch (category) {
                    case Document:
                        checkCategory(TransferCategory.Audio);
                        break;
                    case Audio:
                        checkCategory(TransferCategory.Video);
                        break;
                    case Video:
                        checkCategory(TransferCategory.Image);
                        break;
                    case Image:
                        checkCategory(TransferCategory.Other);
                        break;
                    case Other:
                        checkCategory(TransferCategory.Calllog);
                        break;
                    case Calllog:
                        checkCategory(TransferCategory.Contact);
                        break;
                    case Contact:
                        checkCategory(TransferCategory.Sms);
                        break;
                    case Sms:
                        checkCategory(TransferCategory.App);
                        break;
                    case App:
                        finishLoading();
                        break;
                }
            }
        }
    }

    /**
     * Starts the category walk 100 ms later through DocumentEraseRunnable.
     */
    private void startPolling() {
        handler.postDelayed(new DocumentEraseRunnable(
                TransferEraseActivity.this), 100);
    }

    /**
     * Leaves the scanning state: erasing becomes possible, the detail button appears and the
     * spinner stops; clearing scanning lets the next onResume start a new scan.
     */
    final void finishLoading() {
        eraseButton.setEnabled(true);
        detailButton.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
        scanning = false;
    }

    private void startLoadingAnimation() {
        Animation loadingAnim = AnimationUtils.loadAnimation(
                TransferEraseActivity.this, R.anim.common_loading_anim);
        loadingIcon.startAnimation(loadingAnim);
    }

    /**
     * scanComplete is reset before the size thread starts, so Other waits for this scan's SD-card
     * result rather than using a previous one.
     */
    private void startScan() {
        scanComplete = false;
        (new SdcardSizeThread2(TransferEraseActivity.this)).start();
        scheduleTick();
    }

    /**
     * Posts one EraseRefreshRunnable2 after 1 s.
     */
    final void scheduleTick() {
        handler.postDelayed(new EraseRefreshRunnable2(
                TransferEraseActivity.this), 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.erase_detail_btn:
                Intent detailIntent = new Intent();
                detailIntent.setClass(TransferEraseActivity.this,
                        EraseActivity.class);
                // The detail screen receives all three counters under the keys sdcard_count,
                // data_count and total_count.
                detailIntent.putExtra("sdcard_count", sdcardCount);
                detailIntent.putExtra("data_count", dataCount);
                detailIntent.putExtra("total_count", totalCount);
                detailIntent.putExtra("packageName", "com.qihoo360.transfer");
                startActivity(detailIntent);
                break;
            case R.id.erase_button:
                // With nothing counted, only a toast appears and no dialog is opened.
                if (totalCount == 0) {
                    Toast.makeText(TransferEraseActivity.this,
                            getString(R.string.no_data_to_clear_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                buttonText = getString(R.string.scaner_scan_delete);
                AlertDialog.Builder builder = new AlertDialog.Builder(TransferEraseActivity.this,
                        5);
                builder.setTitle(getString(R.string.titile_delete));
                builder.setTitleColor(R.color.red_im_title_bg);
                builder.setMessage(getString(R.string.quick_clear_hint));
                builder.setPositiveButton(R.string.scaner_scan_delete,
                        new StartEraseClickListener(TransferEraseActivity.this));
                builder.setNegativeButton(R.string.scaner_scan_cancel,
                        new EmptyClickListener(TransferEraseActivity.this));
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new EmptyCancelListener3(
                        TransferEraseActivity.this));
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.transfer_erase_activity_08004e));
                // The countdown starts at 5; removing any queued countdownTask first stops a
                // reopened dialog from running two countdowns at once.
                TransferEraseActivity.countdown = 5;
                handler.removeCallbacks(countdownTask);
                handler.post(countdownTask);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.erase_activity);
        startScan();
        getWindow().setBackgroundDrawable(null);
        HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());
        countText = (TextView) findViewById(R.id.count_text);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        eraseButton = (Button) findViewById(R.id.erase_button);
        eraseButton.setOnClickListener(this);
        detailButton = (Button) findViewById(R.id.erase_detail_btn);
        detailButton.setOnClickListener(this);
        // Shows 0 at first, since totalCount starts at 0 and is only raised as categories are
        // counted.
        updateCount(totalCount);
        needReset = false;
        // Erasing stays disabled and the spinner runs until finishLoading; the category poll
        // starts 100 ms later.
        eraseButton.setEnabled(false);
        scanning = true;
        startLoadingAnimation();
        startPolling();
    }

    @Override
    protected void onDestroy() {
        // instance is cleared before System.exit ends the whole process.
        instance = null;
        System.exit(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DownloadTaskDb db = DownloadTaskDb.getInstance(TransferApplication
                    .getInstance());
            List urls = db.getAllDownloadUrls();
            if (urls != null && urls.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TransferEraseActivity.this,
                        5);
                builder.setTitle(getString(R.string.transfer_exit_title));
                builder.setMessage(getString(R.string.transfer_exit_message));
                builder.setPositiveButton(getString(R.string.btn_wait),
                        new DownloadCenterClickListener(
                                TransferEraseActivity.this));
                builder.setNegativeButton(getString(R.string.btn_continue),
                        new StopServicesClickListener(
                                TransferEraseActivity.this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new CancelDismissListener2(
                        TransferEraseActivity.this));
                dialog.show();
            } else if (!exitPending) {
                exitPending = true;
                Toast.makeText(getApplicationContext(),
                        getString(R.string.transfer_exit_again),
                        Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                Log.e("TransferEraseActivity", "exit application");
                // One Intent is reused; setClass retargets it before each stopService call, so the
                // two services are stopped in turn.
                Intent intent = new Intent();
                stopService(intent.setClass(TransferEraseActivity.this,
                        BackgroundTransferService.class));
                stopService(intent.setClass(TransferEraseActivity.this,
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
        // Analytics pause and resume calls are skipped when defaultMode is 2.
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onPause(TransferEraseActivity.this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onResume(TransferEraseActivity.this);
        }
        if (needReset) {
            needReset = false;
            sdcardCount = 0;
            dataCount = 0;
            startScan();
            totalCount = 0;
            updateCount(totalCount);
            detailButton.setVisibility(View.INVISIBLE);
            eraseButton.setEnabled(false);
            scanning = true;
            startLoadingAnimation();
            startPolling();
        }

        if (!scanning && !TransferApplication.getInstance().isTransferring()) {
            sdcardCount = 0;
            dataCount = 0;
            startScan();
            totalCount = 0;
            updateCount(totalCount);
            detailButton.setVisibility(View.INVISIBLE);
            eraseButton.setEnabled(false);
            scanning = true;
            startLoadingAnimation();
            startPolling();
        }
    }
}
