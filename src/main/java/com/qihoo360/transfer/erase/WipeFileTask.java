/*
 * Runs a storage erase pass as an AsyncTask. It picks the first mounted SDCARD, SDCARD_EXT and
 * DATA disks, sums the available space of the two cards as the total, and calls
 * EraseFileUtil.startErase on each card in turn, each call blocking until that pass is stopped.
 * Meanwhile progressTicker runs on the given Handler. The isErasingSdcard2 and isErasingData flags
 * tell getTotalWritedSize which phase is active, so it can add the sizes of finished phases to the
 * live counter.
 */
package com.qihoo360.transfer.erase;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.EnvironmentUtils;
import com.qihoo360.transfer.util.EnvironmentUtils.DiskInfo;

import java.io.File;
import java.util.List;

public class WipeFileTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "WipeFileTask";
    TaskCallback mCallback;
    private static final int AVERAGE_BYTE_DIVIDER_MILLIES = 9000;
    private static final int INTERVAL_TIME_SECOND = 2;
    Handler mHandler;
    int mUseSecond = 0;

    int mTotalProgress = 0;
    boolean isErasingSdcard2 = false;
    boolean isErasingData = false;
    long availableSdcardSize = 0;
    private DiskInfo mSdcardInfo;
    private DiskInfo mSdcardExtInfo;
    private DiskInfo mDataInfo;
    private long availableSdcard2Size = 0;
    private long mTotalSize = 0;

    public WipeFileTask(Handler handler) {
        mHandler = handler;
    }

    public void addCallback(TaskCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // First tick comes 2 s after start; the ticker is removed when doInBackground returns or
        // the task is cancelled.
        mHandler.postDelayed(progressTicker, 1000 * 2);

        Context ctx = TransferApplication.getInstance().getApplicationContext();
        List<DiskInfo> disks = EnvironmentUtils.getDiskList(ctx, false);

        // Each selection loop stops at the first mounted disk of its type and keeps that disk only
        // when totleSize > 0.
        for (DiskInfo diskInfo : disks) {
            if (Environment.MEDIA_MOUNTED.equals(diskInfo.state)
                    && "SDCARD".equals(diskInfo.type)) {
                if (diskInfo.totleSize > 0) {
                    mSdcardInfo = diskInfo;
                }
                break;
            }
        }
        for (DiskInfo diskInfo : disks) {
            if (Environment.MEDIA_MOUNTED.equals(diskInfo.state)
                    && "SDCARD_EXT".equals(diskInfo.type)) {
                if (diskInfo.totleSize > 0) {
                    mSdcardExtInfo = diskInfo;
                }
                break;
            }
        }
        for (DiskInfo diskInfo : disks) {
            if (Environment.MEDIA_MOUNTED.equals(diskInfo.state)
                    && "DATA".equals(diskInfo.type)) {
                if (diskInfo.totleSize > 0) {
                    mDataInfo = diskInfo;
                }
                break;
            }
        }

        long sdcardAvailableSize = mSdcardInfo != null ? mSdcardInfo.availableSize : 0;
        long sdcardExtAvailableSize = mSdcardExtInfo != null ? mSdcardExtInfo.availableSize : 0;

        long totalSize = sdcardAvailableSize + sdcardExtAvailableSize;

        if (mSdcardInfo != null && mDataInfo != null) {
            // When total, available and free sizes all match, SDCARD and DATA are treated as one
            // volume and DATA is dropped.
            if (mSdcardInfo.totleSize == mDataInfo.totleSize
                    && mSdcardInfo.availableSize == mDataInfo.availableSize
                    && mSdcardInfo.freeSize == mDataInfo.freeSize) {
                mDataInfo = null;
            }
        }

        if (mSdcardInfo != null && mSdcardExtInfo != null) {
            // Same check for the two cards. The ext card's space was already summed, so it is
            // subtracted back: two cards with 8 GB available each give 16 GB, reduced to 8 GB.
            if (mSdcardInfo.totleSize == mSdcardExtInfo.totleSize
                    && mSdcardInfo.availableSize == mSdcardExtInfo.availableSize
                    && mSdcardInfo.freeSize == mSdcardExtInfo.freeSize) {
                mSdcardExtInfo = null;
                totalSize -= mSdcardInfo.availableSize;
            }
        }

        // EraseFileUtil divides every progress figure by this total.
        EraseFileUtil.setTotalSize(totalSize);
        mTotalSize = totalSize;
        if (mSdcardInfo != null)
            availableSdcardSize = mSdcardInfo.availableSize;

        if (mSdcardExtInfo != null)
            availableSdcard2Size = mSdcardExtInfo.availableSize;

        if (mSdcardInfo != null && mSdcardInfo.availableSize > 0 && mSdcardInfo.totleSize > 0) {
            try {
                // Blocks until EraseFileUtil's loop flag is cleared. The finally block removes any
                // temp file left on the card, even if the pass threw.
                EraseFileUtil.startErase(mSdcardInfo.path + "/erasetempfile");
            } catch (Throwable th) {
            } finally {
                File f = new File(mSdcardInfo.path + "/erasetempfile");
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        }

        if (mSdcardExtInfo != null && mSdcardExtInfo.availableSize > 0 && mSdcardExtInfo.totleSize > 0) {
            try {
                // Set during the second card because startErase resets EraseFileUtil's counter to
                // 0. getTotalWritedSize then adds the first card's full size.
                isErasingSdcard2 = true;
                EraseFileUtil.startErase(mSdcardExtInfo.path + "/erasetempfile");
            } catch (Throwable e3) {

            } finally {
                File f = new File(mSdcardExtInfo.path + "/erasetempfile");
                if (f != null && f.exists()) {
                    f.delete();
                }
                isErasingSdcard2 = false;
            }
        }

        // Marks the data phase, after which getTotalWritedSize measures the temp file in the app
        // files directory.
        isErasingData = true;

        mHandler.removeCallbacks(progressTicker);
        return true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onCancelled();
        }
        mHandler.removeCallbacks(progressTicker);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mUseSecond = 0;
        if (mCallback != null) {
            mCallback.onPreExecute();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        mUseSecond = 0;
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }

    private Runnable progressTicker = new EraseProgressUpdater(this);

    public int getProgress(long extraLength) {
        return EraseFileUtil.getProgress(extraLength);
    }

    public int getProgressOnData() {
        // Returns -1 when the temp file is absent. Otherwise both cards count as fully done, with
        // the file's length added on top.
        File f = new File(TransferApplication.getInstance().getApplicationContext().getFilesDir()
                .getAbsolutePath() + "/erasetempfile");
        if (f != null && f.exists()) {
            return EraseFileUtil.getProgressOnData(availableSdcardSize + availableSdcard2Size,
                    f.length());
        } else {
            return -1;
        }
    }

    public void stopErase() {
        // Clearing EraseFileUtil's flag first lets a blocked startErase return. Then cancel(true)
        // marks the task cancelled.
        EraseFileUtil.stopErase();
        cancel(true);
    }

    public long getTotalSize() {
        return mTotalSize;

    }

    /**
     * 获得总的已经擦除的量
     */
    public long getTotalWritedSize() {
        // In the data phase, both card sizes are added to the temp file's length. During the
        // second card, the first card's size is added to the live counter. During the first card,
        // the live counter is returned alone, capped at the total.
        if (isErasingData) {
            File f = new File(TransferApplication.getInstance().getApplicationContext()
                    .getFilesDir().getAbsolutePath() + "/erasetempfile");
            long dataLength = 0;
            if (f != null && f.exists()) {
                dataLength = f.length();
            }
            return availableSdcardSize + availableSdcard2Size + dataLength;
        } else if (isErasingSdcard2) {
            return availableSdcardSize + EraseFileUtil.getWritedLength(0);
        } else {
            return EraseFileUtil.getWritedLength(0);
        }
    }
}
