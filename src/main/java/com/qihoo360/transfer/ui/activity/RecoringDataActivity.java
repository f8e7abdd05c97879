/*
 * Shows the progress of restoring received data, with one row per data category and a large
 * percentage whose background colour shifts as it rises. onCreate builds the pending item list
 * from RecoverUtils, registers transferListener and posts a RecoverTaskRunnable on the handler.
 * handleItemMessage and updatePercent then redraw the rows and the percentage from messages. The
 * count, status and progress-bar fields are shared: bindTypeLayout points them at one category row
 * at a time, so each write lands on the row bound last. refreshProgress and setFinishRecordNumber
 * walk pendingItems to settle the final counts, and startFinishActivity leaves for
 * ReceiveFinishActivity, or onResume does so later when finishPending is set.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;
import com.qihoo360.transfer.util.RecoverUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 数据恢复进度界面
 */
public class RecoringDataActivity extends Activity implements View.OnClickListener {

    private final String TAG = "RecoringDataActivity";

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * 数据恢复部分显示控件的声明
     */
    private LinearLayout progressContainer;
    private TextView titleText;
    private TextView hintText;
    private TextView percentText;
    private TextView subtitleText;
    private TextView extraText;
    private ListView resultList;
    private View loadingView;

    private FrameLayout callLogLayout = null;
    private FrameLayout smsLayout = null;
    private FrameLayout contactLayout = null;
    private FrameLayout otherLayout = null;
    private FrameLayout apkLayout = null;
    private View progressDivider = null; //最后一栏进度信息的分隔线，用于刷新计数后显示

    /**
     * These three widgets belong to whichever row bindTypeLayout bound most recently, so writing
     * to them before any row is bound fails.
     */
    private TextView countText = null;
    private TextView statusText = null;
    private ProgressBar progressBar = null;

    /**
     * Scales by the font density and rounds by adding 0.5 before truncating: at scaledDensity 1.5,
     * 24sp gives 36.5, which becomes 36 px.
     */
    private static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Finds the row for the category and repoints countText, statusText and progressBar at it. It
     * first reveals the divider saved from the row bound before, then saves this row's divider, so
     * a row's divider only appears once another row is bound after it. A null, UNKNOWN or other
     * unlisted category returns null and leaves the shared widgets on the previous row.
     */
    private FrameLayout bindTypeLayout(FileCategory itemType) {
        FrameLayout result = null;
        if (itemType == FileCategory.CALLLOG) {
            if (progressDivider != null) {
                progressDivider.setVisibility(View.VISIBLE);
            }
            callLogLayout = (FrameLayout) this.findViewById(R.id.calllog_process);
            result = callLogLayout;
            countText = (TextView) callLogLayout.findViewById(R.id.calllog_process_count);
            statusText = (TextView) callLogLayout.findViewById(R.id.calllog_process_status);
            progressBar = (ProgressBar) callLogLayout.findViewById(R.id.calllog_progress_bar);
            progressDivider = this.findViewById(R.id.calllog_process_divider);
        } else if (itemType == FileCategory.SMS) {
            if (progressDivider != null) {
                progressDivider.setVisibility(View.VISIBLE);
            }
            smsLayout = (FrameLayout) this.findViewById(R.id.sms_process);
            result = smsLayout;
            countText = (TextView) smsLayout.findViewById(R.id.sms_process_count);
            statusText = (TextView) smsLayout.findViewById(R.id.sms_process_status);
            progressBar = (ProgressBar) smsLayout.findViewById(R.id.sms_progress_bar);
            progressDivider = this.findViewById(R.id.sms_process_divider);
        } else if (itemType == FileCategory.CONTACT) {
            if (progressDivider != null) {
                progressDivider.setVisibility(View.VISIBLE);
            }
            contactLayout = (FrameLayout) this.findViewById(R.id.contact_process);
            result = contactLayout;
            countText = (TextView) contactLayout.findViewById(R.id.contact_process_count);
            statusText = (TextView) contactLayout.findViewById(R.id.contact_process_status);
            progressBar = (ProgressBar) contactLayout.findViewById(R.id.contact_progress_bar);
            progressDivider = this.findViewById(R.id.contact_process_divider);
        } else if (itemType == FileCategory.OTHER) {
            if (progressDivider != null) {
                progressDivider.setVisibility(View.VISIBLE);
            }
            otherLayout = (FrameLayout) this.findViewById(R.id.other_data_process);
            result = otherLayout;
            countText = (TextView) otherLayout.findViewById(R.id.other_process_count);
            statusText = (TextView) otherLayout.findViewById(R.id.other_process_status);
            progressBar = (ProgressBar) otherLayout.findViewById(R.id.other_progress_bar);
            progressDivider = this.findViewById(R.id.other_data_process_divider);
        } else if (itemType == FileCategory.APK) {
            if (progressDivider != null) {
                progressDivider.setVisibility(View.VISIBLE);
            }
            apkLayout = (FrameLayout) this.findViewById(R.id.apk_process);
            result = apkLayout;
            countText = (TextView) apkLayout.findViewById(R.id.apk_process_count);
            statusText = (TextView) apkLayout.findViewById(R.id.apk_process_status);
            // The APK row looks up no divider, so progressDivider still holds the divider of the
            // row bound before it.
            progressBar = (ProgressBar) apkLayout.findViewById(R.id.apk_progress_bar);
        }
        return result;
    }

    /**
     * Background colour at 0%; updatePercent moves each channel away from these values as progress
     * rises.
     */
    private final int baseRed = 0xD6;
    private final int baseGreen = 0x86;
    private final int baseBlue = 0x30;

    /**
     * Supplies the pending items and the per-category counts, and holds transferListener until
     * startFinishActivity clears it.
     */
    RecoverUtils transferManager;

    private Button restoreButton;

    private PowerManager.WakeLock wakeLock = null;

    /**
     * When true, onResume goes straight to the finish screen.
     */
    boolean finishPending = false;

    /**
     * Moves on only while the activity is neither finishing nor destroyed; otherwise it just logs,
     * so repeated calls start the finish screen only once. The stopRestore extra is added only
     * when the restore was interrupted.
     */
    void startFinishActivity(String from, boolean interrupted) {
        boolean canFinish = !isFinishing();
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canFinish = canFinish && !isDestroyed();
        }
        if (canFinish) {
            if (transferManager != null) {
                transferManager.clearListener();
            }
            Intent intent = new Intent();
            intent.setClass(this, ReceiveFinishActivity.class);
            //从哪里进入ReceiveFinishActivity
            intent.putExtra("from", from);
            if (interrupted) {
                intent.putExtra("stopRestore", true);
            }
            startActivity(intent);
            // The slide direction is mirrored for right-to-left layouts.
            if (!TransferApplication.rtlLayout) {
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            } else {
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }

            Log.e(TAG, "RecoringDataActivity start to ReceiveFinishActivity with fromID " + from);
            finish();
        } else {
            Log.e("ReceivingDataActivity", "RecoringDataActivity start to ReceiveFinishActivity with fromID " + from + " but return");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message and callback, including the delayed RecoverTaskRunnable, so
        // none of them touches views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        setContentView(R.layout.activity_exit);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        // From KitKat the content is laid out under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // API 18 and lower do not get that layout, so the progress block gets a fixed top margin
        // of 20 pixels instead.
        if (Build.VERSION.SDK_INT <= 18) {
            LinearLayout progress_linearLayout = (LinearLayout) findViewById(R.id.progress_linearLayout);
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) progress_linearLayout.getLayoutParams();
            params1.topMargin = 20;
            progress_linearLayout.setLayoutParams(params1);

        }

        ((RelativeLayout) findViewById(R.id.nav_layout)).setVisibility(View.GONE);

        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        // Starts on the base colour, the same colour updatePercent produces for 0.
        progressContainer.setBackgroundColor(Color.rgb(baseRed, baseGreen, baseBlue));

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.connected_receive);

        hintText = (TextView) findViewById(R.id.hint);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.wating_notif);

        percentText = (TextView) findViewById(R.id.percent);
        // Character 0 is the digit, drawn at 130sp; character 1 is the percent sign, drawn at 24sp
        // and tinted. updatePercent uses the same pattern.
        SpannableString origin = new SpannableString("0%");
        origin.setSpan(new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        origin.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        origin.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(origin);

        subtitleText = (TextView) findViewById(R.id.subtitle);
        subtitleText.setVisibility(View.INVISIBLE);
        // Setting GONE after INVISIBLE removes the subtitle from layout until handleItemMessage
        // sets a label.
        findViewById(R.id.subtitle).setVisibility(View.GONE);

        extraText = (TextView) findViewById(R.id.extra_text);
        extraText.setVisibility(View.GONE);

        resultList = (ListView) findViewById(R.id.result_list);
        resultList.setVisibility(View.GONE);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);

        restoreButton = (Button) findViewById(R.id.button_ok);
        // The OK button is labelled as exit, and onClick answers it with the exit dialog.
        restoreButton.setText(R.string.dialog_exit);
        restoreButton.setOnClickListener(this);

        transferManager = new RecoverUtils(this.getApplicationContext());
        // This replaces the empty list the field starts with; refreshProgress,
        // setFinishRecordNumber and the StorageInfo casts all rely on its contents.
        pendingItems = transferManager.buildReceiveItems();

        transferManager.setListener(transferListener);
        // The first restore step runs on the handler 500 ms later rather than inside onCreate.
        handler.postDelayed(new RecoverTaskRunnable(this), 500);

        // A failure to post the notification is only logged, so the restore screen still starts.
        try {
            AppUtils.addNotification(null, getString(R.string.notify_content), null);
        } catch (Exception ex) {
            Log.e(TAG, "[onClientGetReady][addNotication][Exception]" + ex);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the user must confirm in the exit dialog.
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog cannot be dismissed by touching outside it; a cancel goes to CancelListener,
        // and each button has its own listener that holds this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(RecoringDataActivity.this, 5);

        builder.setTitle(getString(R.string.dialog_exit));
        builder.setMessage(getString(R.string.dlg_exit_cancel_msg));
        builder.setPositiveButton(R.string.ok, new PositiveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new NegativeClickListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setOnCancelListener(new CancelListener(this));
        alert.show();
    }

    @Override
    public void onClick(View v) {
        if (DebugConfig.DEBUG) {
            Log.e(TAG, "onClick stop Restore");
        }
        if (v.getId() == R.id.button_ok) {
            showExitDialog();
        }
    }

    /**
     * For every pending item it rebinds that item's row, writes done/total, hides the progress bar
     * and shows a status. For example, a CONTACT item of size 120 with a done count of 118 shows
     * 118/120 and the red exception text, while a done count of 120 shows success. The local
     * currentItem shadows the field, so the field is not changed here.
     */
    protected final void refreshProgress() {
        long itemTime;
        int itemSize = pendingItems.size();
        for (int i = 0; i < itemSize; i++) {
            StorageInfo currentItem = (StorageInfo) pendingItems.get(i);
            itemTime = getItemBytes(currentItem);
            currentItem.time = itemTime;
            currentLayout = bindTypeLayout(currentItem.stats);
            countText.setText(itemTime + "/" + currentItem.size);
            statusText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            //其他类型特殊处理
            if (currentItem.stats == FileCategory.OTHER) {
                // OTHER always counts as complete; getItemBytes already returns its size, so the
                // count text and the status agree.
                currentItem.time = currentItem.size;
            }
            if (currentItem.time == currentItem.size) {
                statusText.setText(R.string.resume_succ);
            } else {
                statusText.setTextColor(Color.RED);
                statusText.setText(R.string.resume_exception);
            }
        }
    }

    /**
     * 把各类别已恢复的条数记入 ReceiveDataCenter，结果页据此显示成功数
     */
    final void setFinishRecordNumber() {
        // The saved count comes from transferManager.getCount, not from the done count that the
        // rows display.
        for (int i = 0; i < pendingItems.size(); i++) {
            StorageInfo item = (StorageInfo) pendingItems.get(i);
            ReceiveDataCenter.getInstance().saveCount(item.stats, transferManager.getCount(item.stats));
        }
    }

    /**
     * Returns 0 for a null or UNKNOWN category. OTHER returns its own size so it always reads
     * complete, and any other category returns its done count from ReceiveDataCenter after
     * AppInit.init().
     */
    private static long getItemBytes(StorageInfo storageItem) {
        long itemBytes = 0;
        FileCategory itemType = storageItem.stats;
        if (itemType == null || itemType == FileCategory.UNKNOWN) {
        } else if (FileCategory.OTHER == itemType) {
            itemBytes = storageItem.size; //others显示为完成
        } else {
            AppInit.init();
            itemBytes = ReceiveDataCenter.getInstance().getDoneCount(itemType);
        }
        return itemBytes;
    }

    /**
     * The item whose row handleItemMessage is currently filling; it stays null until the first
     * non-APK message arrives.
     */
    private StorageInfo currentItem = null;
    /**
     * A raw list; every element is cast to StorageInfo when read.
     */
    ArrayList pendingItems = new ArrayList();

    /**
     * msg.obj must be a StorageInfo, and APK messages are ignored. The first item binds its row
     * and shows the bar. A change of category closes the old row with its final count and status
     * before binding the new one. The same category only updates the count. For example, SMS 5/40,
     * then SMS 10/40, then CONTACT 1/80 closes the SMS row with getItemBytes against 40, then
     * shows 1/80 on the contact row.
     */
    protected final void handleItemMessage(Message msg) {
        StorageInfo info = (StorageInfo) msg.obj;
        if (info.stats != FileCategory.APK) { //非安装阶段
            if (currentItem == null) { //首个条目
                currentItem = info;
                currentLayout = bindTypeLayout(currentItem.stats);
                currentLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                String tmpLabel = getItemLabel(info);
                if (tmpLabel != null) {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(tmpLabel);
                }
            } else if (currentItem.stats != info.stats) { //与上一个条目类型不同
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);

                //其他类型特殊处理
                if (currentItem.stats == FileCategory.OTHER) {
                    currentItem.time = currentItem.size;
                } else {
                    currentItem.time = getItemBytes(currentItem);
                }
                if (currentItem.time == currentItem.size) {
                    statusText.setText(R.string.resume_succ);
                } else {
                    statusText.setTextColor(Color.RED);
                    statusText.setText(R.string.resume_exception);
                }
                countText.setText(currentItem.time + "/" + currentItem.size);

                currentItem = info;
                currentLayout = bindTypeLayout(currentItem.stats);
                currentLayout.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                String tmpLabel = getItemLabel(info);
                if (tmpLabel != null) {
                    subtitleText.setVisibility(View.VISIBLE);
                    subtitleText.setText(tmpLabel);
                }
            }
            // This runs for every non-APK message after any rebinding, so the text always goes to
            // the row of info.
            countText.setText(info.time + "/" + info.size);
            currentLayout.invalidate();
        }
    }

    /**
     * arg1 is taken as a percentage. Red falls by progress*199/100, green rises by progress*23/100
     * and blue rises by progress*40/100, all in integer division. At 50 this gives 214-99=115,
     * 134+11=145 and 48+20=68; at 100 it gives 15, 157 and 88.
     */
    protected final void updatePercent(Message msg) {
        int progress = msg.arg1;
        int rdec = baseRed - progress * 199 * 100 / 10000;
        int gdec = baseGreen + progress * 23 * 100 / 10000;
        int bdec = baseBlue + progress * 40 * 100 / 10000;
        progressContainer.setBackgroundColor(Color.rgb(rdec, gdec, bdec));

        String content = String.valueOf(progress) + "%";
        // Every character except the last is a digit drawn large, and the last is the percent
        // sign: for "100%" the length is 4, so 0–3 is large and 3–4 is small and tinted.
        int len = content.length();
        SpannableString origin = new SpannableString(content);
        origin.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        origin.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        origin.setSpan(new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde)), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentText.setText(origin);
        progressContainer.invalidate();
    }

    /**
     * Returns the category name as a string; OTHER uses its path, or an empty string when there is
     * no path. A null info or an unlisted category returns null, and the caller then leaves the
     * subtitle unchanged.
     */
    private String getItemLabel(StorageInfo info) {
        String result = null;
        if (info != null) {
            FileCategory itemType = info.stats;
            StringBuilder dataName = new StringBuilder();
            if (itemType == FileCategory.APK) {
                dataName.append(getString(R.string.data_catalogy_apk));
            } else if (itemType == FileCategory.CONTACT) { // contacts
                dataName.append(getString(R.string.data_catalogy_contant));
            } else if (itemType == FileCategory.SMS) { // sms massages
                dataName.append(getString(R.string.data_catalogy_sms));
            } else if (itemType == FileCategory.CALLLOG) { // call logs
                dataName.append(getString(R.string.data_catalogy_calllog));
            } else if (itemType == FileCategory.OTHER) {
                if (!TextUtils.isEmpty(info.path)) {
                    dataName.append(info.path);
                }
            } else {
                return result;
            }
            result = dataName.toString();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugConfig.DEBUG) {
            Log.e(TAG, "onResume");
        }
        // A new wake lock is created and acquired on each resume and released in onPause. It keeps
        // the screen on, dimmed, and turns the screen on when acquired.
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "360transferreceive");
        wakeLock.acquire();
        // Umeng session tracking is skipped when defaultMode is 2, and onPause applies the same
        // check.
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onResume(this);
        }
        TransferApplication.getInstance().pendingSync = true;
        // Completes a finish that was requested while the activity was not in the foreground.
        if (finishPending) {
            startFinishActivity("onResume", false);
        }

    }

    @Override
    protected void onPause() {
        // Releases the lock acquired in the matching onResume.
        wakeLock.release();
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    /**
     * Created with the instance, so it exists before onCreate posts the first task to it.
     */
    Handler handler = new RecoverHandler(this);

    private FrameLayout currentLayout = null;

    /**
     * Registered with transferManager in onCreate and cleared in startFinishActivity.
     */
    private RecordProgressListener transferListener = new RecoverListener(this);

}
