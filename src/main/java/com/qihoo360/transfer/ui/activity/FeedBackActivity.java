/*
 * Collects a feedback message of up to 200 characters and sends it from a background thread,
 * optionally with log files attached. A TextWatcher keeps a live "n/200" counter and trims input
 * past the limit. The checkbox for attaching logs starts checked when log files exist and will not
 * stay checked when none do. Pressing send first checks for text and for a network connection,
 * then allows one upload thread at a time. That thread passes the text, prefixed with "Transfer:",
 * and the chosen file paths to the analytics customer's feedback call, then posts to
 * messageHandler, which shows a toast and, on success, closes the screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.feedback.AnalyticUtil;
import com.qihoo360.feichuan.feedback.common.util.SystemUtils;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FeedBackActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Codes for the what field of the messages handled by messageHandler.
     */
    private final static int FEED_BACK_SUCCESS = 0x00;

    private final static int FEED_BACK_FAILED = 0x01;

    private final static int UPLOAD_FILE_FAILED = 0x02;

    private Button sendBtn;

    /**
     * Keeps the last upload thread so that onClick can refuse a second send while it is still
     * alive.
     */
    private Thread uploadThread;

    /**
     * Application context, used for the toasts and the network check in onClick.
     */
    private Context mContext;

    EditText mContentEditText;

    CheckBox upLoadLog;

    private RelativeLayout menu_back;
    private TextView menu_title;

    TextWatcher mTextWatcher = new TextWatcher() {

        // Holds the CharSequence handed to beforeTextChanged. afterTextChanged reads its length to
        // detect text longer than MAX_NUM.
        private CharSequence temp;

        private int editStart;

        private int editEnd;

        private final static String TAG_NUM = "/200";

        private final static int MAX_NUM = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            temp = s;
            // Resets the text colour to black before every edit.
            mContentEditText.setTextColor(Color.BLACK);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The counter shows the current length over the cap. For example, 57 characters shows
            // "57/200", and an empty field shows "0/200".
            if (s.length() != 0) {
                String text = String.valueOf(s.length()) + TAG_NUM;
                inputView.setText(text);
            } else {
                inputView.setText("0" + TAG_NUM);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mContentEditText.getSelectionStart();
            editEnd = mContentEditText.getSelectionEnd();
            if (temp.length() > MAX_NUM) {
                Toast.makeText(FeedBackActivity.this, getString(R.string.feedback_too_long),
                        Toast.LENGTH_SHORT).show();
                // Drops the excess characters just before the cursor, so it relies on the cursor
                // being past at least that many characters. For example, 201 characters with the
                // cursor at 201 gives delete(200, 201), leaving 200.
                int excess = temp.length() - MAX_NUM;
                int tempSelection = editStart - excess;
                s.delete(tempSelection, editEnd);
                // setText runs this watcher again. By then the length is 200, which is not above
                // MAX_NUM, so the trim does not repeat. setSelection then puts the cursor back
                // where the deleted text started.
                mContentEditText.setText(s);
                mContentEditText.setSelection(tempSelection);
            }
        }
    };

    TextView inputView;

    /**
     * Built while the activity is constructed on the main thread, so it uses that thread's looper.
     * The upload thread's message therefore shows its toast and calls finish on the main thread.
     */
    public Handler messageHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success shows a toast and closes the screen. The two failure codes only show a
                // toast and leave the text in place for another try.
                case FEED_BACK_SUCCESS:
                    Toast.makeText(FeedBackActivity.this,
                            R.string.feed_back_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case FEED_BACK_FAILED:
                    Toast.makeText(FeedBackActivity.this, R.string.feed_back_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_FILE_FAILED:
                    Toast.makeText(FeedBackActivity.this, R.string.upload_failed,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setStatusBarTransparent();//沉浸式实现
        setDarkStatusIcon(true);//状态栏字体颜色设置为深色
        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(getResources().getString(R.string.menu_feedback));
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mContext = getApplicationContext();
        mContentEditText = (EditText) findViewById(R.id.content_input);
        inputView = (TextView) findViewById(R.id.input_num);
        sendBtn = (Button) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        upLoadLog = (CheckBox) findViewById(R.id.checkbox_upload_files);
        mContentEditText.addTextChangedListener(mTextWatcher);
        upLoadLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Runs on every state change and forces the box off whenever the log folder has no
                // matching files.
                if (getFiles().size() <= 0) {
                    Toast.makeText(FeedBackActivity.this, getString(R.string.nolog), Toast.LENGTH_SHORT).show();
                    upLoadLog.setChecked(false);
                }
            }
        });
        // Starts the box checked only when at least one log file exists.
        if (getFiles().size() > 0) {
            upLoadLog.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Checks run in order: empty text, then no network, then a thread already running.
                // Only the first failing check shows its toast.
                if (TextUtils.isEmpty(mContentEditText.getText().toString())) {
                    Toast.makeText(mContext, getString(R.string.remark),
                            Toast.LENGTH_SHORT).show();
                } else if (!SystemUtils.getNetworkAvalible(mContext)) {
                    Toast.makeText(mContext, getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                } else if (uploadThread == null || !uploadThread.isAlive()) {
                    // After feedback() returns, this thread always posts FEED_BACK_SUCCESS. A tap
                    // while it still runs sends nothing more.
                    uploadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Starts empty, so when the box is unchecked the feedback is sent with
                            // no files.
                            List<String> energeFileList = new ArrayList<String>();
                            if (upLoadLog.isChecked()) {
                                energeFileList = getFiles();
                            }
                            AnalyticUtil.getInstance().getCustomer(
                                            TransferApplication.getInstance()
                                                    .getApplicationContext())
                                    .feedback(
                                            "Transfer:"
                                                    + mContentEditText.getText()
                                                    .toString(),
                                            energeFileList);
                            Message msg = Message.obtain();
                            msg.what = FEED_BACK_SUCCESS;
                            messageHandler.sendMessage(msg);
                        }
                    });
                    uploadThread.start();
                }

                break;
        }
    }

    /**
     * Returns the paths of files in TransferData/Log on external storage whose names contain
     * "transferlog". It is called from onCreate and the checkbox listener on the main thread, and
     * from the upload thread on send.
     */
    final List<String> getFiles() {
        List<String> mLog = new ArrayList<String>();
        File extarnalStoragePath = Environment
                .getExternalStorageDirectory();
        File directory = new File(extarnalStoragePath.getAbsolutePath()
                + File.separator + "TransferData" + File.separator
                + "Log");
        File[] files = directory.listFiles();
        // listFiles gives null for a missing or unreadable folder. That case, like an empty
        // folder, returns the empty list rather than null.
        if (!directory.exists() || files == null || files.length <= 0)
            return mLog;
        for (File file : files) {
            if (file.getName().contains("transferlog")) {
                mLog.add(file.getPath());
            }
        }
        return mLog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
