// Stand-in for the Reaper ad SDK's task runner (an ad SDK internal): tasks run one at a time on a worker thread, by priority.
package com.norrinix.common;

import android.os.SystemClock;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskHandler {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final ThreadPoolExecutor executor;

    public TaskHandler(final String name) {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                });
    }

    /** Runs the task's factory on the worker thread, then hands the result to its callback. */
    public void submit(HandlerTask task) {
        task.timing.submitTime = SystemClock.elapsedRealtime();
        executor.execute(task);
    }

    /** Produces a task's result; getTask() is the task that runs it. */
    public abstract static class TaskFactory {
        private HandlerTask task;

        public HandlerTask getTask() {
            return task;
        }

        public abstract Object produce();
    }

    public interface ResultCallback {
        void onResult(HandlerTask task, Object result, TaskTiming timing);
    }

    public static class TaskTiming {
        public long submitTime;
        public long startTime;
        public long endTime;
    }

    /** A factory and its callback; a lower priority runs first, equal ones in submit order. */
    public static class HandlerTask implements Runnable, Comparable<HandlerTask> {
        private final int priority;
        private final TaskFactory factory;
        private final ResultCallback callback;
        private final long sequence = SEQUENCE.incrementAndGet();
        final TaskTiming timing = new TaskTiming();

        public HandlerTask(int priority, TaskFactory factory, ResultCallback callback) {
            this.priority = priority;
            this.factory = factory;
            this.callback = callback;
            if (factory != null) {
                factory.task = this;
            }
        }

        /** Takes over the other task's priority, factory and callback. */
        public HandlerTask(HandlerTask task) {
            this(task.priority, task.factory, task.callback);
        }

        public HandlerTask createSibling(int priority, TaskFactory factory, ResultCallback callback) {
            return new HandlerTask(priority, factory, callback);
        }

        public int getPriority() {
            return priority;
        }

        @Override
        public void run() {
            timing.startTime = SystemClock.elapsedRealtime();
            Object result = factory == null ? null : factory.produce();
            timing.endTime = SystemClock.elapsedRealtime();
            if (callback != null) {
                callback.onResult(this, result, timing);
            }
        }

        @Override
        public int compareTo(HandlerTask other) {
            if (priority != other.priority) {
                return priority < other.priority ? -1 : 1;
            }
            return Long.compare(sequence, other.sequence);
        }
    }
}
