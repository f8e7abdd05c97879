/*
 * Drives a CountdownTimer on a Looper by reposting message 1. Each message finishes the timer at
 * the deadline, waits out a final partial interval, or ticks and schedules the next tick. It reads
 * the timer's deadline, interval and stopped fields while holding the timer's lock.
 */
package com.qihoo360.transfer.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

final class CountdownHandler extends Handler {
	final CountdownTimer timer;

	CountdownHandler(CountdownTimer timer, Looper looper) {
		super(looper);
		this.timer = timer;
	}

	public final void handleMessage(Message msg) {
		// Checked before locking, so a message still queued after stop does nothing.
		if (timer.stopped) {
			return;
		}
		synchronized (this.timer) {
			long millisLeft = this.timer.deadline
					- SystemClock.elapsedRealtime();
			boolean finish = millisLeft <= 0 && !timer.stopped;
			if (finish) {
				timer.onFinish();
			} else if (millisLeft < this.timer.interval) {
				sendMessageDelayed(obtainMessage(1), millisLeft);
			} else {
				long lastTickStart = SystemClock.elapsedRealtime();
				timer.onTick();
				// The time spent in onTick is taken off the next delay, and whole intervals are
				// added while the delay is negative, which skips missed ticks. With interval 4000
				// and an onTick of 9000 the delay goes -5000, -1000, then 3000.
				long delay = lastTickStart + this.timer.interval
						- SystemClock.elapsedRealtime();
				while (delay < 0) {
					delay += this.timer.interval;
				}
				sendMessageDelayed(obtainMessage(1), delay);
			}
		}
	}
}
