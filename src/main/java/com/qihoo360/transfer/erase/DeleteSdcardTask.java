/*
 * Wipes user data as a background AsyncTask. On the worker thread it first raises a small startup
 * progress. It then starts a separate thread that deletes contacts, SMS, call log, images, video
 * and music through the shared TransferController accessor, and deletes the files under the first
 * mounted SDCARD and SDCARD_EXT disks. Progress reaches the TaskCallback two ways: through
 * publishProgress for each deleted file, and through toUpdateProgressOnUI posts on the Activity's
 * UI thread. If deletion leaves progress below 100, a PercentAutoRunHelper fills the rest, and
 * doInBackground blocks until isFinish is set, so onPostExecute runs only after the bar completes.
 */
package com.qihoo360.transfer.erase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.EnvironmentUtils;
import com.qihoo360.transfer.util.EnvironmentUtils.DiskInfo;
import com.qihoo360.transfer.util.PercentAutoRunHelper;
import com.qihoo360.transfer.util.PercentAutoRunHelper.IPAutoRunListener;

import java.io.File;
import java.util.List;

public class DeleteSdcardTask extends AsyncTask<Void, Integer, Void> {
    private final String TAG = "DelSdTask";
    Activity mActivity;
    private boolean cancel = false;
    TaskCallback mCallback;
    /**
     * Number of files counted on both cards before deletion. It divides deletedCount into the span
     * between mTotalProgress and 100. Zero skips the progress math.
     */
    private long mTotalCount = 0;
    /**
     * Base percentage already shown; per-file progress is scaled into the remaining 100 -
     * mTotalProgress points.
     */
    int mTotalProgress = 0;
    /**
     * Raised before each delete call, so files whose deletion fails are counted too.
     */
    private int deletedCount = 0;
    private static final int MAX_PROGRESS_ROOT = 20;
    TransferController mTransferController = null;
    /**
     * Static accumulator that countFiles adds to at every recursion level; callers reset it to 0
     * before counting each card.
     */
    private static long mCount = 0;
    private boolean isRoot = false;
    private boolean isRootFinish = true;
    /**
     * Set when progress is complete, either directly or by OnPercentEnd; doInBackground polls it
     * before returning.
     */
    boolean isFinish = false;
    private PercentAutoRunHelper mPercentAutoRunHelper;

    public DeleteSdcardTask(Activity activity) {
        mActivity = activity;
        mTransferController = TransferController.getInstance();
        mPercentAutoRunHelper = new PercentAutoRunHelper();
    }

    public void addCallback(TaskCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context ctx = TransferApplication.getInstance().getApplicationContext();
        mTotalProgress = 0;
        isRootFinish = false;
        isRootFinish = true;

        int count = 0;
        // Allows at most 150 passes of 100 ms, raising progress by one per pass up to
        // MAX_PROGRESS_ROOT. isRootFinish was just set back to true, so the first pass breaks out
        // with mTotalProgress at 1.
        while (count < 60 + 30 * 3) {
            count++;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
            }

            if (mTotalProgress < MAX_PROGRESS_ROOT) {
                mTotalProgress++;
                if (mCallback != null) {
                    toUpdateProgressOnUI(mTotalProgress);

                }
            }
            if (isRootFinish) {
                break;
            }
        }

        // The database deletions run in parallel with the file deletion below, and doInBackground
        // never joins this thread.
        new Thread(mDeleteContactRunnable).start();

        mTotalProgress++;
        if (mCallback != null) {
            toUpdateProgressOnUI(mTotalProgress);
        }

        List<DiskInfo> disks = EnvironmentUtils.getDiskList(ctx, false);

        File sdcardFile = null;
        long sdcardCount = 0;
        // Only the first mounted SDCARD disk is used. The loop breaks on it even when its
        // totleSize is 0, which leaves sdcardFile null.
        for (DiskInfo diskInfo : disks) {
            if (Environment.MEDIA_MOUNTED.equals(diskInfo.state)
                    && "SDCARD".equals(diskInfo.type)) {
                if (diskInfo.totleSize > 0) {
                    File sdcardDir = new File(diskInfo.path);
                    sdcardFile = sdcardDir;
                    // countFiles returns the static mCount it accumulates into, so without this
                    // reset the count would include the previous card's files.
                    mCount = 0;
                    sdcardCount = countFiles(sdcardDir);
                }
                break;
            }
        }

        File sdcardExtFile = null;
        long sdcardExtCount = 0;
        // Same selection for the first mounted SDCARD_EXT disk.
        for (DiskInfo diskInfo : disks) {
            if (Environment.MEDIA_MOUNTED.equals(diskInfo.state)
                    && "SDCARD_EXT".equals(diskInfo.type)) {
                if (diskInfo.totleSize > 0) {
                    File sdcardExtDir = new File(diskInfo.path);
                    sdcardExtFile = sdcardExtDir;
                    mCount = 0;
                    sdcardExtCount = countFiles(sdcardExtDir);
                }
                break;
            }
        }

        mTotalCount = sdcardCount + sdcardExtCount;
        // With the ramp ending at 1, this third fixed step brings progress to 3 before any file is
        // deleted.
        mTotalProgress++;
        if (mCallback != null) {
            toUpdateProgressOnUI(mTotalProgress);
        }

        // Each card's root is emptied but not itself deleted, then a media scan broadcast is sent
        // for the root.
        if (sdcardFile != null) {
            deleteAllFiles(sdcardFile);
            refreshMediaData(sdcardFile);
        }
        if (sdcardExtFile != null) {
            deleteAllFiles(sdcardExtFile);
            refreshMediaData(sdcardExtFile);
        }
        if (mTotalCount != 0) {
            // Example: mTotalProgress 3, deletedCount 50, mTotalCount 100 gives 50 * 97 / 100 = 48
            // in long arithmetic, so progress becomes 51. When deletedCount equals mTotalCount,
            // the result lands exactly on 100.
            mTotalProgress += deletedCount * (100 - mTotalProgress) / mTotalCount;
        }
        if (mTotalProgress < 100) {
            // The listener shows mTotalProgress plus each tag the helper reports. OnPercentEnd
            // also sets isFinish, which releases the wait loop below.
            mPercentAutoRunHelper.setAutoRunListener(new IPAutoRunListener() {
                @Override
                public void OnPercentStart() {
                }

                @Override
                public void OnPercentEnd(long tag) {
                    isFinish = true;
                    toUpdateProgressOnUI(mTotalProgress + (int) tag);
                }

                @Override
                public void OnAutoRunPercent(long tag) {
                    int p = (int) tag;
                    toUpdateProgressOnUI(mTotalProgress + p);
                }
            });
            mPercentAutoRunHelper.Start(60 * 1000, 100 - mTotalProgress);
        }
        if (mTotalProgress < 100) {
            // When progress is already 100, nothing is animated and isFinish is set directly.
            mPercentAutoRunHelper.End(1000);
        } else {
            isFinish = true;
        }

        // Polls every 10 ms. An interrupt from cancel(true) is swallowed, so waiting continues
        // until isFinish is true.
        while (!isFinish) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        }

        return null;
    }

    public void refreshMediaData(File dir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                TransferApplication.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                + dir.getPath())));
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(dir));
                TransferApplication.getInstance().sendBroadcast(
                        intent);
            }
        } else {
            String s = "file://" + dir.getAbsolutePath();
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(s));
            TransferApplication.getInstance().sendBroadcast(
                    intent);
        }
    }

    /**
     * Counts regular files depth-first by raising mCount. The recursive calls' return values go
     * unused because every level writes the same field. A null listFiles result or any Throwable
     * ends counting for that branch.
     */
    private long countFiles(File dir) {
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                int size = files.length;
                for (int i = 0; i < size; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        countFiles(file);
                    } else {
                        mCount++;
                    }
                }
            }

        } catch (Throwable th) {

        }

        return mCount;
    }

    /**
     * Empties dir depth-first: each subdirectory is emptied before its own delete is tried, since
     * File.delete fails on a non-empty directory. cancel is checked on entry to each call, so
     * after terminateTask no further subdirectory is descended into, while files already listed at
     * the current level are still deleted.
     */
    private void deleteAllFiles(File dir) {
        if (!cancel) {
            if (dir != null) {
                File[] files = dir.listFiles();
                if (files != null) {
                    int size = files.length;
                    for (int i = 0; i < size; i++) {
                        File file = files[i];
                        if (file.isDirectory()) {
                            deleteAllFiles(file);
                            if (file.exists()) {
                                file.delete();
                                refreshMediaData(file);
                            }
                        } else {
                            onPreDeleteFile(file);
                            file.delete();
                            refreshMediaData(file);
                        }

                    }
                }
            }
        }
    }

    /**
     * Runs on the worker thread. publishProgress leads to onProgressUpdate on the UI thread, which
     * reads deletedCount directly rather than the passed value.
     */
    private void onPreDeleteFile(File file) {
        deletedCount++;
        publishProgress(deletedCount);
    }

    /**
     * When terminateTask cancels the task, AsyncTask calls this instead of onPostExecute.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        Log.i(TAG, "Delet count: JNI Count =" + mTotalCount + "/" + " Java Count =" + deletedCount);
        if (mCallback != null) {
            // Always reports true; outcomes of individual deletions are not passed on.
            mCallback.onPostExecute(true);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Example: mTotalProgress 3, deletedCount 50, mTotalCount 100 gives 0.5 * 100 * 0.97 =
        // 48.5, truncated to 48, so 51 is reported. Before counting finishes, mTotalCount is 0 and
        // 0 is reported.
        int progress = 0;
        if (mTotalCount != 0) {
            float pp = Float.valueOf(deletedCount) / mTotalCount;
            progress = mTotalProgress + (int) (pp
                    * 100 * ((100 - mTotalProgress) / 100F));
        }

        if (mCallback != null) {
            mCallback.onProgressUpdate(progress);
        }
    }

    /**
     * Sets cancel first so deleteAllFiles stops descending, then cancel(true) interrupts the
     * worker and routes completion to onCancelled.
     */
    public void terminateTask() {
        cancel = true;
        cancel(true);
    }

    /**
     * Each store is cleared in its own try block, so a failure in one does not skip the ones after
     * it.
     */
    public Runnable mDeleteContactRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                int ncount = mTransferController.getBusinesscardAccesor().deleteAllContact(
                        mActivity);
                Log.i(TAG, "Delete Contacts Count: " + ncount);
            } catch (Exception e) {
            }

            try {
                boolean permitionSmsData = true;
                // On Huawei devices with KitKat or later, SMS deletion runs only if
                // doCheckDefaultSmsReceiveSync returns true, checked up to twice. On other devices
                // it always runs.
                if (TextUtils.equals(Build.MANUFACTURER.toLowerCase(), "huawei") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    permitionSmsData = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mActivity, true, false);
                    if (!permitionSmsData) {
                        permitionSmsData = SmsRestoreHelper.doCheckDefaultSmsReceiveSync(mActivity, true, false);
                    }
                }
                if (permitionSmsData) {
                    int smsDeleteCount = mTransferController.getBusinesscardAccesor().deleteAllSms(
                            mActivity);
                    Log.i(TAG, "Delete SMS Count: " + smsDeleteCount);
                }
            } catch (Throwable th) {
            }

            try {
                int logCount = mTransferController.getBusinesscardAccesor().deleteAllCalllog(
                        mActivity);
                Log.i(TAG, "Delete CallLog Count: " + logCount);
            } catch (Exception e) {
            }

            try {
                mTransferController.getBusinesscardAccesor().deleteAllImage(
                        mActivity);
            } catch (Exception e) {
            }

            try {
                mTransferController.getBusinesscardAccesor().deleteAllVideo(
                        mActivity);
            } catch (Exception e) {
            }

            try {
                mTransferController.getBusinesscardAccesor().deleteAllMusic(
                        mActivity);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Posts the value to mCallback on the Activity's UI thread, so it works from the worker thread
     * and from the helper listener. Nothing is sent when mActivity is null.
     */
    final void toUpdateProgressOnUI(final int progress) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mCallback.onProgressUpdate(progress);
                }
            });
        }
    }

}
