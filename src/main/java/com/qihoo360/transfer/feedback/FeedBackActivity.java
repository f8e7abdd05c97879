/*
 * Runs the feedback screen, which has a text box capped at 200 characters by FeedbackTextWatcher,
 * a checkbox for attaching log files, and a submit button. Submitting first checks that there is
 * text and a network, then runs SubmitRunnable on its own thread. That runnable hands the text and
 * any log paths to the upload path and posts a message back to handler, whose what-0 case shows a
 * toast and closes the screen. collectLogFiles is the shared scan of the log folder, used by the
 * checkbox default, CheckedChangeListener and SubmitRunnable.
 */
package com.qihoo360.transfer.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.XUINavigationBar;
import com.qihoo360.transfer.util.StorageUtils;
import com.dalrira.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends Activity implements OnClickListener {
	private Context               appContext;
	// ui
	EditText                      feedbackInput;
	/**
	 * FeedbackTextWatcher writes the running character count here.
	 */
	TextView                      counterView;
	private Button                submitButton;
	/**
	 * Package-visible because SubmitRunnable reads it and CheckedChangeListener resets it.
	 */
	CheckBox                      logCheckBox;
	private XUINavigationBar      navBar                          = null;
	// handler
	public Handler                handler                         = new FeedbackHandler(
			                                                              this);
	// listener
	TextWatcher                   textWatcher                     = new FeedbackTextWatcher(this);

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		// From KitKat on, the layout extends under a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // for android 4.4
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			decorView.setOnSystemUiVisibilityChangeListener(null);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		    View decorView = getWindow().getDecorView();
		    if (decorView != null) {
		        // Reads the current flags and ORs the light-status-bar flag into them, so the
		        // layout flags set in the KitKat block above are kept.
		        int vis = decorView.getSystemUiVisibility();
		        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		        decorView.setSystemUiVisibility(vis);
		    }
		}
		navBar = (XUINavigationBar) findViewById(R.id.transfer_top_bar);
		navBar.setTitle(getResources().getString(R.string.actionbar_title));
		navBar.setTitleColor(getResources().getColor(R.color.title_bar_bg));
		navBar.setNavigationVisibility(true, false);
		navBar.setLeftImage(R.drawable.left_arrow);
		navBar.setListener(new NavigationListener(this));

		appContext = getApplicationContext();
		// 初始化UI
		feedbackInput = (EditText) findViewById(R.id.feedback_content);
		counterView = (TextView) findViewById(R.id.feedback_input_msg_counter);
		submitButton = (Button) findViewById(R.id.feedback_btn_submit);
		submitButton.setOnClickListener(this);
		logCheckBox = (CheckBox) findViewById(R.id.appendlog);

		// 添加输入监听器，进行字数判断
		feedbackInput.addTextChangedListener(textWatcher);
		// Attached before the default check below, so that setChecked also goes through this
		// listener, which does nothing while logs exist.
		logCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

		// 有日志文件时默认附带日志
		if (collectLogFiles().size() > 0) {
			logCheckBox.setChecked(true);
		}
	}


	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the last submit thread so onClick can tell whether it is still running.
	 */
	private Thread submitThread;

	/**
	 * on Button clicked
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.feedback_btn_submit:
			// An empty message shows a toast and sends nothing.
			if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
				Toast.makeText(appContext,
						getString(R.string.feedback_edittext_input_toast), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Any non-empty network type other than "unknown" counts as connected. Null, empty or
			// "unknown" shows the not-connected toast instead.
			String networkType = SystemUtils.getNetworkType(appContext);
			boolean available = false;
			if (!TextUtils.isEmpty(networkType)) {
				if (!networkType.equals("unknown")) {
					available = true;
				}
			}
			if (!available) {
				Toast.makeText(appContext,
						getString(R.string.ripple_networkStatus_tip_unconn), Toast.LENGTH_SHORT)
						.show();
			} else if (submitThread == null || !submitThread.isAlive()) {
				// A tap while the feedback is still being sent sends nothing more.
				submitThread = new Thread(new SubmitRunnable(this));
				submitThread.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the paths of entries in the Log folder under the transfer directory whose names
	 * contain "ransferLog". Entries are not filtered by type, so matching directories are
	 * included. A missing, unreadable or empty folder gives an empty list, never null.
	 */
	static List collectLogFiles() {
		String transDir = StorageUtils.getTransferDir()
				+ File.separator + "Log";
		List logList = new ArrayList();
		File parentFolder = new File(transDir);
		// listFiles returns null for a folder it cannot list, hence the null check before the
		// loop.
		File[] dirFileList = parentFolder.listFiles();
		if (!parentFolder.exists() || dirFileList == null
				|| dirFileList.length <= 0) {
			return logList;
		}

		for (int i = 0; i < dirFileList.length; i++) {
			File logInfoFolder = dirFileList[i];
			if (logInfoFolder.getName().contains("ransferLog")) {
				logList.add(logInfoFolder.getPath());
			}
		}
		return logList;
	}
}
