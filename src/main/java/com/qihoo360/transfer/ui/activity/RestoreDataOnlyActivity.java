/*
 * Restores received data one category after another and shows one row per category on the shared
 * process layout. onCreate asks RecoverUtils for the items to restore with buildRecoverItems, sets
 * the progress listener and posts a runnable that starts the work 500 ms later.
 * updateCurrentProgress follows the category carried by each StorageInfo message: the first
 * message opens its row, a new category closes the previous row with an all or partial success
 * label and opens the next one, and further messages of the same category only update the count.
 * updateProgressBar drives the overall percent and background color, and gotoFinish cancels the
 * restore and opens ReceiveFinishActivity, with a wake lock held between onResume and onPause.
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
import android.text.TextUtils;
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
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.RecordProgressListener;
import com.qihoo360.transfer.util.RecoverUtils;

import java.util.ArrayList;

/**
 * Shows the progress of restoring received data, one category after another.
 */
public class RestoreDataOnlyActivity extends Activity implements OnClickListener {
	private final String TAG = "RestoreDataOnlyActivity";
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

	/**
	 * Row containers, one per category, filled in by getLayoutForType. The current* fields below
	 * point at the views of whichever row is active and are swapped on each category change.
	 */
	private FrameLayout callLogLayout = null;
	private FrameLayout smsLayout = null;
	private FrameLayout contactLayout = null;
	private FrameLayout otherLayout = null;
	private FrameLayout apkLayout = null;
	private View currentDivider = null;
	private TextView currentCountText = null;
	private TextView currentLabel = null;
	private ProgressBar currentProgressBar = null;

	/**
	 * Background color at 0 percent; updateProgressBar derives every other percent's color from
	 * these channels.
	 */
	final private int colorRed = 214;
	final private int colorGreen = 134;
	final private int colorBlue = 48;

	/**
	 * When true at onResume, the activity goes straight to the finish page without the stopRestore
	 * extra. It is package-visible and nothing in this class sets it.
	 */
	boolean finishPending = false;
	/**
	 * Replaced in onCreate by the list from restoreManager.buildRecoverItems(); the empty list is
	 * only the value before that.
	 */
	ArrayList<StorageInfo> pendingItems = new ArrayList<StorageInfo>();
	/**
	 * The delayed start runnable is posted on this handler in onCreate.
	 */
	Handler handler = new RestoreDataOnlyHandler(this);

	private FrameLayout currentLayoutHolder = null;

	/**
	 * StorageInfo of the active category. It is null until the first progress message, and its
	 * time field is overwritten with the final count when the category closes.
	 */
	private StorageInfo currentProgress = null;

	/** Keeps the screen on while the activity is in front. */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Built before onCreate so the listener exists when onCreate passes it to
	 * restoreManager.setListener.
	 */
	public RestoreDataOnlyActivity() {
		progressListener = new RestoreDataOnlyRecoverListener(this);
	}

	/**
	 * Scaled pixels to whole pixels, rounded to nearest: at scaledDensity 2.0, 24 sp gives 48.5,
	 * cast to 48.
	 */
	private static int spToPx(Context context, float sp) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/**
	 * Looks up the row for a category and points currentCountText, currentLabel and
	 * currentProgressBar at its views. Before switching, the previous row's divider is made
	 * visible, so a divider shows under a row only once the next row opens: after CALLLOG then
	 * SMS, calllog_divider is visible and sms_divider is current. Returns null for any category
	 * other than these five.
	 */
	private FrameLayout getLayoutForType(final FileCategory type) {
		FrameLayout layout = null;
		if (type == FileCategory.CALLLOG) {
			if (currentDivider != null) {
				currentDivider.setVisibility(View.VISIBLE);
			}
			callLogLayout = (FrameLayout) findViewById(R.id.sdcard_calllog);
			layout = callLogLayout;
			currentCountText = (TextView) callLogLayout.findViewById(R.id.calllognumber);

			currentLabel = (TextView) callLogLayout.findViewById(R.id.calllogiconview);

			currentProgressBar = (ProgressBar) callLogLayout.findViewById(R.id.calllogprogress);
			currentDivider = findViewById(R.id.calllog_divider);
		} else if (type == FileCategory.SMS) {
			if (currentDivider != null) {
				currentDivider.setVisibility(View.VISIBLE);
			}
			smsLayout = (FrameLayout) findViewById(R.id.sdcard_sms);
			layout = smsLayout;

			currentCountText = (TextView) smsLayout.findViewById(R.id.smsnumber);

			currentLabel = (TextView) smsLayout.findViewById(R.id.smsiconview);

			currentProgressBar = (ProgressBar) smsLayout.findViewById(R.id.smsprogress);
			currentDivider = findViewById(R.id.sms_divider);
		} else if (type == FileCategory.CONTACT) {
			if (currentDivider != null) {
				currentDivider.setVisibility(View.VISIBLE);
			}
			contactLayout = (FrameLayout) findViewById(R.id.sdcard_contact);
			layout = contactLayout;
			currentCountText = (TextView) contactLayout.findViewById(R.id.restore_progress_progress);

			currentLabel = (TextView) contactLayout.findViewById(R.id.restore_progress_result);

			currentProgressBar = (ProgressBar) contactLayout.findViewById(R.id.restore_progress_progressbar);
			currentDivider = findViewById(R.id.contact_divider);
		} else if (type == FileCategory.OTHER) {
			if (currentDivider != null) {
				currentDivider.setVisibility(View.VISIBLE);
			}
			otherLayout = (FrameLayout) findViewById(R.id.sdcard_other);
			layout = otherLayout;
			currentCountText = (TextView) otherLayout.findViewById(R.id.othernumber);

			currentLabel = (TextView) otherLayout.findViewById(R.id.othericonview);

			currentProgressBar = (ProgressBar) otherLayout.findViewById(R.id.otherprogress);
			currentDivider = findViewById(R.id.other_divider);
		} else if (type == FileCategory.APK) {
			if (currentDivider != null) {
				currentDivider.setVisibility(View.VISIBLE);
			}
			apkLayout = (FrameLayout) findViewById(R.id.sdcard_apks);
			layout = apkLayout;
			currentCountText = (TextView) apkLayout.findViewById(R.id.apknumber);

			currentLabel = (TextView) apkLayout.findViewById(R.id.apkiconview);

			currentProgressBar = (ProgressBar) apkLayout.findViewById(R.id.apkprogress);
		}
		return layout;
	}

	/**
	 * Builds the status line text for a category: a string resource for the four fixed categories,
	 * and for OTHER the item's path, or an empty string if the path is empty. Returns null for a
	 * null info or any other category, and callers then leave the status text unchanged.
	 */
	private String getTypeLabel(final StorageInfo info) {
		if (info != null) {
			final FileCategory type = info.stats;
			final StringBuilder sb = new StringBuilder();

			if (type == FileCategory.APK) {
				sb.append(getString(R.string.types_apks));
			} else if (type == FileCategory.CONTACT) {
				sb.append(getString(R.string.types_contact));
			} else if (type == FileCategory.SMS) {
				sb.append(getString(R.string.types_sms));
			} else if (type == FileCategory.CALLLOG) {
				sb.append(getString(R.string.types_calllog));
			} else if (type == FileCategory.OTHER) {
				if (!TextUtils.isEmpty(info.path)) {
					sb.append(info.path);
				}
			} else {
				return null;
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * Asks before stopping. Touching outside can't dismiss the dialog, and a back-key cancel goes
	 * to its own cancel listener rather than to either button.
	 */
	void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(getString(R.string.title_stop_receive));
		builder.setMessage(getString(R.string.message_stop_receive));
		builder.setPositiveButton(R.string.down_load_center_acitivity_0b0025, new RestoreDataOnlyCancelListener(
				RestoreDataOnlyActivity.this));
		builder.setNegativeButton(R.string.down_load_center_acitivity_0b0027, new RestoreDataOnlyDismissClickListener(this));
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnCancelListener(new RestoreDataOnlyDismissCancelListener(this));
		alertDialog.show();
	}

	/**
	 * Back opens the stop confirmation instead of closing the screen.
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

		// Only up to API 18, where the branch above does not run; the margin is 20 raw pixels, not
		// dp.
		if (Build.VERSION.SDK_INT <= 18) {
			LinearLayout llPre19 = (LinearLayout) findViewById(R.id.ll_pre_19);
			LinearLayout.LayoutParams paramsPre19 = (LinearLayout.LayoutParams) llPre19.getLayoutParams();
			paramsPre19.topMargin = 20;
			llPre19.setLayoutParams(paramsPre19);
		}

		((RelativeLayout) findViewById(R.id.view_left)).setVisibility(View.GONE);

		progressContainer = (LinearLayout) findViewById(R.id.ll_progress_percent);

		progressContainer.setBackgroundColor(Color.rgb(colorRed, colorGreen, colorBlue));

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.restore_title);

		hintText = (TextView) findViewById(R.id.tv_hint);
		// On this screen the hint is shown from the start.
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(R.string.receive_hint);

		percentText = (TextView) findViewById(R.id.tv_per);
		// In "0%" the digit at index 0 gets 130 sp and the sign at index 1 gets 24 sp in a pale
		// color; updateProgressBar applies the same split to longer numbers.
		String percent = "0%";
		final SpannableString span = new SpannableString(percent);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 130)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(spToPx(this, 24)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.rgb(207, 235, 222)), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		percentText.setText(span);

		statusText = (TextView) findViewById(R.id.text_status);
		statusText.setVisibility(View.INVISIBLE);
		// Same view as statusText; updateCurrentProgress makes it visible again once a category
		// label is known.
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

		restoreManager = new RecoverUtils(this.getApplicationContext());

		// The list returned by buildRecoverItems replaces the initial empty one before the
		// listener is set and the start is posted.
		pendingItems = restoreManager.buildRecoverItems();
		restoreManager.setListener(progressListener);
		// start the restore after a short delay.
		final Runnable taker = new RestoreDataOnlyStartRunnable(this);
		// The restore starts 500 ms after this post, not inside onCreate itself.
		handler.postDelayed(taker, 500);
	}

	/**
	 * Expects msg.obj to be a StorageInfo whose stats is one of the categories getLayoutForType
	 * handles: stats names the category, time the records done and size the total.
	 */
	protected final void updateCurrentProgress(final Message msg) {
		final StorageInfo info = (StorageInfo) msg.obj;
		// First message: open the row for its category, with the progress bar shown and the result
		// label hidden until the category closes.
		if (currentProgress == null) {
			currentProgress = info;
			currentLayoutHolder = getLayoutForType(info.stats);
			currentLayoutHolder.setVisibility(View.VISIBLE);
			currentLabel.setVisibility(View.INVISIBLE);
			currentProgressBar.setVisibility(View.VISIBLE);

			String title = getTypeLabel(info);
			if (title != null) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(title);
			}
		} else if (currentProgress.stats != info.stats) {
			// the category changed: show the result of the finished one
			currentProgressBar.setVisibility(View.INVISIBLE);
			currentLabel.setVisibility(View.VISIBLE);
			// The final count comes from restoreManager.getCount rather than from the last message
			// and is stored back into the old StorageInfo. If it equals size the label reads all
			// succeeded, otherwise it turns red with the partial label: with 8 of 10 contacts, the
			// row ends as "8/10" in the partial state.
			currentProgress.time = this.restoreManager.getCount(currentProgress.stats);
			if (currentProgress.time == currentProgress.size) {
				currentLabel.setText(R.string.result_all_succ);
			} else {
				currentLabel.setTextColor(Color.RED);
				currentLabel.setText(R.string.result_part_succ);
			}
			currentCountText.setText(currentProgress.time + "/" + currentProgress.size);
			// The old row has to be finished before this point, because getLayoutForType replaces
			// currentLabel, currentCountText and currentProgressBar with the new row's views.
			currentProgress = info;
			currentLayoutHolder = getLayoutForType(currentProgress.stats);
			currentLayoutHolder.setVisibility(View.VISIBLE);
			currentLabel.setVisibility(View.INVISIBLE);
			currentProgressBar.setVisibility(View.VISIBLE);
			String title = getTypeLabel(info);
			if (title != null) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(title);
			}
		}
		// Runs for every message, including the first of a new category, so the active row always
		// shows the latest time/size.
		currentCountText.setText(info.time + "/" + info.size);
		currentLayoutHolder.invalidate();
	}

	/**
	 * msg.arg1 is the percent, 0 to 100, and each channel moves linearly with integer division: at
	 * 25, red is 214 - 497500/10000 = 214 - 49 = 165, green 134 + 5 = 139 and blue 48 + 10 = 58.
	 */
	protected final void updateProgressBar(final Message msg) {
		final int pro = msg.arg1;
		int red = 0, green = 0, blue = 0;
		red = colorRed - 199 * pro * 100 / 10000;
		green = colorGreen + 23 * pro * 100 / 10000;
		blue = colorBlue + 40 * pro * 100 / 10000;
		progressContainer.setBackgroundColor(Color.rgb(red, green, blue));
		String percent = pro + "%";
		// The last character is always the percent sign, so the digits span 0 to textLen-1 and the
		// sign the final position: for "25%" that is 0 to 2 and 2 to 3.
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
	void gotoFinish(final String fromID, final boolean stopRestore) {
		// Acts only while the activity is neither finishing nor, from API 17, destroyed, so calls
		// after the first only log. The restore is cancelled before the intent is even built.
		if (!isFinishing() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !isDestroyed() : true)) {
			if (restoreManager != null) {
				restoreManager.cancel();
			}
			final Intent intent = new Intent();
			intent.setClass(this, ReceiveFinishActivity.class);
			intent.putExtra("from", fromID);
			// The stopRestore extra is only added when true; otherwise the finish page gets no
			// such extra at all.
			if (stopRestore) {
				intent.putExtra("stopRestore", true);
			}
			startActivity(intent);
			// A left push transition normally, a fade when TransferApplication.isSeparatedApp is
			// set.
			if (!TransferApplication.isSeparatedApp) {
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
			}
			Log.e(TAG, TAG + " start to ReceiveFinishActivity with fromID " + fromID);
			finish();
		} else {
			Log.e(TAG, TAG + " start to ReceiveFinishActivity with fromID " + fromID + " but return");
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
		// If finishPending was set, the activity goes to the finish page now, with "onResume" as
		// the from value and no stopRestore extra.
		if (finishPending) {
			gotoFinish("onResume", false);
		}
	}

}
