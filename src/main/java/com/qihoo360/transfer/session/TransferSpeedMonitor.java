/*
 * Estimates how long an outgoing transfer still needs, in milliseconds, from its total size, the
 * bytes sent and the elapsed time. start sets the totals and a cap, markStartTime fixes the clock
 * once, onBytesSent or updateEstimate recompute the estimate, and getEstimatedWait reads it.
 */
package com.qihoo360.transfer.session;

public final class TransferSpeedMonitor {
    long startTime = 0;
    boolean started = false; // 是否已经启动
    long totalBytes = 0;

    String label = "";

    private static TransferSpeedMonitor instance = new TransferSpeedMonitor();

    private TransferSpeedMonitor() {
    }

    public static TransferSpeedMonitor getInstance() {
        if (instance == null) {
            instance = new TransferSpeedMonitor();
        }
        return instance;
    }

    public final void onBytesSent(long bytesSent) {
        remainingBytes -= bytesSent;

        long timeUsed = System.currentTimeMillis() - startTime;
        timeUsed = (timeUsed <= 0) ? 1 : timeUsed;
        long transferredBytes = totalBytes - remainingBytes;
        // Speed is in bytes per millisecond, so the estimate below is in milliseconds. For
        // example, 4,000,000 bytes after 2,000 ms gives 2,000, and 6,000,000 remaining bytes then
        // give 3,000 ms.
        long speed = transferredBytes / timeUsed;
        speed = (speed <= 0) ? 1000 * 2 : speed; // 最低按2M/s计算
        estimatedWait = remainingBytes / speed;
        if (estimatedWait < 1000 * 2) {
            // 最小等待2s
            estimatedWait = 1000 * 2;

        }

        if (remainingBytes <= 0) {
        }
    }

    long remainingBytes = 0; // 总共剩余字节
    long transferredBytes = 0;
    long estimatedWait = 0; // 预估等待时间

    public final void updateEstimate(long bytesSent) {
        // 只做估算，不修改剩余字节
        long remaining = remainingBytes - bytesSent;

        long timeUsed = System.currentTimeMillis() - startTime;
        timeUsed = (timeUsed <= 0) ? 1 : timeUsed;
        long transferredBytes = totalBytes - remaining;
        long speed = transferredBytes / timeUsed;
        speed = (speed <= 0) ? 1000 * 2 : speed; // 最低按2M/s计算
        estimatedWait = remaining / speed;
        if (estimatedWait < 1000 * 2) {
            // 最小等待2s
            estimatedWait = 1000 * 2;
        }

        if (remainingBytes <= 0) {
        }
    }

    long maxWait = 0;

    public final void start(long totalBytes) {
        // Each call resets remaining bytes to the full total. The cap is total/500 ms, so
        // 10,000,000 bytes gives 20,000 ms.
        this.remainingBytes = totalBytes;
        this.totalBytes = totalBytes;
        // 最大等待时间
        maxWait = this.totalBytes / 500;
        started = true;
    }

    public final void resetStartTime() {
        startTime = 0;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void markStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * The cap can undercut the 2,000 ms floor: a 500,000-byte total caps the result at 1,000 ms.
     */
    public final long getEstimatedWait() {
        // 等待时间为预估时间和最大等到的时间中的最小值
        return (estimatedWait > maxWait) ? maxWait : estimatedWait;
    }
}
