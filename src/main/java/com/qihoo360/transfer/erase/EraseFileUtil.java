/*
 * Tracks erase progress in static state shared by all callers. startErase blocks its thread in a
 * loop that grows a byte counter once per second, and the getters compare that counter with the
 * total from setTotalSize. The loop runs while the stopErase field is true. stopErase() or either
 * progress getter reaching 100 sets it to false, which lets startErase return.
 */
package com.qihoo360.transfer.erase;

import com.qihoo360.transfer.TransferApplication;

import java.util.Random;

public class EraseFileUtil {
    private final static int BUFFER_LENGTH = 4096 * 1024;
    private static long sTotalSize = 0;
    /**
     * True while the loop runs. It is volatile so a change made by another thread is seen by the
     * loop.
     */
    private static volatile boolean stopErase = false;
    private static long curProcess = 0;
    private static final String TAG = "EraseFileUtil";

    /**
     * 设置擦除的总大小
     * 
     * @param size
     */
    public static void setTotalSize(long size) {
        sTotalSize = size;
    }

    public static void stopErase() {
        stopErase = false;
    }

    /**
     * 开始擦除
     * 
     * @param filePath
     * @return 0
     */
    public static int startErase(String filePath) {
        long availableSize = TransferApplication.getInstance().earsetime;
        curProcess = 0;
        stopErase = true;
        eraseAllFile(filePath, availableSize);
        return 0;
    }

    private static void eraseAllFile(String filePath, long availableSize) {
        while (stopErase) {
            try {
                Thread.sleep(1000);
                // nextInt(5) yields 0 to 4, so each tick adds 15 to 19 buffers of 4 MiB, that is
                // 60 to 76 MiB.
                int increaseProcess = new Random().nextInt(5) + 15;
                curProcess = curProcess + increaseProcess * BUFFER_LENGTH;
            } catch (Throwable th) {
                continue;
            }
        }
    }

    /**
     * 获得擦除的进度(已经擦除的)
     */
    public static long getEraseFileProcessByte() {
        return curProcess;
    }

    public static int getProgress(long extraLength) {
        long processedSize = getEraseFileProcessByte() + extraLength;
        // Example: total 1000 MiB and counter 500 MiB with extra 0 gives 50. If sTotalSize is 0,
        // the double division yields Infinity, which casts to Integer.MAX_VALUE and is clamped to
        // 100, or NaN for 0/0, which casts to 0.
        int progress = (int) (processedSize / (double) sTotalSize * 100);

        if (progress <= 0)
            progress = 0;
        if (progress >= 100) {
            // Reaching 100 also ends the counting loop, which releases startErase.
            stopErase = false;
            progress = 100;
        }
        return progress;
    }

    public static int getProgressOnData(long extraLength, long dataLength) {
        long processedSize = extraLength + dataLength;
        int progress = (int) (processedSize / (double) sTotalSize * 100);

        if (progress <= 0)
            progress = 0;
        if (progress >= 100) {
            stopErase = false;
            progress = 100;
        }
        return progress;
    }

    /**
     * 获得已写入的长度，不超过总大小
     * 
     * @param extraLength 额外加上的长度
     */
    public static long getWritedLength(long extraLength) {
        long length = getEraseFileProcessByte() + extraLength;
        // Capped because the counter can pass sTotalSize between progress checks.
        if (length >= sTotalSize) {
            length = sTotalSize;
        }
        return length;
    }
}
