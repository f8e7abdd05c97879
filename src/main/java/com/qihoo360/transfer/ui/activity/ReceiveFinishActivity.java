/*
 * Builds the screen shown after a receive ends. On creation it reads per-category totals and saved
 * counts from ReceiveDataCenter, plus counts for Wifi, Ringtone, Wallpaper and Alarm from
 * TransferManager and TransferFileUtils, and adds one row per category to the finished list. A row
 * is checked only when that category fully succeeded. Whether any row is unchecked, or the user
 * stopped the transfer, picks the failure or success layout, the analytics event and whether the
 * background transfer service is stopped. When an unchecked row other than Wifi or Ringtone
 * remains, the resend countdown task is posted on the activity's handler, and the finish button
 * returns to the receive screen instead of the app list. The static helpers take the activity as
 * an argument and each opens a system screen or shows a toast, while leaving the screen resets
 * ReceiveDataCenter and clears TransferFileUtils state.
 */
package com.qihoo360.transfer.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.view.basic.dialog.AlertDialog;
import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.BackgroundTransferService;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.send.TransferItem;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ReceiveFinishActivity extends Activity implements OnClickListener {
    /**
     * Created with the activity on its constructing thread and used only to run mRecheckTask:
     * posted at once by showResendDialog, posted after a 2 second delay by refreshTransferResults,
     * and removed by showResendDialog and onClick.
     */
    Handler mHandler = new Handler();
    private Button mActionButton;
    /**
     * Rebuilt each time showResendDialog runs, so it refers to the most recently shown resend
     * dialog.
     */
    AlertDialog mDialog;
    /**
     * Read from the "userStop" intent extra in refreshTransferResults. When true, the failure
     * layout and the failed toast are used even if every row succeeded.
     */
    private boolean mUserStop = false;
    /**
     * Filled from getSavedCount(FileCategory.APK). It also gates the back-key dialog in
     * onBackPressed and the badge shown in onResume.
     */
    private int mApkTotal = 0; // 显示可以安装的apk数目
    /**
     * Filled from getCount(FileCategory.SMS), the same call used for every other category's total.
     * It is compared with the SMS done count to decide whether the SMS row is checked.
     */
    private int mSmsSuccess = 0; // 发送的短信数目
    /**
     * Filled from getSavedCount(FileCategory.SMS). A nonzero value also triggers the default SMS
     * app check on KitKat and later.
     */
    private int mSmsTotal = 0; // 保存入数据库的短信数目
    private RelativeLayout mRootLayout = null;
    private XUITransferFinishedListView mListView = null;
    /**
     * Read from the "stopRestore" intent extra at the start of refreshTransferResults.
     */
    private boolean mStopRestore = false;
    /**
     * Static, so the value is shared by every instance of this activity. showResendDialog sets it
     * from a string resource each time the dialog is built.
     */
    static String sDialogText = "";
    /**
     * Static countdown value shared across instances: showResendDialog sets it to 5 before posting
     * mRecheckTask, refreshTransferResults sets it to -1 before the delayed post, and resend logs
     * it.
     */
    static int sResendCount = 0;

    /**
     * 弹出重新接收的倒计时对话框
     */
    static void showResendDialog(ReceiveFinishActivity activity) {
        sDialogText = activity.getString(R.string.receive_finish_activity_0b0279);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 5);
        builder.setTitle(activity.getString(R.string.receive_finish_activity_0b01f7));
        builder.setMessage(activity.getString(R.string.receive_finish_activity_0b027a));
        // Both button listeners keep a reference to the activity, so they can call the static
        // helpers such as resend and resetAndFinish on it.
        builder.setPositiveButton(R.string.receive_finish_activity_0b01d1, new ResendClickListener(activity));
        builder.setNegativeButton(R.string.down_load_center_acitivity_0b002f, new FinishClickListener(activity));
        activity.mDialog = builder.create();
        // Only the outside touch is disabled; the back key still cancels the dialog, which goes to
        // ResendCancelListener.
        activity.mDialog.setCanceledOnTouchOutside(false);
        activity.mDialog.setOnCancelListener(new ResendCancelListener(activity));
        // A dialog must not be shown on a finishing activity's window, since Android then throws a
        // BadTokenException. In that case the countdown is not started either.
        if (!activity.isFinishing()) {
            activity.mDialog.show();
            sResendCount = 5;
            // Removing before posting keeps a single chain of mRecheckTask. Without it, a post
            // still pending from refreshTransferResults' 2 second delay would run alongside the
            // new one.
            activity.mHandler.removeCallbacks(activity.mRecheckTask);
            activity.mHandler.post(activity.mRecheckTask);
        }
    }

    /**
     * When succ is false it only calls showStatusToast(true), which shows the success text unless
     * mUserStop is set. Otherwise it opens the contacts list through the legacy Contacts.People
     * URI.
     */
    static void openContacts(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(true);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Contacts.People.CONTENT_URI);
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.receive_finish_activity_0b00aa, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the failed text whenever the user stopped the transfer, whatever succ is. The success
     * text appears only when mUserStop is false and succ is true.
     */
    final void showStatusToast(final boolean succ) {
        if (!mUserStop && succ) {
            Toast.makeText(this, R.string.success_tofinish, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(this, R.string.failed_tofinish, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Opens the messaging app through the mms-sms directory type. As in openContacts, a false succ
     * only shows a status toast.
     */
    static void openMessages(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(true);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setType("vnd.android-dir/mms-sms");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.receive_finish_activity_0b00a9, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Initialized when the activity is constructed, before onCreate, so mRecheckTask already
     * exists when showResendDialog or refreshTransferResults posts it.
     */
    Runnable mRecheckTask = new ResendCountdownRunnable(this);

    /**
     * Runs once from onCreate and fills mListView in a fixed category order: contacts, SMS, call
     * log, image, video, document, application, music, wifi, ringtone, wallpaper, alarm. It then
     * chooses the result layout, triggers media scans and may either hand off to the default SMS
     * prompt or schedule the resend countdown.
     */
    @SuppressLint("NewApi")
    private void refreshTransferResults() {
        boolean hasInstallFailedOrLess = false;
        mUserStop = getIntent().getBooleanExtra("userStop", false);
        mStopRestore = getIntent().getBooleanExtra("stopRestore", false);

        // Loading is started before any counts are read. AppInit.init() is then called between
        // each of the ReceiveDataCenter queries below.
        TransferApplication.getInstance().startLoading();
        AppInit.init();
         
        // Contacts, SMS and call log each read three values: getCount as the total, getSavedCount
        // as the saved count and getDoneCount as the count shown in partial rows.
        final int contactCount = ReceiveDataCenter.getInstance().getCount(
                FileCategory.CONTACT);
        AppInit.init();
         
        final int contactSuccessCount = ReceiveDataCenter.getInstance()
                .getSavedCount(FileCategory.CONTACT);
        AppInit.init();
         
        final int contactdoneCount = ReceiveDataCenter.getInstance()
                .getDoneCount(FileCategory.CONTACT);
        AppInit.init();
         
        mSmsSuccess = ReceiveDataCenter.getInstance().getCount(FileCategory.SMS);
        AppInit.init();
         
        mSmsTotal = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.SMS);
        AppInit.init();
         
        final int smsDoneCount = ReceiveDataCenter.getInstance().getDoneCount(FileCategory.SMS);
        AppInit.init();
         
        final int callLogCount = ReceiveDataCenter.getInstance().getCount(FileCategory.CALLLOG);
        AppInit.init();
         
        final int callLogSuccessCount = ReceiveDataCenter.getInstance().getSavedCount(
                FileCategory.CALLLOG);
        AppInit.init();
         
        final int callLogdoneCount = ReceiveDataCenter.getInstance().getDoneCount(FileCategory.CALLLOG);
        AppInit.init();
         
        final int imageCount = ReceiveDataCenter.getInstance().getCount(FileCategory.IMAGE);
        AppInit.init();
         
        final int imageSuccessCount = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.IMAGE);
        AppInit.init();
         
        final int videoCount = ReceiveDataCenter.getInstance().getCount(FileCategory.VIDEO);
        AppInit.init();
         
        final int videoSuccessCount = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.VIDEO);
        AppInit.init();
         
        final int docCount = ReceiveDataCenter.getInstance().getCount(FileCategory.DOCUMENT);
        AppInit.init();
         
        final int docSuccessCount = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.DOCUMENT);
        AppInit.init();
         
        final int apkCount = ReceiveDataCenter.getInstance().getCount(FileCategory.APK);
        AppInit.init();
         
        mApkTotal = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.APK);
        AppInit.init();
         
        final int audioCount = ReceiveDataCenter.getInstance().getCount(FileCategory.AUDIO);
        AppInit.init();
         
        final int audioSuccessCount = ReceiveDataCenter.getInstance().getSavedCount(FileCategory.AUDIO);
        AppInit.init();
         
        // Both OTHER results are discarded. The calls remain only as part of the query sequence.
        ReceiveDataCenter.getInstance().getCount(FileCategory.OTHER);
        AppInit.init();
         
        ReceiveDataCenter.getInstance().getSavedCount(FileCategory.OTHER);

        // For these four categories the total comes from TransferManager by name, and the saved
        // count comes from the handler's getSize() cast to int. A missing handler counts as 0
        // saved, so with 4 wifi entries and no handler the wifi row shows 0 saved out of 4.
        final int wifiCount = TransferManager.getInstance().getFileCount("Wifi");
        TransferItem wifiItem = TransferFileUtils.getHandler("Wifi");
        int wifiSuccessCount = (int)(wifiItem != null ? wifiItem.getSize() : 0);
        final int ringtoneCount = TransferManager.getInstance().getFileCount("Ringtone");
        TransferItem ringtoneItem = TransferFileUtils.getHandler("Ringtone");
        int ringtoneSuccessCount = (int)(ringtoneItem != null ? ringtoneItem.getSize() : 0);
        final int wallpaperCount = TransferManager.getInstance().getFileCount("Wallpaper");
        TransferItem wallpaperItem = TransferFileUtils.getHandler("Wallpaper");
        int wallpaperSuccessCount = (int)(wallpaperItem != null ? wallpaperItem.getSize() : 0);
        final int alarmCount = TransferManager.getInstance().getFileCount("Alarm");
        TransferItem alarmItem = TransferFileUtils.getHandler("Alarm");
        int alarmSuccessCount = (int)(alarmItem != null ? alarmItem.getSize() : 0);
        
        // 通讯录
        if (contactCount > 0) {
            if (contactSuccessCount > 0) {
                if (contactdoneCount == contactCount) {
                    mListView.addItem(true, getString(R.string.contact_label),
                            String.format(getString(R.string.suc_item_contacts_msg), contactCount),
                            true);
                } else {
                    mListView.addItem(false, getString(R.string.contact_label), String.format(
                            getString(R.string.suc_item_contacts_msg), contactdoneCount), false);
                }
            } else {
                mListView.addItem(false, getString(R.string.contact_label),
                        String.format(getString(R.string.fail_item_msg), 0, contactCount), false);
            }
        }

        // 短信
        if (mSmsSuccess > 0) {
            if (mSmsTotal > 0) {
                if (smsDoneCount == mSmsSuccess) {
                    mListView.addItem(true, getString(R.string.message_list_sms),
                            String.format(getString(R.string.suc_item_contacts_msg), mSmsSuccess),
                            true);
                } else {

                    // Only this row's text depends on showHints. The row is unchecked in both
                    // branches, so the failure layout and resend scheduling below are unaffected.
                    if (!TransferApplication.getInstance().showHints) {
                        mListView.addItem(
                                false,
                                getString(R.string.message_list_sms),
                                String.format(getString(R.string.suc_item_contacts_msg), 0) + " "
                                        + getString(R.string.suc_item_message_failed_click), false);
                    } else {
                        mListView.addItem(false, getString(R.string.message_list_sms),
                                String.format(getString(R.string.suc_item_contacts_msg), smsDoneCount),
                                false);
                    }

                }
            } else {
                mListView.addItem(false, getString(R.string.message_list_sms),
                        String.format(getString(R.string.fail_item_msg), 0, mSmsSuccess), false);
            }
        }

        // 通话记录
        if (callLogCount > 0) {
            if (callLogSuccessCount > 0) {
                if (callLogdoneCount == callLogCount) {
                    mListView.addItem(true, getString(R.string.call_log_label), String.format(
                            getString(R.string.suc_item_contacts_msg), callLogCount), true);
                } else {
                    mListView.addItem(false, getString(R.string.call_log_label), String.format(
                            getString(R.string.suc_item_contacts_msg), callLogdoneCount), false);
                }
            } else {
                mListView.addItem(false, getString(R.string.call_log_label),
                        String.format(getString(R.string.fail_item_msg), 0, callLogCount), false);
            }
        }
        // 图片
        if (imageCount > imageSuccessCount) {
            if (imageSuccessCount > 0) {

                mListView.addItem(false, getString(R.string.category_picture),
                        String.format(getString(R.string.fail_item_msg), imageSuccessCount,
                                imageCount - imageSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_picture),
                        String.format(getString(R.string.fail_item_msg), 0, imageCount), false);
            }
        } else {
            if (imageSuccessCount != 0) {
                mListView.addItem(true, getString(R.string.category_picture),
                        String.format(getString(R.string.suc_item_msg), imageCount), true);
            }
        }

        // 视频
        if (videoCount > videoSuccessCount) {
            if (videoSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_video),
                        String.format(getString(R.string.fail_item_msg), videoSuccessCount,
                                videoCount - videoSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_video),
                        String.format(getString(R.string.fail_item_msg), 0, videoCount), false);
            }
        } else {
            if (videoSuccessCount != 0) {
                mListView.addItem(true, getString(R.string.category_video),
                        String.format(getString(R.string.suc_item_msg), videoCount), true);
            }
        }

        // 文档
        if (docCount > docSuccessCount) {
            if (docSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_document),
                        String.format(getString(R.string.fail_item_msg), docSuccessCount,
                                docCount - docSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_document),
                        String.format(getString(R.string.fail_item_msg), 0, docCount), false);
            }
        } else {
            if (docSuccessCount != 0) {
                mListView.addItem(true, getString(R.string.category_document),
                        String.format(getString(R.string.suc_item_msg), docCount), true);
            }
        }
        
        // 如果有文档内容，更新媒体库
        if (docSuccessCount > 0) {
            TransferApplication.getInstance().notificationOn = false;
            File scanFile = new File(TransferFileUtils.getBooksDir()
                    .getPath());

            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 19) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(scanFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                        .parse("file://"
                                + TransferFileUtils.getBooksDir()
                                        .getPath())));
            }
        }

        // Applications use the same total-versus-saved rule, with the saved count held in
        // mApkTotal.
        if (apkCount > mApkTotal) {
            if (mApkTotal > 0) {
                mListView.addItem(false, getString(R.string.category_application),
                        String.format(getString(R.string.fail_item_msg), mApkTotal, apkCount
                                - mApkTotal), false);
            } else {
                mListView.addItem(false, getString(R.string.category_application),
                        String.format(getString(R.string.fail_item_msg), 0, apkCount), false);
            }
        } else {
            if (mApkTotal != 0) {
                mListView.addItem(true, getString(R.string.category_application),
                        String.format(getString(R.string.suc_item_msg), apkCount), true);
            }
        }

        // 音乐
        if (audioCount > audioSuccessCount) {
            if (audioSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_music),
                        String.format(getString(R.string.fail_item_msg), audioSuccessCount,
                                audioCount - audioSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_music),
                        String.format(getString(R.string.fail_item_msg), 0, audioCount), false);
            }
        } else {
            if (audioSuccessCount != 0) {
                mListView.addItem(true, getString(R.string.category_music),
                        String.format(getString(R.string.suc_item_msg), audioCount), true);
            }
        }

        // wifi 设置
        if (wifiCount > wifiSuccessCount)
        {
            if (wifiSuccessCount > 0)
            {
                mListView.addItem(false, getString(R.string.category_wifi),
                        String.format(getString(R.string.fail_item_msg), wifiSuccessCount,
                                      wifiCount - wifiSuccessCount), false);
            }
            else
            {
                mListView.addItem(false, getString(R.string.category_wifi),
                        String.format(getString(R.string.fail_item_msg), 0, wifiCount), false);
            }
        }
        else
        {
            if (wifiSuccessCount != 0)
            {
                mListView.addItem(true, getString(R.string.category_wifi),
                        String.format(getString(R.string.suc_item_msg), wifiCount), true);
            }
        }
        

        // 铃声
        if (ringtoneCount > ringtoneSuccessCount) {
            if (ringtoneSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_ringtone),
                        String.format(getString(R.string.fail_item_msg), ringtoneSuccessCount,
                                ringtoneCount - ringtoneSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_ringtone),
                        String.format(getString(R.string.fail_item_msg), 0, ringtoneCount), false);
            }
        } else {
            // Unlike the other categories, a checked ringtone row also needs a nonzero total. Any
            // other combination in this branch is only logged.
            if (ringtoneSuccessCount != 0 && ringtoneCount != 0) {
                mListView.addItem(true, getString(R.string.category_ringtone),
                        String.format(getString(R.string.suc_item_msg), ringtoneCount), true);
            } else {
                Log.e("ReceiveFinishActivity", "ringtoneSuccessCount = " + ringtoneSuccessCount
                        + "   ringtoneCount  = " + ringtoneCount);
            }
        }
        

        // 壁纸
        if (wallpaperCount > wallpaperSuccessCount) {
            if (wallpaperSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_wallpaper),
                        String.format(getString(R.string.fail_item_msg), wallpaperSuccessCount,
                                wallpaperCount - wallpaperSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_wallpaper),
                        String.format(getString(R.string.fail_item_msg), 0, wallpaperCount), false);
            }
        } else {
            // Wallpaper also needs a nonzero total before a checked row is added, but nothing is
            // logged otherwise.
            if (wallpaperSuccessCount != 0 && wallpaperCount != 0) {
                mListView.addItem(true, getString(R.string.category_wallpaper),
                        String.format(getString(R.string.suc_item_msg), wallpaperCount), true);
            }
        }

        // 闹钟
        if (alarmCount > alarmSuccessCount) {
            if (alarmSuccessCount > 0) {
                mListView.addItem(false, getString(R.string.category_alarm),
                        String.format(getString(R.string.fail_item_msg), alarmSuccessCount,
                                alarmCount - alarmSuccessCount), false);
            } else {
                mListView.addItem(false, getString(R.string.category_alarm),
                        String.format(getString(R.string.fail_item_msg), 0, alarmCount), false);
            }
        } else {
            if (alarmSuccessCount != 0) {
                mListView.addItem(true, getString(R.string.category_alarm),
                        String.format(getString(R.string.suc_item_msg), alarmCount), true);
            }
        }

        // Rows are matched by their displayed title string, so changing a label resource changes
        // this result. The loop stops at the first unchecked row, so hasRetore only reflects rows
        // up to and including that one.
        hasInstallFailedOrLess = false;
        boolean hasRetore = false;
        for (int i = 0; i < mListView.getItemCount(); i++) {
            if (!hasRetore
                    && (getString(R.string.contact_label).equals(mListView.getItem(i).getTitle())
                            || getString(R.string.message_list_sms).equals(mListView.getItem(i).getTitle())
                            || getString(R.string.call_log_label).equals(mListView.getItem(i).getTitle()) || getString(
                            R.string.category_application).equals(mListView.getItem(i).getTitle()))) {
                hasRetore = true;
            }
            if (!mListView.getItem(i).isChecked()) {
                hasInstallFailedOrLess = true;
                break;
            }
        }

        boolean isAddNotication = false;
        // Any unchecked row, or a user stop, shows the failure layout. The background resource is
        // cleared before the red color is set so that the drawable does not cover it.
        if (hasInstallFailedOrLess || mUserStop) {
            mRootLayout.setBackgroundResource(0);
            ImageView titleView = (ImageView) findViewById(R.id.title);
            titleView.setImageResource(R.drawable.ic_switch_failed);
            mRootLayout.setBackgroundColor(getResources().getColor(R.color.statu_red));
            ((TextView) findViewById(R.id.receive_finish_btn)).setText(R.string.failed_finish);
            ((TextView) findViewById(R.id.waitted)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.result)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.receive_finish_btn)).setText(R.string.receive_finish_activity_0b0012);
            ((TextView) findViewById(R.id.waitted)).setText(R.string.async_stopped_waitting);
            // While scanning is still running, the wait text switches to the sync message and a
            // notification is posted. isAddNotication remembers this for the user-stop text
            // further down.
            if (TransferApplication.getInstance().scanning) {
                ((TextView) findViewById(R.id.waitted)).setText(R.string.sync_data);
                isAddNotication = true;
                try {
                    AppUtils.addNotification(null, getString(R.string.notication_info), null);
                } catch (Exception e) {
                    Log.e("ReceiveFinishActivity", "[onClientGetReady][addNotication][Exception]" + e);
                }
            } else {
                isAddNotication = false;
            }
            // Analytics events are skipped when defaultMode is 2, the same check used in onPause
            // and onResume.
            if (TransferApplication.defaultMode != 2) {
                if (mUserStop)
                    MobclickAgent.onEvent(this, "Recv_Finish_Failed_User");
                else
                    MobclickAgent.onEvent(this, "Recv_Finish_Failed");
            }
        } else {
            // Both success branches log the same event and stop BackgroundTransferService. Only a
            // restored category (contacts, SMS, call log or application) swaps the result text for
            // the finish message.
            if (hasRetore) {
                ((TextView) findViewById(R.id.result)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.waitted)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.waitted)).setText(R.string.async_finish_message);
                if (TransferApplication.defaultMode != 2) {
                    MobclickAgent.onEvent(this, "Recv_Finish_Success");
                }
                Intent in = new Intent();
                stopService(new Intent(this, BackgroundTransferService.class));
            } else {
                if (TransferApplication.defaultMode != 2) {
                    MobclickAgent.onEvent(this, "Recv_Finish_Success");
                }
                Intent in = new Intent();
                stopService(new Intent(this, BackgroundTransferService.class));
            }
        }
        // The action button always reads finish at this point, whichever layout was chosen.
        mActionButton.setText(R.string.finish);

        // For contacts, SMS and call log, the total counts the done value only when something was
        // saved. For example, 118 done with 120 saved adds 118, but 0 saved adds 0 whatever the
        // done count is.
        int contactSuccess = 0;
        if (contactSuccessCount != 0) contactSuccess = contactdoneCount;
        int smsSuccess = 0;
        if (mSmsTotal != 0) smsSuccess = smsDoneCount;
        int callLogSuccess = 0;
        if (callLogSuccessCount != 0) callLogSuccess = callLogdoneCount;
                
        // The other categories add their saved counts directly. For example, 118 contacts plus 7
        // images plus 2 APKs gives 127 in the result text.
        int receiverSuccess = contactSuccess + smsSuccess +  callLogSuccess + imageSuccessCount + videoSuccessCount
                                       + mApkTotal + docSuccessCount + audioSuccessCount + wifiSuccessCount
                                       + ringtoneSuccessCount + wallpaperSuccessCount + alarmSuccessCount;

        ((TextView) findViewById(R.id.result)).setText(getString(R.string.result_detail_data,
                receiverSuccess));
        // A user stop overrides the wait text set above, choosing the stopped-with-sync variant
        // when the notification was posted.
        if (mUserStop) {
            ((TextView) findViewById(R.id.waitted)).setText(R.string.stopped);
            if (isAddNotication) {
                ((TextView) findViewById(R.id.waitted)).setText(R.string.stopped_success);
            }
        }

        // The APK temp directory is scanned with the same API level split used for documents.
        if (mApkTotal > 0) {
            File scanFile = new File(TransferFileUtils.getTempDir()
                    .getPath());

            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= 19) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(scanFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
                        .parse("file://"
                                + TransferFileUtils.getTempDir()
                                        .getPath())));
            }
        }

        // On KitKat and later, with SMS saved, isDefaultSmsApp is set true whether or not this app
        // is the default. As a result, the resend scheduling below never runs in this case.
        boolean isDefaultSmsApp = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && mSmsTotal > 0) {

            isDefaultSmsApp = true;
            // When another app is the default SMS handler, the custom action is started with that
            // package in "savedSmsApp", and the method returns. Everything after this point is
            // skipped.
            if (!getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(this))) {
                String component = android.provider.Telephony.Sms.getDefaultSmsPackage(this);

                Intent defaultSms = new Intent(
                        "com.qihoo360.transfer.intent.action.defaultSmsSet");
                defaultSms.putExtra("savedSmsApp", component);
                defaultSms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(defaultSms);
                return ;
            }
        }

        // The first unchecked row other than wifi or ringtone sets the count to -1 and posts the
        // countdown after 2000 ms. The break ensures at most one post per call.
        if (!isDefaultSmsApp) {
			for (int i = 0; i < mListView.getItemCount(); i++) {
	               if (!mListView.getItem(i).isChecked()
	                       && !mListView.getItem(i).getTitle().toString()
	                               .equals(getString(R.string.category_wifi))
	                       && !mListView.getItem(i).getTitle().toString()
	                               .equals(getString(R.string.category_ringtone))) {
	                   sResendCount = -1;
	                   mHandler.postDelayed(mRecheckTask, 2000l);
	                   break;
	               }
			}
        }
    }

    /**
     * Opens the call list by its directory type. As with contacts, a false succ only shows
     * showStatusToast(true).
     */
    static void openCallLog(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(true);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/calls");
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                Toast.makeText(activity, R.string.receive_finish_activity_0b00ab, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 重置接收端的状态后关闭页面
     */
    final void resetAndFinish() {
        ReceiveDataCenter.getInstance().reset();
        TransferFileUtils.clearAll();
        this.finish();
    }

    /**
     * A false succ shows the failed toast. Otherwise it tries the image directory viewer first,
     * then falls back to an image picker via ACTION_GET_CONTENT, and shows a toast only if both
     * are unavailable.
     */
    static void openGallery(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/image");
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 0);
                } catch (Exception e2) {
                    Toast.makeText(activity, R.string.receive_finish_activity_0b00a7, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Starts ReceiveDataActivity with "isResend" set and then resets and finishes. The new
     * activity is started before this one's state is cleared.
     */
    static void resend(ReceiveFinishActivity activity) {
        Log.e("ResentTAG", "[Resend][resendBtnClick][Count]" + sResendCount);
        Intent intent = new Intent();
        intent.putExtra("isResend", true);
        intent.setClass(activity, ReceiveDataActivity.class);
        activity.startActivity(intent);
        activity.resetAndFinish();
    }

    /**
     * The message formats the transfer directory path into its string resource. A false succ shows
     * the failed toast instead.
     */
    static void showSaveDirToast(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            Toast.makeText(activity, activity.getString(R.string.receive_finish_activity_0b00a6, TransferFileUtils.getTransferDir().getPath()),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens ReceiveSoftActivity with no extras, unlike installApps and the finish button.
     */
    static void openReceiveSoft(ReceiveFinishActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ReceiveSoftActivity.class);
        activity.startActivity(intent);
    }

    static void openVideos(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android.cursor.dir/video");
                activity.startActivityForResult(intent, 0);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    activity.startActivityForResult(intent, 0);
                } catch (Exception e2) {
                    Toast.makeText(activity, R.string.receive_finish_activity_0b00a8, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Unlike the other helpers, ReceiveSoftActivity is opened with "startIt" whatever succ is. A
     * false succ only adds the status toast first.
     */
    static void installApps(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(true);
        }
        Intent intent = new Intent(activity, ReceiveSoftActivity.class);
        intent.putExtra("startIt", true);
        activity.startActivity(intent);
    }

    /**
     * A false succ shows the failed toast; otherwise it shows a fixed hint string.
     */
    static void showRestoredHint(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            Toast.makeText(activity, activity.getString(R.string.receive_finish_activity_0b00ac), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the books directory path, the same directory that refreshTransferResults scans after
     * saving documents.
     */
    static void showDocumentDirToast(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            Toast.makeText(activity, activity.getString(R.string.receive_finish_activity_0b00ae, TransferFileUtils.getBooksDir().getPath()),
                    Toast.LENGTH_LONG).show();
        }
    }

    static void showAppliedHint(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(false);
        } else {
            Toast.makeText(activity, activity.getString(R.string.receive_finish_activity_0b00ad), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The action string equals Settings.ACTION_WIFI_SETTINGS. This start is not wrapped in a try,
     * unlike the other open helpers.
     */
    static void openWifiSettings(ReceiveFinishActivity activity, boolean succ) {
        if (!succ) {
            activity.showStatusToast(true);
        } else {
            activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
        }
    }

    /**
     * The notification is always cleared first. While APKs are still downloading and some were
     * saved, a dialog with the APK count replaces the normal back action; otherwise the default
     * back finishes the activity, and onDestroy performs the reset.
     */
    @Override
    public void onBackPressed() {
        AppUtils.clearNotification();
        if (TransferApplication.getInstance().downloading && mApkTotal > 0) {
            // No dialog is built when the activity is already finishing.
            if (this.isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            final AlertDialog dialog;
            builder.setTitle(getString(R.string.general_tip));
            builder.setMessage(String.format(getString(R.string.soft_installing_dialog_title),
                    mApkTotal));
            builder.setPositiveButton(R.string.goto_logininstall, new OpenReceiveSoftListener(this));
            
            builder.setNegativeButton(R.string.dialog_negative, new DismissClickListener(this));
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new NoOpCancelListener(this));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The finish button uses the same unchecked-row test as the resend scheduling, ignoring wifi
     * and ringtone rows. If a row qualifies, the pending countdown is removed and
     * ReceiveDataActivity opens; otherwise ReceiveSoftActivity opens with its flag. Both paths
     * then call resetAndFinish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_finish_btn:

                boolean needkeep = false;
                for (int i = 0; i < mListView.getItemCount(); i++) {
                    if (!mListView.getItem(i).isChecked()
                            && !mListView.getItem(i).getTitle().toString()
                                    .equals(getString(R.string.category_wifi))
                            && !mListView.getItem(i).getTitle().toString()
                                    .equals(getString(R.string.category_ringtone))) {
                        needkeep = true;
                        break;
                    }
                }
                Intent intent = new Intent();
                if (needkeep) {
                    mHandler.removeCallbacks(mRecheckTask);
                    intent.setClass(this, ReceiveDataActivity.class);
                } else {
                    intent.setClass(this, ReceiveSoftActivity.class);
                    intent.putExtra("ReceiveSoftActivity", true);
                }

                startActivity(intent);
                resetAndFinish();
                break;
             
            default:
                break;
        }
    }

    /**
     * The order matters: the views are looked up and the list adapter is bound before
     * refreshTransferResults adds rows, and the row click listener is set after the rows exist.
     */
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferFileUtils.createNoMediaDirectory();
        
        setContentView(R.layout.page_receive_finish);

		// On KitKat and later, the layout extends behind a translucent status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
    		View decorView = getWindow().getDecorView();
    		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    		decorView.setSystemUiVisibility(uiOptions);
    		decorView.setOnSystemUiVisibilityChangeListener(null);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
       
    	// The "from" extra is only logged.
    	String from = getIntent().getStringExtra("from");
    	Log.e("ReceiveFinishActivity"," come from where "+ from );
    	
        mActionButton = (Button) findViewById(R.id.receive_finish_btn);
       
        mActionButton.setOnClickListener(this);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mListView = (XUITransferFinishedListView) findViewById(R.id.home_list_view);
        mListView.bindAdapter();

        AppUtils.clearNotification();
        refreshTransferResults();

        mListView.setListener(new TransferItemClickListener(this));
        // The static needReset flag on TransferEraseActivity is set each time this screen is
        // created.
        TransferEraseActivity.needReset = true;
    }

	/**
	 * The root background drawable is released first. The data center, the file lists and the
	 * category list are then reset, whichever way the activity was closed.
	 */
	@Override
    protected void onDestroy() {
        mRootLayout.setBackgroundResource(0);
        ReceiveDataCenter.getInstance().reset();
        TransferFileUtils.clearAll();
        TransferFileUtils.resetCategoryList();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(TransferApplication.defaultMode != 2)
             MobclickAgent.onPause(this);    
        super.onPause();
    }

    /**
     * When APKs are downloading and some were saved, the MainTabActivity badge is shown. Each
     * resume also sets pendingSync and clears networkReady on the application object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TransferApplication.getInstance().downloading && mApkTotal > 0)
            MainTabActivity.getInstance().getBadgeImage().setVisibility(View.VISIBLE);
        if(TransferApplication.defaultMode != 2)
            MobclickAgent.onResume(this);
        TransferApplication.getInstance().pendingSync = true;
        TransferApplication.getInstance().networkReady = false;
    }
}
