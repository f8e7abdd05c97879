/*
 * Base for a fixed 30-second countdown that calls onTick about every 4 seconds on the main thread
 * and onFinish at the end. start sets the deadline and posts the first message at once, so the
 * first tick is immediate. Without delays, ticks fall at 0, 4 and so on up to 24 s, then a 2 s
 * wait leads to onFinish at 30 s.
 */
package com.qihoo360.transfer.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountdownTimer {

    private final long duration;
    final long interval;
    private Handler handler;
    long deadline;
    boolean stopped;

    public CountdownTimer() {
        this.stopped = false;
        this.handler = new CountdownHandler(this, Looper.getMainLooper());
        this.duration = 30000;
        this.interval = 4000;
    }

    public abstract void onTick();

    public abstract void onFinish();

    public final void stop() {
        handler.removeMessages(1);
        stopped = true;
        // Moves a future deadline back to the current time, and leaves a deadline already past
        // unchanged.
        long remain = deadline - SystemClock.elapsedRealtime();
        if (remain > 0) {
            deadline -= remain;
        }
    }

    public synchronized final CountdownTimer start() {
        stopped = false;
        if (duration <= 0) {
            onFinish();
        } else {
            deadline = SystemClock.elapsedRealtime() + duration;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }
}
