/*
 * Restores contacts from one file and shows the progress on a single contact row. onCreate builds
 * the progress screen, attaches the progress listener to a RecoverUtils instance and posts a
 * runnable that starts the restore of the file named by the "fileName" extra 500 ms later.
 * Progress arrives as Messages. updateContactProgress shows the dealt/total count and records
 * whether everything was restored. updateProgressBar repaints the big percent figure and shifts
 * the background color. Stopping goes through a confirmation dialog, and gotoFinish cancels the
 * restore and hands the outcome to RestoreContactFinishActivity, while a screen wake lock is held
 * only between onResume and onPause.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.util.RecordProgressListener;
import com.qihoo360.transfer.util.RecoverUtils;

/**
 * Shows the progress of restoring contacts from a file.
 */
public class RestoreContactProcessActivity extends Activity implements OnClickListener {
	private final String TAG = "RestoreContactProcessActivity";
	private final int STATE_ONE = 1;
	private final int STATE_TWO = 2;
	private final int STATE_THREE = 3;
	/** Percent container, its background changes with the progress. */
	private LinearLayout progressContainer;
	/** Status text. */
	private TextView statusText;
	/** Detail text container. */
	private TextView detailText;
	/** Percent text container. */
	private TextView percentText;
	/** Interface title. */
	private TextView titleText;
	/** Hint text. */
	private TextView hintText;
	/** Display ListView. */
	private ListView listView;
	/** Display ListView placeholder. */
	private View listPlaceholder;
	/** Stop button. */
	private Button stopButton;
	/** Receives the restore progress callbacks. */
	private RecordProgressListener progressListener;
	/** Runs the restore. */
	RecoverUtils restoreManager;
	/** Restore records sum. */
	static int totalCount = 0;
	/** Restore records count. */
	static int dealtCount = 0;

	/**
	 * Views of the contact row inside the shared process layout, looked up once in onCreate;
	 * countText shows dealt/total while countLabel stays hidden on this screen.
	 */
	private FrameLayout contactLayout = null;
	private View contactDivider = null;
	private TextView countText = null;
	private TextView countLabel = null;
	private ProgressBar contactProgressBar = null;

	/**
	 * Background color at 0 percent; updateProgressBar derives the color for every other percent
	 * from these three channels.
	 */
	final private int colorRed = 214;
	final private int colorGreen = 134;
	final private int colorBlue = 48;

	/**
	 * Read in onResume: when true, the activity leaves for the finish page as soon as it comes
	 * back to the front. It is package-visible and nothing in this class sets it.
	 */
	boolean finishPending = false;

	/**
	 * The delayed start runnable is posted on this handler in onCreate.
	 */
	Handler handler = new RestoreContactProcessHandler(this);

	/** Contact layout holder. */
	private FrameLayout contactLayoutHolder = null;

	/** Keeps the screen on while the activity is in front. */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Whether the last progress update reported all records restored.
	 */
	private static boolean restoreSucceeded = false;

	/**
	 * The listener is built here, before onCreate runs, so it already exists when onCreate passes
	 * it to restoreManager.setListener.
	 */
	public RestoreContactProcessActivity() {
		progressListener = new RestoreContactRecoverListener(this);
	}

	/**
	 * Converts scaled pixels to whole pixels, rounding to nearest: with a scaledDensity of 3.0,
	 * 130 sp gives 390.5, cast to 390, and 24 sp gives 72.5, cast to 72.
	 */
	private static int spToPx(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/**
	 * Asks before stopping. The dialog can't be dismissed by touching outside it, and a back-key
	 * cancel goes to its own cancel listener rather than to either button.
	 */
	void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(getString(R.string.title_stop_receive));
		builder.setMessage(getString(R.string.message_stop_receive));
		builder.setPositiveButton(R.string.down_load_center_acitivity_0b0025, new RestoreContactCancelListener(
				RestoreContactProcessActivity.this));
		builder.setNegativeButton(R.string.down_load_center_acitivity_0b0027, new RestoreContactDismissClickListener(this));
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new RestoreContactDismissCancelListener(this));
		alertDialog.show();
	}

	/**
	 * Back never closes the screen directly; it opens the same stop confirmation as the stop
	 * button.
	 */
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}

	@Override
	public void onClick(View v) {
		// Logged for every click in debug builds, before the view id is checked.
		if (DebugConfig.DEBUG) {
			Log.e(TAG, "onClick stop Restore");
		}

		if (v.getId() == R.id.process_button_stop) {
			showCancelDialog();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_process);

		// From API 19 on, content is laid out behind a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();

			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			decorView.setSystemUiVisibility(uiOptions);

			decorView.setOnSystemUiVisibilityChangeListener(null);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Only up to API 18, where the translucent status branch above does not run; the margin is
		// 20 raw pixels, not dp.
		if (Build.VERSION.SDK_INT <= 18) {
			LinearLayout llPre19 = (LinearLayout) findViewById(R.id.ll_pre_19);
			LinearLayout.LayoutParams paramsPre19 = (LinearLayout.LayoutParams) llPre19.getLayoutParams();
			paramsPre19.topMargin = 20;
			llPre19.setLayoutParams(paramsPre19);
		}

		((RelativeLayout) findViewById(R.id.view_left)).setVisibility(View.GONE);

		progressContainer = (LinearLayout) findViewById(R.id.ll_progress_percent);

		// Starts at the 0 percent color, matching the "0%" text set below.
		progressContainer.setBackgroundColor(Color.rgb(colorRed, colorGreen, colorBlue));

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.restore_title);

		hintText = (TextView) findViewById(R.id.tv_hint);
		hintText.setVisibility(View.INVISIBLE);
		hintText.setText(R.string.receive_hint);

		percentText = (TextView) findViewById(R.id.tv_per);
		// In "0%" index 0 is the digit and index 1 the sign, so the digit gets 130 sp and the
		// percent sign a smaller 24 sp in a pale color; updateProgressBar rebuilds the same split
		// for longer numbers.
		String percent = "0%";
		final SpannableString span = new SpannableString(percent);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentText.setText(span);

		statusText = (TextView) findViewById(R.id.text_status);
		statusText.setVisibility(View.INVISIBLE);
		// Same view as statusText; it ends up GONE here and is made visible again with the contact
		// label further down.
		findViewById(R.id.text_status).setVisibility(View.GONE);

		detailText = (TextView) findViewById(R.id.detail_text);
		detailText.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.select_listView);
		listView.setVisibility(View.GONE);

		listPlaceholder = findViewById(R.id.select_listPlaceholder);
		listPlaceholder.setVisibility(View.VISIBLE);

		stopButton = (Button) findViewById(R.id.process_button_stop);
		stopButton.setText(R.string.title_stop_receive);
		stopButton.setOnClickListener(this);

		// restoreSucceeded is static and so outlives the activity; it is reset here so a result
		// from an earlier run can't reach this run's finish page.
		restoreSucceeded = false;
		restoreManager = new RecoverUtils(this.getApplicationContext());

		// getStringExtra returns null when the extra is absent; the value is handed to the start
		// runnable as is.
		String fileName = getIntent().getStringExtra("fileName");
		// The listener has to be in place before the delayed start runs.
		restoreManager.setListener(progressListener);
		// start the restore after a short delay.
		final Runnable taker = new RestoreContactStartRunnable(this, fileName);
		handler.postDelayed(taker, 500);

		{

			{
				if (contactDivider != null) {
					contactDivider.setVisibility(View.VISIBLE);
				}
				// Sets up the contact row: the row and its progress bar are shown, the result
				// label hidden, the count starts at "0/0" and the status line reads the contact
				// category name.
				contactLayout = (FrameLayout) findViewById(R.id.sdcard_contact);
				final FrameLayout layout = contactLayout;
				this.countText = (TextView) this.contactLayout.findViewById(R.id.restore_progress_progress);

				this.countLabel = (TextView) this.contactLayout.findViewById(R.id.restore_progress_result);

				contactProgressBar = (ProgressBar) this.contactLayout.findViewById(R.id.restore_progress_progressbar);
				contactDivider = findViewById(R.id.contact_divider);
				this.contactLayoutHolder = layout;
				contactLayoutHolder.setVisibility(View.VISIBLE);
				this.countLabel.setVisibility(View.INVISIBLE);
				contactProgressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.types_contact));
				countText.setText("0/0");
				contactLayoutHolder.invalidate();

			}
		}
	}

	/**
	 * Expects msg.obj to be a ProgressInfo. A null obj leaves the count text as it was and marks
	 * the restore unsuccessful.
	 */
	protected final void updateContactProgress(final Message msg) {
		final ProgressInfo info = (ProgressInfo) msg.obj;
		if (info != null) {
			this.countText.setText(info.dealt + "/" + info.total);
			this.contactLayoutHolder.invalidate();
		}
		// Recomputed on every update, so only the latest message counts: 5/5 sets success, while
		// 3/5 and 0/0 clear it, since an empty restore is not counted as a success.
		if (info != null && info.total > 0 && info.total == info.dealt) {
			restoreSucceeded = true;
		} else {
			restoreSucceeded = false;
		}
	}

	/**
	 * msg.arg1 is the percent, 0 to 100. Each channel moves linearly from the start color with
	 * integer division: at 50, red is 214 - 995000/10000 = 214 - 99 = 115, green 134 + 11 = 145
	 * and blue 48 + 20 = 68; at 100 the color is (15, 157, 88).
	 */
	protected final void updateProgressBar(final Message msg) {
		final int pro = msg.arg1;
		int red = 0, green = 0, blue = 0;
		red = colorRed - 199 * pro * 100 / 10000;
		green = colorGreen + 23 * pro * 100 / 10000;
		blue = colorBlue + 40 * pro * 100 / 10000;
		progressContainer.setBackgroundColor(Color.rgb(red, green, blue));
		String percent = pro + "%";
		// The last character is always the percent sign, so the spans split the digits from the
		// sign: for "100%" the digits cover 0 to 3 and the sign 3 to 4.
		int textLen = percent.length();
		final SpannableString span = new SpannableString(percent);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, textLen - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), textLen - 1, textLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)), textLen - 1, textLen,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentText.setText(span);
		progressContainer.invalidate();
	}

	/**
	 * Stops the restore and opens the finish page.
	 * 
	 * @param fromID
	 */
	void gotoFinish(final String fromID) {
		// Acts only while the activity is neither finishing nor, from API 17, destroyed, so calls
		// after the first one only log. isSuccess, total and dealed carry restoreSucceeded and the
		// static counters as they stand at this moment, and restoreManager is cancelled before the
		// finish page starts.
		if (!isFinishing() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : true)) {
			final Intent intent = new Intent();
			intent.setClass(this, RestoreContactFinishActivity.class);
			intent.putExtra("from", fromID);
			intent.putExtra("isSuccess", restoreSucceeded);
			intent.putExtra("total", totalCount);
			intent.putExtra("dealed", dealtCount);
			if (restoreManager != null) {
				restoreManager.cancel();
			}
			startActivity(intent);
			// A left push transition normally, a fade when TransferApplication.isSeparatedApp is
			// set.
			if (!TransferApplication.isSeparatedApp) {
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
			}
			Log.e(TAG, TAG + " start to RestoreContactFinishActivity with fromID " + fromID);
			finish();
		} else {
			Log.e(TAG, TAG + " start to RestoreContactFinishActivity with fromID " + fromID + " but return");
		}
	}

	@Override
	protected void onPause() {
		// Releases the lock taken in onResume before the pause is passed on.
		wakeLock.release();
		super.onPause();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onResume() {
		super.onResume();
		if (DebugConfig.DEBUG) {
			Log.e(TAG, "onResume");
		}
		// A new lock is created and acquired on every resume, paired with the release in onPause;
		// the flags keep the screen on, at least dimmed, and switch it on when acquired.
		final PowerManager pm = (PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"360transferreceive");
		wakeLock.acquire();
		// If finishPending was set, the activity goes to the finish page right away with
		// "onResume" as the from value.
		if (finishPending) {
			gotoFinish("onResume");
		}
	}

}
