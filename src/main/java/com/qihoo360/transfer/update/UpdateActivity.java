/*
 * Screen that runs an update check and shows its outcome. onCreate starts UpdateChecker with a
 * handler that has armed a 15-second timeout, and UpdateHandler turns incoming messages into a
 * progress dialog, stores the download URL, notes and version name, then either offers the update
 * or shows a toast and finishes. Choosing to update hands the stored URL to ApkDownloadTask
 * through UpdateClickListener, and ApkDownloadListener finishes the activity when the download
 * ends.
 */
package com.qihoo360.transfer.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qihoo360.transfer.R;

import com.qihoo360.transfer.ui.view.TransferDialog;

public class UpdateActivity extends Activity {

    /**
     * Created lazily by the handler on message 6 or 4 and shared with the click listeners, which
     * dismiss it.
     */
    TransferDialog progressDialog;
    ApkDownloadTask downloadTask;
    private UpdateChecker updateChecker;
    String downloadUrl;
    String updateMessage;
    String versionName;

    private Handler handler;

    /**
     * Created once, so every download started here reports to the same ApkDownloadListener.
     */
    ApkDownloadCallback downloadCallback;

    public UpdateActivity() {

        downloadTask = null;
        downloadUrl = null;
        updateMessage = null;
        versionName = null;

        handler = new UpdateHandler(this, (byte) 0);
        downloadCallback = new ApkDownloadListener(this);
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateChecker = UpdateChecker.getInstance();
        // schedule() arms the timeout before the check thread starts, so a check that never
        // reports still ends after 15 seconds.
        updateChecker.startCheck(this, ((UpdateHandler) handler).schedule());
    }

    /**
     * 检查更新的进度与结果：6 开始检查，7、8、10 依次带来下载地址、更新说明和版本名，4 是结果
     * （1 无更新信息，2 已是最新，5 有新版本）；schedule 排下的 15 秒超时也以 4 到达。
     */
    static final class UpdateHandler extends Handler {

        private final UpdateActivity activity;
        /**
         * True from schedule() until the first result is handled; any later result, such as the
         * real one after a timeout, is ignored.
         */
        private boolean pending = false;

        UpdateHandler(UpdateActivity activity, byte unused) {
            this.activity = activity;
        }

        /**
         * Must run before results are handled: without it every message 4 is dropped.
         */
        final Handler schedule() {
            pending = true;
            sendEmptyMessageDelayed(4, 15000L);
            return this;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity began finishing are dropped, so no dialog is
            // shown on a closing window.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 6:
                    if (activity.progressDialog == null) {
                        activity.progressDialog = new TransferDialog(activity);
                        activity.progressDialog.setOnCancelListener(new CancelClickListener(activity));
                    }
                    activity.progressDialog.setMessage(activity.getString(R.string.help_checking_update));
                    activity.progressDialog.showProgress(true);
                    activity.progressDialog.show();
                    break;
                case 7:
                    activity.downloadUrl = (String) msg.obj;
                    break;
                case 8:
                    activity.updateMessage = (String) msg.obj;
                    break;
                case 10:
                    activity.versionName = (String) msg.obj;
                    break;
                case 4:
                    if (!pending) {
                        break;
                    }
                    pending = false;
                    // Removes the queued timeout when the real result arrives first; when the
                    // timeout itself is handled, nothing is left.
                    removeMessages(4);
                    if (activity.progressDialog == null) {
                        activity.progressDialog = new TransferDialog(activity);
                        activity.progressDialog.setOnCancelListener(new CancelClickListener(activity));
                    }
                    // The title, notes and URL used here are whatever messages 10, 8 and 7 stored
                    // before the result; any not yet received stays null.
                    if (Integer.valueOf(5).equals(msg.obj)) {
                        activity.progressDialog.showProgress(false);
                        activity.progressDialog.setTitle(activity.versionName);
                        activity.progressDialog.setMessage(activity.updateMessage);
                        activity.progressDialog.setPositiveButton(activity.getString(R.string.home_update_now),
                                new UpdateClickListener(activity, activity.downloadUrl));
                        activity.progressDialog.setNegativeButton(activity.getString(R.string.home_update_later),
                                new DismissClickListener(activity));
                        activity.progressDialog.show();
                    } else {
                        // 2：已是最新；1 或超时（obj 为空）：检查失败
                        Toast.makeText(activity, Integer.valueOf(2).equals(msg.obj)
                                ? R.string.soft_already_latest_version : R.string.update_failed,
                                Toast.LENGTH_SHORT).show();
                        activity.progressDialog.dismiss();
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
