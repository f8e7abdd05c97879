/*
 * Collects a feedback message and, optionally, log files, and sends them on a background thread.
 * onClick checks for non-empty text and a network connection, then starts an UploadRunnable. That
 * runnable reads the checkbox, the text and getFiles, and posts a result code to messageHandler,
 * which shows a toast and may finish the activity. TextChangeWatcher keeps the character counter
 * and length limit, and LogCheckedListener refuses to keep the log box checked when no log files
 * exist.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The result codes 0, 1 and 2 match the cases handled by FeedBackHandler.
     */
    private static final int FEED_BACK_SUCCESS = 0;

    private static final int FEED_BACK_FAILED = 1;

    private static final int UPLOAD_FILE_FAILED = 2;

    CheckBox upLoadLog;

    EditText mContentEditText;

    TextWatcher mTextWatcher = new TextChangeWatcher(this);

    TextView inputView;

    private Context mContext;

    private Button sendBtn;

    /**
     * Holds the most recently started upload thread, so onClick can tell whether it is still
     * running.
     */
    private Thread mUploadThread;

    protected TextView syncTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        mContext = getApplicationContext();
        mContentEditText = (EditText) findViewById(R.id.fb_content);
        inputView = (TextView) findViewById(R.id.input_num);
        sendBtn = (Button) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        upLoadLog = (CheckBox) findViewById(R.id.chk_box);
        mContentEditText.addTextChangedListener(mTextWatcher);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.back);

        TextView textViewTitle = (TextView) findViewById(R.id.title_text);
        textViewTitle.setText(getString(R.string.feedback_title));

        backButton.setOnClickListener(new FeedBackBackListener(this));

        // The listener is attached before setChecked, so the pre-check below also passes through
        // it. Since files exist at that point, it leaves the box checked.
        upLoadLog.setOnCheckedChangeListener(new LogCheckedListener(this));
        if (getFiles().size() > 0) {
            upLoadLog.setChecked(true);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.send_btn:
            if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
                Toast.makeText(mContext, getString(R.string.TOAST_INPUT_ERROR), Toast.LENGTH_SHORT).show();
                break;
            }
            if (!NetUtils.getNetworkAvalible(mContext)) {
                Toast.makeText(mContext, getString(R.string.network_enable), Toast.LENGTH_SHORT).show();
                break;
            }
            // The upload runs off the UI thread. A tap while an earlier upload is still running
            // is ignored.
            if (mUploadThread != null && mUploadThread.isAlive()) {
                break;
            }
            mUploadThread = new Thread(new UploadRunnable(this));
            mUploadThread.start();
            break;

        default:
            break;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Messages sent from the
     * upload thread are handled there, which is where the toasts and finish run.
     */
    public Handler messageHandler = new FeedBackHandler(this, Looper.myLooper());

    // 收集日志目录下的传输日志和崩溃日志
    final List<String> getFiles() {
        List<String> strings = new ArrayList<>();

        File old = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TransferData" + File.separator + "Log");
        // listFiles returns null when the directory does not exist, and the null check below
        // handles that case, giving an empty list.
        File[] files = old.listFiles();
        if (old.exists()) {
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String name = file.getName();
                    // Any entry whose name contains transfer or crash anywhere is added by its
                    // full path, including subdirectories with such names.
                    if (name.contains("transfer") || name.contains("crash")) {
                        strings.add(file.getPath());
                    }
                }
            }
        }
        return strings;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
