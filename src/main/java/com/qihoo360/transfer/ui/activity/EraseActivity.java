/*
 * Runs an erase screen as a small state machine kept in mTaskMode. It loads and shows a count for
 * each data category, and a confirmation dialog then leads into a delete task, which may be
 * followed by a wipe task before the screen offers a factory reset. Both tasks report through the
 * TaskCallback methods, which advance the mode and feed progress into the views; a shared run flag
 * on TransferApplication is checked before a wipe starts. Deleting SMS needs this package to hold
 * the default SMS role, so the button handler requests it first and onAllDataRemoved hands it back
 * afterwards. A screen-dim wake lock is held while the screen is resumed, and a floating service
 * started before opening the reset page is stopped when the screen comes back.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.erase.DeleteSdcardTask;
import com.qihoo360.transfer.erase.FloatingService;
import com.qihoo360.transfer.erase.TaskCallback;
import com.qihoo360.transfer.erase.TransferController;
import com.qihoo360.transfer.erase.WipeFileTask;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.ui.view.EraseListView;
import com.qihoo360.transfer.ui.view.EraseListView.EraseItemCategory;
import com.qihoo360.transfer.ui.view.SmashProgresView;
import com.qihoo360.transfer.util.HardwareAccelerationUtils;
import com.qihoo360.transfer.util.OSUtils;
import com.qihoo360.transfer.util.PercentAutoRunHelper;
import com.qihoo360.transfer.util.QdasUtil;
import com.qihoo360.transfer.util.Utils;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * NewApi lint is silenced for the whole class; newer calls such as isDestroyed are guarded by
 * explicit SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class EraseActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
    /**
     * Device model matched case-insensitively in intentToResetPage; on it the memory card settings
     * action is used instead of backup and reset.
     */
    private static final String HTC_S720E = "HTC S720e";
    /**
     * Values of mTaskMode. NONE becomes DEL_SD in onPreExecute, a finished wipe passes through
     * DONE into DONE_WITHOUT_ROOT via onSmashDone, and a cancelled delete or wipe ends at DONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DEL_SD = 1;
    /**
     * The only mode constant that is not private, so classes in this package can use it.
     */
    static final int MODE_WIPING = 2;
    private static final int MODE_DONE = 3;
    private static final int MODE_DONE_WITHOUT_ROOT = 4;
    /**
     * Number of steps the progress background advances for each category in
     * startFakeDeleteDataAnim.
     */
    private static final int PROGRESS_BG_ITEM_LENGTH = 40;
    /**
     * Milliseconds over which those steps run for one category.
     */
    private static final int FADE_ANIM_DURING = 700;

    private LinearLayout mScanDeleteLayout = null;
    private LinearLayout mEraseLayout = null;
    private TextView mEraseTotalItemTextView = null;
    EraseListView mEraseListView = null;
    Button mEraseButton = null;
    private TextView mProgressNumTextView = null;
    TextView mProgressEraseTextView = null;
    private TextView mRestTimeTextView = null;
    private TextView menu_title;
    private RelativeLayout menu_back;
    private RelativeLayout nav_top_bar;
    QKAlertDialog progressDialog;

    Handler mHandler = new Handler();
    /**
     * Running total filled by countFiles. It is static, so every instance of this activity shares
     * it, and startLoadFileCount resets it to 0 before each count.
     */
    static long mCount = 0;
    /**
     * Sum of the nine category counts from loadAllCategoryCount; when it is 0 the erase button
     * only shows a no-file toast.
     */
    long mTotalCount = 0;
    /**
     * Written only in loadAllCategoryCount within this class, so the freed-size hint in
     * onSmashDone shows the total taken when the counts were loaded.
     */
    private long mFinalTotalCount = 0;
    /**
     * Files counted on external storage; the Other category is this value minus the four media
     * counts.
     */
    long mSdcardFileCount = 0;
    private long mDataFileCount = 0;
    /**
     * checkBusinessHasLoaded requires both flags to be true as well as DataCenter's own check.
     */
    boolean mIsLoadedSdcardFileCount = false;
    private boolean mIsLoadedDataFileCount = false;
    ImageView imageView;

    //sd卡擦除时进度条长度
    int mCurrentProgressBg = 0;

    SmashProgresView mSmashProgresView;
    private FrameLayout mContainer;
    View mSmashWipeStub;
    private View mSmashFinishedStub;
    private View mSmashFinishedWithoutRootStub;

    /**
     * 当前任务状态
     */
    int mTaskMode = MODE_NONE;

    /**
     * acquireWakeLock only creates a lock when this is null, and releaseWakeLock sets it back to
     * null after releasing a held lock.
     */
    private PowerManager.WakeLock wakeLock = null;

    boolean mIsEraseRightNow = false;

    /**
     * Read in onAllDataRemoved: when true, the continue-wipe dialog is not offered.
     */
    boolean cancelDeleteTask = false;

    // 添加标识，标识是否已经完成了删除任务
    private boolean isFinishDeleteTask = false;
    /**
     * Item count of the category currently animated, chosen in startFakeDeleteDataAnim; it sets
     * both the countdown target and whether the longer duration is used.
     */
    long deletecCount = 0;
    //文件彻底删除
    private WipeFileTask mWipeFileTask;
    DeleteSdcardTask mDeleteSdcardTask;
    /**
     * Request code for both default-SMS-app change requests, when taking the role before erasing
     * and when handing it back afterwards.
     */
    private final int REQUESTCODE_DEFAULT_SMS_APP = 0x6e;

    /**
     * True only when the lowercased manufacturer is doov and the release is below Lollipop;
     * onCreate then leaves the status bar spacer hidden.
     */
    private boolean isNeedDoovConfig() {
        boolean result = false;
        if (TextUtils.equals("doov", Build.MANUFACTURER.toLowerCase())
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result = true;
        }
        return result;
    }

    /**
     * Order matters here: the total-count view is found before setTotalNumText uses it,
     * mSmashProgresView is found before initSmashWipeStubChildren looks inside it, and the three
     * result layouts are inflated once and later swapped into mContainer by changeStub.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_erase);

        setStatusBarTransparent();//设置状态栏为透明
        setDarkStatusIcon(true);//设置状态栏里的图标为黑色图标

        // From KitKat on the status bar is transparent, so the top bar spacer is shown at the
        // status bar's height to keep the title below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isNeedDoovConfig()) {
            nav_top_bar = (RelativeLayout) findViewById(R.id.nav_top_bar);
            nav_top_bar.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = nav_top_bar.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
        }
        initNav();

        // The sdcard count starts as not loaded, while the data-file count needs no separate load
        // and is marked done at once.
        mIsLoadedSdcardFileCount = false;
        mIsLoadedDataFileCount = true;
        // TransferEraseActivity's erase confirmation opens this screen with rightnow set.
        mIsEraseRightNow = getIntent().getBooleanExtra("rightnow", false);

        ((TransferApplication) getApplication()).startLoadAllBusinessCardTask();

        // Resets the file counter and starts SdcardSizeThread, so external storage is counted off
        // the main thread.
        startLoadFileCount();

        // A blocking loading dialog covers the screen while counts load.
        showProgressDialog();

        mScanDeleteLayout = (LinearLayout) findViewById(R.id.scan_delete_layout);
        mEraseLayout = (LinearLayout) findViewById(R.id.erase_layout);
        mEraseButton = (Button) findViewById(R.id.button_smash);

        mEraseButton.setOnClickListener(this);
        mEraseListView = (EraseListView) findViewById(R.id.erase_list_view);
        mEraseTotalItemTextView = (TextView) findViewById(R.id.erase_total_item_text_tv);
        setTotalNumText(mTotalCount);

        imageView = (ImageView) findViewById(R.id.smash_circle_img);
        // The check is posted to the main handler 100 ms later, so it runs only after onCreate has
        // assigned the remaining views below.
        startWork();
        mContainer = (FrameLayout) findViewById(R.id.layout_smash_root_child);
        mSmashProgresView = (SmashProgresView) findViewById(R.id.smash_progress);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Inflated without a parent; changeStub attaches it to mContainer when needed.
        mSmashWipeStub = layoutInflater.inflate(R.layout.layout_smash_wipe, null);
        initSmashWipeStubChildren();

        mSmashFinishedStub = layoutInflater.inflate(R.layout.layout_smash_finished, null);
        mSmashFinishedWithoutRootStub = layoutInflater.inflate(R.layout.layout_smash_finished_without_root, null);

        // Both tasks register this activity as their callback, so their start, progress,
        // completion and cancellation arrive in the TaskCallback methods below.
        initDeleteTask();
        initWipeTask();

        HardwareAccelerationUtils.enableHardwareAcceleration(getWindow());
    }

    /**
     * Sets the title text and routes taps on the back arrow through EraseActionListener.
     */
    private void initNav() {
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.smash));
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        final EraseActionListener actionListener = new EraseActionListener(this);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onActionClick();
            }
        });
    }

    /**
     * Builds and shows the loading dialog only when none is showing, so repeated calls do not
     * stack dialogs. Outside touches do not cancel it; cancelling it otherwise calls
     * onBackPressed, which in MODE_NONE leaves the screen.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_qk_progress, null);
            QkProgressView progress = (QkProgressView) view.findViewById(R.id.pb_dialog);
            TextView content = (TextView) view.findViewById(R.id.tv_dialog);
            content.setText(getResources().getString(R.string.cool_view_data));
            progress.setType(1);
            progress.start();
            progressDialog = new QKAlertDialog.Builder(this).setView(view).create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            });
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the SMS role back on qualifying devices and asks both tasks to stop before the
        // activity is torn down.
        restoreMsmSet();
        cancelDeleteTask();
        cancelWipeTask();
        // Any exception from clearing the animation is printed and ignored so super.onDestroy
        // still runs.
        try {
            imageView.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The wake lock is held only while this screen is in the foreground; onResume takes it
        // again.
        releaseWakeLock();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopOverFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        stopOverFlow();
    }

    /**
     * Called from onRestart and onResume, so the FloatingService started by intentToResetPage ends
     * when the user returns to this screen.
     */
    private void stopOverFlow() {
        Intent intent = new Intent(this, FloatingService.class);
        stopService(intent);
    }

    /**
     * Created once per activity; gotoWipe later executes this same instance.
     */
    private void initWipeTask() {
        mWipeFileTask = new WipeFileTask(mHandler);
        mWipeFileTask.addCallback(this);
    }

    private void initDeleteTask() {
        mDeleteSdcardTask = new DeleteSdcardTask(this);
        mDeleteSdcardTask.addCallback(this);
    }

    /**
     * Negative values are shown as 0.
     */
    final void setTotalNumText(long i) {
        if (i < 0) {
            i = 0;
        }
        String result = String.valueOf(i);
        mEraseTotalItemTextView.setText("" + result);
    }

    /**
     * Shows progress as a percentage, e.g. 42 becomes 42%; onProgressUpdate has already capped it
     * at 100.
     */
    private void setEraseNumText(int i) {
        String result = String.valueOf(i);
        mProgressNumTextView.setText(result + "%");
    }

    /**
     * Description:等待列表初始化和数据加载完毕后显示各类数量
     */
    final void startWork() {
        mHandler.postDelayed(new EraseStartWorkRunnable(this), 100);
    }

    /**
     * 检测是否所有数据加载完毕（不是asynctask,手动判断）
     */
    final boolean checkBusinessHasLoaded() {
        // Loading counts as finished only when DataCenter reports all data loaded and both
        // file-count flags are set.
        TransferApplication data = (TransferApplication) EraseActivity.this.getApplication();
        return DataCenter.getInstance().checkAllDataLoaded() && mIsLoadedSdcardFileCount && mIsLoadedDataFileCount;
    }

    /**
     * Walks the directory tree depth-first, adding each regular file to the static mCount, and
     * returns that running total rather than this folder's own count. A folder whose listing is
     * null adds nothing, and any Throwable ends the walk of that folder silently. Example: with
     * mCount at 0, a folder holding a.txt and sub/b.txt returns 2.
     */
    final long countFiles(String path) {
        try {
            File[] files = new File(path).listFiles();
            if (files == null) {
                return mCount;
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    // The recursive result is not needed because the files were already added to
                    // mCount.
                    countFiles(f.getAbsolutePath());

                } else {
                    mCount++;
                }
            }
        } catch (Throwable t) {
        }

        return mCount;
    }

    private void startLoadFileCount() {
        mSdcardFileCount = 0;
        // mCount must be zeroed before the thread starts, since countFiles only adds to it.
        mCount = 0;
        new SdcardSizeThread(this).start();
    }

    /**
     * Queries each category count from the business-card accessor, shows it in the list and sums
     * the total. Other is the external-storage file count minus documents, audio, video and
     * images, clamped at 0. Example: 1200 files with 100 documents, 200 audio, 50 video and 600
     * images give 250 Other; adding calls, contacts, SMS and apps gives mTotalCount.
     */
    final void loadAllCategoryCount() {
        long ebookCount = TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Document, ebookCount);

        long musiccCount = TransferController.getInstance().getBusinesscardAccesor()
                .justloadMusicCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Audio, musiccCount);

        long videoCount = TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Video, videoCount);

        long imageCount = TransferController.getInstance().getBusinesscardAccesor().loadImageCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Image, imageCount);

        long elseCount = mSdcardFileCount - TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(EraseActivity.this)
                - TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(EraseActivity.this)
                - TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(EraseActivity.this)
                - TransferController.getInstance().getBusinesscardAccesor().loadImageCount(EraseActivity.this);
        // Clamped so the list never shows a negative Other count.
        if (elseCount < 0) {
            elseCount = 0;
        }
        mEraseListView.setCount(EraseItemCategory.Other, elseCount);

        long calllogCount = TransferController.getInstance().getBusinesscardAccesor()
                .loadCalllogCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Calllog, calllogCount);

        long contactCount = TransferController.getInstance().getBusinesscardAccesor()
                .loadContactCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Contact, contactCount);

        long smsCount = TransferController.getInstance().getBusinesscardAccesor().loadSmsCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.Sms, smsCount);

        long appCount = TransferController.getInstance().getBusinesscardAccesor()
                .loadUserAppCount(EraseActivity.this);
        mEraseListView.setCount(EraseItemCategory.App, appCount);
        mTotalCount = elseCount + ebookCount + musiccCount + videoCount + imageCount + calllogCount + contactCount
                + smsCount + appCount;
        mFinalTotalCount = mTotalCount;
        setTotalNumText(mTotalCount);
    }

    /**
     * Description:删除某个类别时, 开始动画(逐渐将item图片和文字消失)
     * @params category 删除的某类文件的类别(如: 联系人, 短信, 影音, 文档等)
     */
    final void startFakeDeleteDataAnim(final EraseItemCategory category) {

        // timeIndex multiplies the countdown length. It starts at 1, and the media categories
        // raise it to 2 while the delete task's last reported progress is at or below that
        // category's threshold.
        int timeIndex = 1;

        // App takes its count from the list view, while every other category queries the accessor
        // again when its animation starts.
        switch (category) {
            case App:
                deletecCount = mEraseListView.getCount(EraseItemCategory.App);
                break;

            case Sms:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadSmsCount(EraseActivity.this);
                break;

            case Contact:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor()
                        .loadContactCount(EraseActivity.this);
                break;

            case Calllog:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor()
                        .loadCalllogCount(EraseActivity.this);
                break;

            case Other:
                deletecCount = mSdcardFileCount - TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(EraseActivity.this)
                        - TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(EraseActivity.this)
                        - TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(EraseActivity.this)
                        - TransferController.getInstance().getBusinesscardAccesor().loadImageCount(EraseActivity.this);

                if (deletecCount < 0) {
                    deletecCount = 0;
                }

                // For Other, 2000 or more items fix timeIndex at 2 and end the case; below that it
                // is 2 when delete progress is at most 40 and 1 above it.
                if (deleteTaskProgress <= 40) {
                    timeIndex++;
                }
                if (deletecCount >= 2 * 1000) {
                    timeIndex = 2;
                    break;
                }
                if (deletecCount >= 10 * 1000) {
                    timeIndex = 3;
                }
                break;

            // The progress thresholds rise with each later category: 50 for images, 70 for video,
            // 80 for audio and 90 for documents.
            case Image:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadImageCount(EraseActivity.this);
                if (deleteTaskProgress <= 50) {
                    timeIndex++;
                }
                break;

            case Video:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadVideoCount(EraseActivity.this);
                if (deleteTaskProgress <= 70) {
                    timeIndex++;
                }
                break;

            case Audio:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor().justloadMusicCount(EraseActivity.this);
                if (deleteTaskProgress <= 80) {
                    timeIndex++;
                }
                break;

            case Document:
                deletecCount = TransferController.getInstance().getBusinesscardAccesor().loadEbookCount(EraseActivity.this);
                if (deleteTaskProgress <= 90) {
                    timeIndex++;
                }
                break;
            default:
                break;
        }

        final int fTimeIndex = timeIndex;
        PercentAutoRunHelper itemHelper = new PercentAutoRunHelper();
        itemHelper.setAutoRunListener(new EraseCountdownListener(this, category));
        // An empty category skips the countdown and fades after 350 ms. Otherwise the countdown
        // runs 2100 ms per timeIndex, or 3500 ms per timeIndex for 10000 items or more; e.g. 300
        // images with delete progress at 45 give timeIndex 2 and a 4200 ms countdown.
        if (deletecCount == 0) {
            mHandler.postDelayed(new EraseCategoryFadeRunnable(this, category), 50 * 7);
        } else {
            if (deletecCount >= 10 * 1000) {
                itemHelper.Start(3500 * fTimeIndex, deletecCount);
                itemHelper.End(3500 * fTimeIndex);
            } else {
                itemHelper.Start(2100 * fTimeIndex, deletecCount);
                itemHelper.End(2100 * fTimeIndex);
            }
        }

        // Advances the progress background by one step per tick, 40 steps over FADE_ANIM_DURING
        // for each category, and fades the list's left image with it. It never goes above 255.
        PercentAutoRunHelper barHelper = new PercentAutoRunHelper();
        // Runs for every category, including an empty one, alongside the item countdown.
        barHelper.setAutoRunListener(new EraseFadeListener(this));
        barHelper.Start(FADE_ANIM_DURING, PROGRESS_BG_ITEM_LENGTH);
        barHelper.End(FADE_ANIM_DURING);
    }

    /**
     * Replaces whatever mContainer holds with the given layout; a null view leaves the container
     * unchanged.
     */
    final void changeStub(View viewStub) {
        if (viewStub == null) {
            return;
        }
        mContainer.removeAllViews();
        mContainer.addView(viewStub);
    }

    /**
     * Switches from the category list to the erase layout, then, if this package still holds the
     * default SMS role, reads the saved user app from SmsRestoreHelper and asks the system to
     * switch back when isSetSuccess returns false for it.
     */
    final void onAllDataRemoved() {

        mScanDeleteLayout.setVisibility(View.GONE);
        mScanDeleteLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_close_top_anim));
        mEraseLayout.setVisibility(View.VISIBLE);
        menu_title.setTextColor(getResources().getColor(R.color.white));
        String currentDefaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
        if ("com.qihoo360.transfer".equalsIgnoreCase(currentDefaultSmsApp)) {
            String userCurrentDefaultSms = SmsRestoreHelper.getSmsDefaultApp(EraseActivity.this);
            if (!SmsRestoreHelper.isSetSuccess(userCurrentDefaultSms, EraseActivity.this)) {
                SmsRestoreHelper.setSmsDefaultApp(EraseActivity.this, userCurrentDefaultSms);
                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, userCurrentDefaultSms);
                startActivityForResult(intent, REQUESTCODE_DEFAULT_SMS_APP);
            }
        }

        // A cancelled delete skips the wipe offer; otherwise the continue-wipe dialog decides
        // between wiping and finishing.
        if (!cancelDeleteTask) {
            onShowContinueWiPeConfirmDialog();
        }
    }

    /**
     * Starts the wipe once the delete task has set isFinishDeleteTask; until then it posts
     * EraseRefreshRunnable to run in 100 ms. The flag is cleared first so one finished delete
     * starts the wipe at most once, and the shared run flag on TransferApplication turns a second
     * start into a toast.
     */
    final void gotoWipe() {

        if (isFinishDeleteTask) {
            isFinishDeleteTask = false;
            Log.e("TASK", "gotoWipe ===============" + TransferApplication.getInstance().isWipeTaskRun());
            if (!TransferApplication.getInstance().isWipeTaskRun()) {
                TransferApplication.getInstance().setWipeTaskRun(true);

                Log.e("TASK", "gotoWipe mWipeFileTask.execute()");
                try {
                    // The wipe runs on its own cached thread pool created here for each start.
                    ExecutorService exec = Executors.newCachedThreadPool();
                    mWipeFileTask.executeOnExecutor(exec);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
                    Log.e("TASK", "任务执行多次出错");
                }
            } else {
                Toast.makeText(this, getString(R.string.erase_run_task_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            mHandler.postDelayed(new EraseRefreshRunnable(this), 100);
        }
    }

    /**
     * The single button acts by mode: in NONE it starts the erase flow, while deleting or wiping
     * it asks to cancel, and after the wipe it opens the reset page. MODE_DONE has no case, so a
     * tap then does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_smash) {
            switch (mTaskMode) {
                case MODE_NONE:
                    if (mTotalCount == 0) {
                        Toast.makeText(EraseActivity.this, getString(R.string.erase_nofile_toast_text),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //手机短信数量大于0 且短信应用不是短传，要弹出对话框修改短信应用
                    if (TransferController.getInstance().getBusinesscardAccesor().loadSmsCount(EraseActivity.this) > 0) {
                        String currentDefaultSmsApp = Settings.Secure.getString(getContentResolver(), "sms_default_application");
                        if (!currentDefaultSmsApp.equalsIgnoreCase("com.qihoo360.transfer")) {
                            if (!SmsRestoreHelper.isSetSuccess("com.qihoo360.transfer", EraseActivity.this)) {
                                SmsRestoreHelper.setSmsDefaultApp(EraseActivity.this, currentDefaultSmsApp);
                                Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, "com.qihoo360.transfer");
                                startActivityForResult(intent, REQUESTCODE_DEFAULT_SMS_APP);
                            }

                            return;
                        }
                    }
                    onShowDeletingConfirmDialog();
                    break;
                case MODE_DEL_SD:
                    onShowCancelDelSdConfirmDialog(true);
                    break;
                case MODE_WIPING:
                    onShowCancelWipeFileConfirmDialog(true);
                    break;
                case MODE_DONE_WITHOUT_ROOT:
                    intentToResetPage();
                    break;
            }
        }
    }

    /**
     * Entered from onPreExecute when the delete task starts: the button becomes a cancel button
     * and the animation begins with the App category.
     */
    private void onEraseRunDeleteSd() {
        mEraseButton.setText(getString(R.string.erase_cancel_confirm_button));
        startFakeDeleteDataAnim(EraseItemCategory.App);
    }

    /**
     * Final state after a wipe ends or is declined. It clears the circle image's animation and the
     * progress texts, printing any error, sets MODE_DONE_WITHOUT_ROOT so the next button tap opens
     * the reset page, and shows the finished layout with the count from mFinalTotalCount.
     */
    public void onSmashDone() {
        try {
            imageView.clearAnimation();
            mProgressNumTextView.setVisibility(View.GONE);
            mProgressEraseTextView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTaskMode = MODE_DONE_WITHOUT_ROOT;
        mSmashProgresView.setSmashProgressFinishWithoutRoot();
        if (mSmashFinishedWithoutRootStub != null) {
            TextView tv = (TextView) mSmashFinishedWithoutRootStub.findViewById(R.id.textview_smash_freed_size_hint);
            tv.setText(String.format(getString(R.string.smash_freed_size_hint), String.valueOf(mFinalTotalCount)));
        }

        changeStub(mSmashFinishedWithoutRootStub);
        mEraseButton.setBackgroundResource(R.drawable.erase_done_without_root_button_style);
        mEraseButton.setTextColor(getResources().getColor(R.color.light_blue));
        mEraseButton.setText(R.string.erase_done_without_root_button_text);
        resetProgressUI();
    }

    /**
     * Confirming stops the wipe, starts a fresh data load and shows the finished state; declining
     * or cancelling leaves the wipe running.
     */
    final void onShowCancelWipeFileConfirmDialog(boolean finish) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.erase_cancel_confirm_button));
        builder.setMessage(getString(R.string.erase_cancel_confirm_message));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelWipeTask();
                TransferApplication.getInstance().startLoadAllBusinessCardTask();
                onSmashDone();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        QKAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * 提示彻底擦除文件和删除短信
     */
    private void onShowContinueWiPeConfirmDialog() {
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(EraseActivity.this, R.anim.fade_in);
        fadeInAnimation.setDuration(2000);

        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.wipe_file_confirm_title));
        builder.setMessage(getString(R.string.wipe_file_confirm_message));
        builder.setPositiveButton(R.string.wipe_file_confirm_title, new EraseAnimatedClickListener(this, fadeInAnimation));
        builder.setNegativeButton(R.string.erase_cancel_confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelWipeTask();
                TransferApplication.getInstance().startLoadAllBusinessCardTask();
                onSmashDone();
            }
        });
        QKAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelWipeTask();
                TransferApplication.getInstance().startLoadAllBusinessCardTask();
                onSmashDone();
            }
        });
        // isDestroyed exists only from Jelly Bean MR1, so there the dialog is skipped for a
        // destroyed activity and older releases show it unchecked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                alertDialog.show();
            }
        } else {
            alertDialog.show();
        }
    }

    /**
     * Shown while deleting; confirming goes to EraseFinishClickListener, and declining or
     * cancelling keeps the delete running.
     */
    final void onShowCancelDelSdConfirmDialog(final boolean finish) {
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.erase_cancel_confirm_button));
        builder.setMessage(getString(R.string.erase_cancel_confirm_message));
        builder.setPositiveButton(android.R.string.ok, new EraseFinishClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        QKAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * Does nothing when there is no task or it is already cancelled; otherwise it clears the
     * shared wipe flag before asking the task to stop, so gotoWipe can start a wipe again later.
     */
    final void cancelWipeTask() {

        if (mWipeFileTask != null && !mWipeFileTask.isCancelled()) {
            Log.e("TASK", "cancelWipeTask");
            TransferApplication.getInstance().setWipeTaskRun(false);

            mWipeFileTask.stopErase();
        }
    }

    /**
     * Unlike cancelWipeTask, the shared delete flag is cleared even when the task is missing or
     * already cancelled.
     */
    final void cancelDeleteTask() {
        Log.e("TASK", "cancelDeleteTask");
        TransferApplication.getInstance().setDeleteSDCardTaskRun(false);
        if (mDeleteSdcardTask != null && !mDeleteSdcardTask.isCancelled()) {
            mDeleteSdcardTask.terminateTask();
        }
    }

    /**
     * The deleting confirmation dialog, kept in a field, unlike the other dialogs, so code outside
     * its builder method can reach it.
     */
    QKAlertDialog alertDialog;
    /**
     * Static label and countdown value shared with the countdown runnable;
     * onShowDeletingConfirmDialog sets them to the confirm label and 5.
     */
    static String buttonText = "";
    static int count = 0;

    /**
     * Warns about private data with a red title; if building the colored title throws, the plain
     * title is kept.
     */
    private void onShowDeletingConfirmDialog() {
        buttonText = getString(R.string.erase_confirm_button);
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.private_data));
        //设置标题颜色
        try {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(247, 89, 58));
            String text = getString(R.string.private_data);
            SpannableStringBuilder builderColor = new SpannableStringBuilder(text);
            builderColor.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(builderColor);
        } catch (Exception e) {
            builder.setTitle(getString(R.string.private_data));
        }
        builder.setMessage(getString(R.string.private_data_content));

        builder.setPositiveButton(R.string.erase_confirm_button, new EraseStartClickListener(this));
        builder.setNegativeButton(R.string.erase_cancel_confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QdasUtil.clickEventByTag("Erase_cancel");
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
        // The confirm button's text starts grey and count is set to 5 before the countdown is
        // posted; removing any pending run first keeps two countdowns from running if the dialog
        // is opened again.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.gray_999999));
        count = 5;
        mHandler.removeCallbacks(mDataLoadedRunnable);
        mHandler.post(mDataLoadedRunnable);
    }

    // 确认按钮倒计时，结束后才可点击
    Runnable mDataLoadedRunnable = new EraseCountdownTask(this);

    /**
     * Only a start in MODE_NONE moves to MODE_DEL_SD and starts the animation; a start in any
     * later mode changes nothing.
     */
    @Override
    public void onPreExecute() {
        switch (mTaskMode) {
            case MODE_NONE:
                mTaskMode = MODE_DEL_SD;
                onEraseRunDeleteSd();
                break;

            case MODE_DEL_SD:
            case MODE_WIPING:
            case MODE_DONE:
            default:
                break;
        }

    }

    /**
     * After deleting, only the finished flag is set and gotoWipe picks it up. After wiping, the
     * mode passes through MODE_DONE into onSmashDone, which leaves it at MODE_DONE_WITHOUT_ROOT,
     * and the data is loaded again.
     */
    @Override
    public void onPostExecute(boolean result) {
        switch (mTaskMode) {
            case MODE_NONE:
                break;

            case MODE_DEL_SD:
                Log.e("TASK", "onPostExecute MODE_DEL_SD");
                TransferApplication.getInstance().setDeleteSDCardTaskRun(false);
                isFinishDeleteTask = true;
                break;

            case MODE_WIPING:
                Log.e("TASK", "onPostExecute MODE_WIPING");
                TransferApplication.getInstance().setWipeTaskRun(false);
                mTaskMode = MODE_DONE;
                onSmashDone();
                TransferApplication.getInstance().startLoadAllBusinessCardTask();

                break;

            case MODE_DONE:
                break;

            default:
                break;
        }
    }

    /**
     * A cancelled delete or wipe sets the mode to MODE_DONE and releases the wake lock before
     * onPause would.
     */
    @Override
    public void onCancelled() {
        switch (mTaskMode) {
            case MODE_NONE:
                break;

            case MODE_DEL_SD:
            case MODE_WIPING:
                mTaskMode = MODE_DONE;
                releaseWakeLock();
                break;

            case MODE_DONE:
                break;

            default:
                break;

        }
    }

    /**
     * Last progress from the delete task; startFakeDeleteDataAnim compares it with per-category
     * thresholds.
     */
    private int deleteTaskProgress = 0;

    /**
     * Values above 100 are capped. While deleting, progress is only stored; while wiping it drives
     * the percentage text and, once the task reports a nonzero total size, a written-of-total size
     * line formatted by FileUtils.
     */
    @Override
    public void onProgressUpdate(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        switch (mTaskMode) {
            case MODE_NONE:
                break;

            case MODE_DEL_SD:
                deleteTaskProgress = progress;
                break;

            case MODE_WIPING:
                setEraseNumText(progress);
                long totalSize = mWipeFileTask.getTotalSize();
                long totalWritedSize = mWipeFileTask.getTotalWritedSize();
                if (totalSize != 0) {
                    mRestTimeTextView.setText(String.format(getString(R.string.erase_rest_time_text),
                            FileUtils.formatFileSize(totalWritedSize), FileUtils.formatFileSize(totalSize)));
                }
                break;

            case MODE_DONE:
                break;

            default:
                break;

        }
    }

    /**
     * While deleting or wiping, back opens a cancel dialog instead of leaving; in every other
     * mode, including MODE_DONE_WITHOUT_ROOT, the screen closes.
     */
    @Override
    public void onBackPressed() {
        switch (mTaskMode) {
            case MODE_NONE:
                super.onBackPressed();
                break;

            case MODE_DEL_SD:
                onShowCancelDelSdConfirmDialog(true);
                break;

            case MODE_WIPING:
                onShowCancelWipeFileConfirmDialog(true);
                break;

            case MODE_DONE:
                super.onBackPressed();
                break;

            default:
                super.onBackPressed();
                break;

        }
    }

    /**
     * Only on Huawei devices from KitKat on, and only when doCancelDefaultSmsReceive returns
     * false, the saved SMS app is passed through a custom action to a screen started in a new
     * task.
     */
    private void restoreMsmSet() {
        if (TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "huawei")
                && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !SmsRestoreHelper.doCancelDefaultSmsReceive(this)) {
            String userCurrentDefaultSms = SmsRestoreHelper.getSmsDefaultApp(EraseActivity.this);
            Intent intent = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
            intent.putExtra("savedSmsApp", userCurrentDefaultSms);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Finds the rest-time text in the inflated wipe layout and the two progress texts inside
     * mSmashProgresView, showing the number and hiding the erase label; mSmashProgresView must
     * already be assigned.
     */
    private void initSmashWipeStubChildren() {
        if (mSmashWipeStub != null) {
            mRestTimeTextView = (TextView) mSmashWipeStub.findViewById(R.id.smash_rest_time_text_tv);
            mProgressNumTextView = (TextView) mSmashProgresView.findViewById(R.id.smash_progress_text_tv);
            mProgressEraseTextView = (TextView) mSmashProgresView.findViewById(R.id.smash_progress_erase_text_tv);
            mProgressEraseTextView.setVisibility(View.GONE);
            mProgressNumTextView.setVisibility(View.VISIBLE);
            resetProgressUI();
        }
    }

    private void resetProgressUI() {
        setEraseNumText(0);
    }

    /**
     * Creates and acquires a screen-dim lock only when none is stored, so repeated onResume calls
     * do not stack locks.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Sets the field back to null after releasing; a second call, as after onCancelled and then
     * onPause, finds null and does nothing.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 恢复出厂设置
     */
    private void intentToResetPage() {
        // From Android O on, only a not-supported toast is shown and the screen stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Toast.makeText(this, R.string.erase_not_support_reset, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // When Utils.isAfterGingerbread is false, the MasterClear component of the
                // settings app is opened; otherwise one HTC model gets memory card settings, 360
                // OS gets a vendor action, and every other device the standard backup and reset
                // action.
                Intent intent = new Intent();
                if (Utils.isAfterGingerbread()) {
                    if (HTC_S720E.equalsIgnoreCase(Build.MODEL)) {
                        intent.setAction("android.settings.MEMORY_CARD_SETTINGS");
                    } else if (OSUtils.is360OS()) {
                        intent.setAction("qiku.intent.action.BACK_AND_RESET");
                    } else {
                        intent.setAction("android.settings.BACKUP_AND_RESET_SETTINGS");
                    }
                } else {
                    intent.setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.MasterClear"));
                }
                // After settings is launched, FloatingService is started and this screen finishes;
                // stopOverFlow ends the service if the user comes back.
                startActivity(intent);
                startService(new Intent(EraseActivity.this, FloatingService.class));
                finish();
            } catch (Exception e1) {
                // If launching fails, 360 OS devices try a second vendor action and then the
                // standard action; any other device, or a third failure, gets a toast saying the
                // reset screen could not be opened.
                try {
                    if (Utils.isAfterGingerbread() && OSUtils.is360OS()) {
                        Intent intent = new Intent();
                        intent.setAction("yulong.intent.action.BACK_AND_RESET");
                        startActivity(intent);
                        startService(new Intent(EraseActivity.this, FloatingService.class));
                        finish();
                    } else {
                        Toast.makeText(this, R.string.erase_open_reset_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    try {
                        if (Utils.isAfterGingerbread() && OSUtils.is360OS()) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.BACKUP_AND_RESET_SETTINGS");
                            startActivity(intent);
                            startService(new Intent(EraseActivity.this, FloatingService.class));
                            finish();
                        } else {
                            Toast.makeText(this, R.string.erase_open_reset_failed, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e3) {
                        Toast.makeText(this, R.string.erase_open_reset_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
