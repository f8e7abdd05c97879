/*
 * Runs the sender's progress screen for a data transfer. onCreate builds the views and filters the
 * category rows, then hooks a client listener into the transfer service. It then starts sending
 * through SendDataCenter.saveAndSend and registers a progress callback. Overall progress reaches
 * updateProgress, which sets the percentage, size, remaining time and background colour.
 * Per-category progress reaches updateItemProgress, which keeps currentIndex and currentItemView
 * in step with the row being sent. The screen ends through navigateToFinish or exitSending, and a
 * screen wake lock is held between onResume and onPause.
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
import com.dalbemex.nearfield.dao.NioUserInfo;
import com.garronia.animator.widget.button.ProgressView;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.TransferManager;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.network.TransferCallback;
import com.qihoo360.transfer.network.TransferServiceManager;
import com.qihoo360.transfer.h.callback.FinishListener;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.ui.activity.adapter.TransferCategoryAdapter;
import com.qihoo360.transfer.ui.view.FlipProgressListener;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ResendDatabase;
import com.qihoo360.transfer.util.WindowUtil;
import com.zenlalio.appdata.AppDataAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SendingDataActivity extends Activity implements View.OnClickListener, FinishListener, FlipProgressListener {

    /**
     * Red, green and blue of the starting orange background; updateProgress moves each channel
     * away from these in proportion to progress.
     */
    private final int startRed = 0xd6;

    private final int startGreen = 0x86;

    private final int startBlue = 0x30;

    /**
     * Both uiHandler and startupTask get this activity at field initialisation; onDestroy clears
     * every pending message and callback on uiHandler.
     */
    Handler uiHandler = new SendingMessageHandler(this);
    
    Runnable startupTask = new SendingBlinkRunnable(this);

    private TextView title, timeTxt, sizeTxt, progress, fileName;

    private Button stopButton;

    LinearLayout animationLayout;

    private LinearLayout backLayout;

    TransferCallback transferHandle = null;

    boolean showingTime = false;

    private TransferCategoryAdapter adapter = null;

    ArrayList fileList = null;

    ListView listView;

    /**
     * -1 means no category row has started yet; otherwise it holds the type of the row in
     * progress, which is also its position in fileList.
     */
    private int currentIndex = -1;

    /**
     * Row view of the category in progress; later updates for the same type write into it without
     * looking it up again.
     */
    View currentItemView;

    private Animation mAnimationALLIn;

    Animation mAnimationALLOut;

    NioUserInfo userInfo = null;

    /**
     * When true, onSendAborted shows a stop toast and onFinish skips navigateToFinish.
     */
    boolean userStopped = false;

    boolean active = true;

    /**
     * A new lock is made and acquired in each onResume and released in the matching onPause.
     */
    private android.os.PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedIntance) {
        super.onCreate(savedIntance);

        setContentView(R.layout.sending_data_activity);
        // From KitKat on, content is laid out behind a translucent status bar, so the coloured
        // background also fills the bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(systemUiVisibility);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        backLayout = (LinearLayout) findViewById(R.id.rl_back_layout);
        backLayout.setBackgroundColor(Color.rgb(startRed, startGreen, startBlue));

        title = (TextView) findViewById(R.id.txt_titlebar);
        title.setText(R.string.sending_title);

        progress = (TextView) findViewById(R.id.txt_progress);

        timeTxt = (TextView) findViewById(R.id.txt_time);
        timeTxt.setVisibility(View.INVISIBLE);
        sizeTxt = (TextView) findViewById(R.id.txt_size);

        animationLayout = (LinearLayout) findViewById(R.id.linear_aniamtion);

        {
            // Starting text "0%": the digit spans [0,1) at 130sp and the percent sign spans [1,2)
            // at 24sp in a pale colour, matching the layout updateProgress uses later.
            SpannableString spannableStr = new SpannableString("0%");
            spannableStr.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), 1, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde)), 1, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progress.setText(spannableStr);
        }

        fileName = (TextView) findViewById(R.id.txt_file_name);

        listView = (ListView) findViewById(R.id.list);

        // initAdapter creates the adapter, so it must run before setAdapter on the next lines.
        initAdapter();

        listView.setAdapter(adapter);
        listView.setOnTouchListener(new SendingTouchBlocker(this));
        listView.setOnScrollListener(new SendingScrollListener(this));

        stopButton = (Button) findViewById(R.id.btn_stop_send);
        stopButton.setText(R.string.sending_button_stop);
        stopButton.setOnClickListener(this);

        // The service handle is fetched before the client listener is attached; onDestroy later
        // calls restart on the same handle.
        transferHandle = TransferServiceManager.getInstance().getService(TransferApplication.getInstance());
        WindowUtil.setupWindow(getWindow());
        transferHandle.setClientListener(new SendingClientListener(this));

        // The send count is reset before saveAndSend starts, so counting begins at zero for
        // this screen.
        SendDataCenter.getInstance().resetRetry();

        TransferManager.getInstance();
        TransferApplication app = TransferApplication.getInstance();
        // Sending starts here, after the row list and listeners exist, so early progress updates
        // already have views to write to.
        SendDataCenter.getInstance().saveAndSend();

        TransferManager.getInstance();
        TransferManager.registerProgressCallback(this, new SendingProgressCallback(this));

        // A zero delay still queues the task, so it runs from the handler after onCreate returns
        // rather than inside it.
        uiHandler.postDelayed(startupTask, 0);

    }
    
    /**
     * Closes ResendDatabase only if it is open, so calling this more than once is harmless.
     */
    private void closeHotspot() {
        if (ResendDatabase.getInstance().isDatabaseOpen()) {
            ResendDatabase.getInstance().close();
        }
    }
    
    /**
     * The activity finishes first and ResendDatabase is closed afterwards; closeHotspot's open
     * check lets this follow navigateToFinish without harm.
     */
    private void exitSending() {
        finish();
        closeHotspot();
    }
    
    protected void onSendAborted() {
        if (userStopped) {
            Toast.makeText(SendingDataActivity.this, getResources().getString(R.string.sending_stop_send), Toast.LENGTH_LONG).show();
        }
        exitSending();
    }
    
    protected void onSendFinished() {
        if (AppConfig.enabled) {
            Log.e("SendingDataActivity", "send finish go to SendFinishActivity");
        }

        adapter.notifyDataSetChanged();
        listView.invalidate();
        navigateToFinish("sendEnd", false);
    }
    
    /**
     * msg.arg1 is the percentage. msg.obj maps FILE_NAME, REMAIN in milliseconds, and CURRENTSIZE
     * and TOTALSIZE in bytes.
     */
    protected void updateProgress(Message msg) {
        stopButton.setText(R.string.sending_button_stop);
        int progress = msg.arg1;
        @SuppressWarnings("unchecked")
        ArrayMap<String, Object> map = (ArrayMap<String, Object>) msg.obj;
        String fileName = (String) map.get("FILE_NAME");
        if (AppConfig.enabled) {
            Log.e("SendingDataActivity", "send file = " + fileName);
        }
        // Milliseconds become whole seconds by truncation, so 59,900 ms becomes 59.
        int remain = (int) (((Long) map.get("REMAIN")) / 1000.0);
        long currentsz = (Long) map.get("CURRENTSIZE");
        long totalsz = (Long) map.get("TOTALSIZE");

        // Sizes are whole megabytes, truncated; 5,767,168 bytes shows as 5.
        sizeTxt.setText(getString(R.string.sending_file_size) + currentsz / 1024 / 1024 + " / " + totalsz / 1024 / 1024
                + "MB");
        String countInfo;
        // For example, 250 s gives 4 min, and since that is more than 3 only minutes are shown.
        // 200 s gives 3 min 20 s, shown as both. Under 60 s only seconds are shown.
        if (remain >= 60) {
            int mins = remain / 60;
            int seconds = remain % 60;
            if (mins > 3)
                countInfo = String.format(getString(R.string.sending_file_naive_remaining_time), mins);
            else
                countInfo = String.format(getString(R.string.sending_file_remaining_time), mins, seconds);
        } else {
            countInfo = String.format(getString(R.string.sending_file_second), remain % 60);
        }
        // At 100% the remaining time is forced to 0 seconds, whatever REMAIN held.
        if (progress == 100)
            countInfo = String.format(getString(R.string.sending_file_second), 0);
        timeTxt.setText(countInfo);
        // background shifts from the start color toward green as progress grows
        int r = startRed - 199 * 100 * progress / 10000;
        int g = startGreen + 23 * 100 * progress / 10000;
        int b = startBlue + 40 * 100 * progress / 10000;
        backLayout.setBackgroundColor(Color.rgb(r, g, b));
        String progressText = progress + "%";
        // The last character is always the percent sign. For "42%", [0,2) is drawn at 130sp and
        // [2,3) at 24sp in the pale colour.
        int textSize = progressText.length();
        SpannableString spannableStr = new SpannableString(progressText);
        spannableStr.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, textSize - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), textSize - 1, textSize,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.rgb(0xcf, 0xeb, 0xde)), textSize - 1, textSize,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.progress.setText(spannableStr);
        this.fileName.setText(fileName);

    }

    /**
     * msg.obj is a StorageInfo whose type is its row position; its time is shown as the done count
     * and size as the total. There are three cases: the first update, a switch to a new
     * category, and further progress in the same one.
     */
    protected void updateItemProgress(Message msg) {
        // listView.getChildAt indexes visible children, not adapter positions, so each case below
        // must map the type to a visible child.
        StorageInfo rubbishFileBean = (StorageInfo) msg.obj;
        // First update: the first visible child is taken as the active row, and its done/total
        // count and progress view are shown.
        if (currentIndex == -1) {
            currentIndex = rubbishFileBean.type;
            currentItemView = listView.getChildAt(0);
            TextView size = (TextView) currentItemView.findViewById(R.id.number);
            size.setText(rubbishFileBean.time + "/" + rubbishFileBean.size);
            currentIndex = rubbishFileBean.type;
            TextView passText = (TextView) currentItemView.findViewById(R.id.iconview);
            passText.setVisibility(View.INVISIBLE);
            ProgressView progress = (ProgressView) currentItemView.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
        } else if (currentIndex != rubbishFileBean.type) {
            // Switching category: currentIndex still names the previous row, which is closed off
            // before the new one starts.
            StorageInfo addBean = (StorageInfo) fileList.get(currentIndex);
            // finish prev
            TextView preView = (TextView) currentItemView.findViewById(R.id.iconview);
            ProgressView preProgress = (ProgressView) currentItemView.findViewById(R.id.progress);
            preView.setVisibility(View.VISIBLE);
            preProgress.setVisibility(View.INVISIBLE);

            // The previous row's done count is chosen by category. APK, AUDIO, DOCUMENT, IMAGE and
            // VIDEO use SendDataCenter.getPendingCount, CALLLOG, CONTACT and SMS reuse the row's
            // size, and OTHER adds the Wifi and Ringtone counts. Null or UNKNOWN leaves 0.
            FileCategory item = addBean.stats;
            long totalSize = 0;
            if (item != null && item != FileCategory.UNKNOWN) {
                if (FileCategory.APK == item) {
                    TransferManager.getInstance();
                    totalSize = SendDataCenter.getInstance().getPendingCount(FileCategory.APK);
                } else if (FileCategory.AUDIO == item) {
                    TransferManager.getInstance();
                    totalSize = SendDataCenter.getInstance().getPendingCount(FileCategory.AUDIO);
                } else if (FileCategory.CALLLOG == item) {
                    totalSize = addBean.size;
                } else if (FileCategory.CONTACT == item) {
                    totalSize = addBean.size;
                } else if (FileCategory.SMS == item) {
                    totalSize = addBean.size;
                } else if (FileCategory.OTHER == item) {
                    totalSize = com.qihoo360.transfer.send.TransferManager.getInstance().getCount("Wifi")
                            + com.qihoo360.transfer.send.TransferManager.getInstance().getCount("Ringtone");
                } else if (FileCategory.DOCUMENT == item) {
                    TransferManager.getInstance();
                    totalSize = SendDataCenter.getInstance().getPendingCount(FileCategory.DOCUMENT);
                } else if (FileCategory.IMAGE == item) {
                    TransferManager.getInstance();
                    totalSize = SendDataCenter.getInstance().getPendingCount(FileCategory.IMAGE);
                } else if (FileCategory.VIDEO == item) {
                    TransferManager.getInstance();
                    totalSize = SendDataCenter.getInstance().getPendingCount(FileCategory.VIDEO);
                }
            }
            addBean.time = totalSize;

            TextView size = (TextView) currentItemView.findViewById(R.id.number);
            size.setText(addBean.time + "/" + addBean.size);
            // A row whose count reached its total is marked 2 and labelled ok. Otherwise it is
            // marked 3 and labelled stopped in red, so a category of 10 items that ended at 7
            // shows as stopped.
            if (addBean.time == addBean.size) {
                addBean.count = 2;
                preView.setText(R.string.sending_ok);
            } else {
                addBean.count = 3;
                preView.setTextColor(Color.RED);
                preView.setText(R.string.sending_stop);
            }

            // start current
            if (adapter.getCount() <= (listView.getLastVisiblePosition() + 1)) {
                currentItemView = listView.getChildAt(rubbishFileBean.type - listView.getFirstVisiblePosition());
            } else {
                currentItemView = listView.getChildAt(1);
                listView.smoothScrollToPositionFromTop(rubbishFileBean.type, 0, 500);
            }
            TextView preView1 = (TextView) currentItemView.findViewById(R.id.iconview);
            preView1.setVisibility(View.INVISIBLE);
            ProgressView preProgress1 = (ProgressView) currentItemView.findViewById(R.id.progress);
            preProgress1.setVisibility(View.VISIBLE);

            currentIndex = rubbishFileBean.type;
        } else {
            // Same category as before: only the count text is refreshed, and the progress view
            // stays visible.
            TextView count = (TextView) currentItemView.findViewById(R.id.number);
            count.setText(rubbishFileBean.time + "/" + rubbishFileBean.size);
            TextView passText = (TextView) currentItemView.findViewById(R.id.iconview);
            passText.setVisibility(View.INVISIBLE);
            ProgressView progress = (ProgressView) currentItemView.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void navigateToFinish(String fromID, boolean byStop) {
        // Returns without navigating if the activity is already finishing or, on API 17 and up,
        // destroyed, so a late finish event cannot start SendFinishActivity twice.
        if (isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && SendingDataActivity.this.isDestroyed())) {
            Log.e("SendDataActivity",
                    "SendData onSendFinish and start to sendfinishedActivity finish() with fromID " + fromID
                            + " but return");
            return;
        }

        closeHotspot();
        Intent intent = new Intent();

        intent.setClass(SendingDataActivity.this, SendFinishActivity.class);

        intent.putExtra("from", fromID);
        // The userStop extra is added only when byStop is true, so SendFinishActivity sees it only
        // on the onFinish path.
        if (byStop) {
            intent.putExtra("userStop", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
        Log.e("SendDataActivity",
                "SendData onSendFinish and start to sendfinishedActivity finish() with fromID " + fromID);
        finish();

    }

    /**
     * Keeps only entries with a known category and a positive total, then appends one blank
     * StorageInfo as a trailing row. Always returns true.
     */
    private boolean initAdapter() {
        // The filtered list replaces fileList, so positions used later in updateItemProgress index
        // the filtered list plus its trailing blank row.
        fileList = SendDataCenter.getInstance().getCategoryItems();
        int size2 = fileList.size();

        ArrayList fileList2 = new ArrayList<StorageInfo>();
        for (int i = 0, size = size2; i < size; i++) {
            StorageInfo bean = (StorageInfo) fileList.get(i);
            Log.e("SendingDataActivity", "fileBean Category = " + bean.stats);
            if (bean.stats != null && bean.stats != FileCategory.UNKNOWN && bean.size > 0) {
                fileList2.add(bean);
            }

        }

        fileList = fileList2;
        fileList.add(new StorageInfo());
        adapter = new TransferCategoryAdapter(this, fileList, -1);

        return true;
    }

    public void toggleTimeDisplay() {
        // Both animations are built once, on the first call. The fade-in lasts 1 s, and the
        // fade-out lasts 1 s after a 5 s start offset; the listener goes on the fade-in only.
        if (mAnimationALLOut == null) {
            mAnimationALLIn = new AlphaAnimation(0.f, 1.f);
            mAnimationALLIn.setDuration(1000);
            mAnimationALLOut = new AlphaAnimation(1.f, 0.f);
            mAnimationALLOut.setDuration(1000);
            mAnimationALLOut.setStartOffset(5000);
            mAnimationALLIn.setAnimationListener(new SendingAnimationListener(this));
        }

        // showingTime is only read here. When false, the size line is shown; when true, the
        // remaining-time line is shown. Both branches play the fade-in.
        if (!showingTime) {
            animationLayout.startAnimation(mAnimationALLIn);
            timeTxt.setVisibility(View.GONE);
            sizeTxt.setVisibility(View.VISIBLE);

        } else {

            animationLayout.startAnimation(mAnimationALLIn);

            sizeTxt.setVisibility(View.GONE);
            timeTxt.setVisibility(View.VISIBLE);
        }
    }

    protected void showSpaceDialog() {
        if (AppConfig.enabled) {
            Log.e("SendingDataActivity", "space not enough Dialog");
        }
        Intent intent = getIntent();
        // Size in bytes passed by the caller, defaulting to 0.
        long totalSelSize = intent.getLongExtra("mTotalSelSize", 0);
        String showSize = "";
        // Below 1 GiB the size is shown in megabytes with one decimal, so 524,288,000 bytes
        // becomes "500.0M". From 1 GiB up it uses gigabytes, so 2,147,483,648 becomes "2.0G".
        if (totalSelSize < (1024 * 1024 * 1024)) {
            showSize = new DecimalFormat("0.0").format((((float) totalSelSize) / 1024) / 1024);
            showSize += "M";
        } else {
            showSize = new DecimalFormat("0.0").format((((float) totalSelSize / 1024) / 1024) / 1024);
            showSize += "G";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(String.format(getString(R.string.sending_notice_size_not_enough_title), userInfo.nickName,
                showSize));
        builder.setMessage(getString(R.string.sending_notice_size_not_enough_text));
        builder.setPositiveButton(R.string.sending_notice_know_button, new SpaceNotEnoughOkListener(this));
        AlertDialog mDialog = builder.create();
        // Outside touches do not dismiss the dialog, and it is shown only while the activity is
        // not finishing.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new SpaceNotEnoughCancelListener(this));
        if (!isFinishing())
            mDialog.show();
    }

    @Override
    public void onFinish() {
        // Sending is paused before any navigation, so no further data is queued while the screen
        // closes.
        SendDataCenter.getInstance().setPaused(true);

        // Unless the user stopped the send, SendFinishActivity opens with the stop flag.
        // exitSending then runs in both cases.
        if (!userStopped) {
            navigateToFinish("!isUserStop onServerStop", true);
        }
        exitSending();
    }

    /**
     * Back does not leave at once; it opens the same stop confirmation as the stop button.
     */
    @Override
    public void onBackPressed() {
        showStopDialog();
    }

    /**
     * The positive button goes to StopSendClickListener and the negative button to
     * SendingCancelClickListener. Cancelling by back goes to SendingDialogCancelListener.
     */
    private void showStopDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getString(R.string.sending_button_stop));
        builder.setMessage(getString(R.string.sending_notice_stop_send_text));
        builder.setPositiveButton(R.string.sending_notice_ok_button, new StopSendClickListener(this));
        builder.setNegativeButton(R.string.sending_notice_cancel_button, new SendingCancelClickListener(this));

        AlertDialog mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new SendingDialogCancelListener(this));
        if (!isFinishing())
            mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (AppConfig.enabled) {
            Log.e("SendingDataActivity", "click button_stopSend ");
        }
        showStopDialog();
    }

    /**
     * The service handle is restarted, animations are cleared and every pending handler message
     * and callback is removed, so no queued update reaches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        if (AppConfig.enabled) {
            Log.d("SendingDataActivity", "onDestroy");
        }
        {
            if (null != transferHandle)
                transferHandle.restart();
        }

        if (animationLayout != null) {
            animationLayout.clearAnimation();
        }

        uiHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.activity_void);

        super.onDestroy();
    }

    /**
     * A null context falls back to the application context. Adding 0.5 before truncating rounds to
     * the nearest pixel, so 130sp at a scaled density of 2.75 gives 357.5 + 0.5 = 358.
     */
    private static int spToPx(Context context, float sp) {
        if (null == context) {
            context = TransferApplication.getInstance();
        }
        float px = sp * context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.enabled) {
            Log.d("SendingDataActivity", "onResume");
        }
        AppDataAgent.onResume(this);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed, during the transfer, and
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK//
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "transfersend");
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppConfig.enabled) {
            Log.d("SendingDataActivity", "onPause");
        }
        AppDataAgent.onPause(this);
        // Releases the lock acquired in onResume, so each acquire has exactly one release.
        wakeLock.release();
    }

    /**
     * Required by FlipProgressListener; this screen does nothing with the value.
     */
    @Override
    public void onProgress(float progress) {

    }
}
