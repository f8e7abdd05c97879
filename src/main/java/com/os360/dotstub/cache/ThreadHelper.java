/*
 * Singleton that routes Runnables to scheduled executors. These are a shared 10-thread pool, a
 * 5-thread pool, a new single-thread executor for each delayed task, and single-thread executors
 * created lazily per background index or per UI key object.
 */
package com.os360.dotstub.cache;

import com.qihoo360.qikulog.Log;

import java.util.Hashtable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHelper
{
  private static final String TAG = "ThreadHelper";
  private ScheduledThreadPoolExecutor tempRool;
  private ScheduledThreadPoolExecutor tempNotCareResultRool;
  private Hashtable<Integer, ScheduledThreadPoolExecutor> backgroundRool;
  private Hashtable<Object, ScheduledThreadPoolExecutor> noticeUIRool;
  private static ThreadHelper instance = null;

  public static synchronized ThreadHelper getInstance()
  {
    if (instance == null) {
      instance = new ThreadHelper();
    }
    return instance;
  }

  private ThreadHelper() {
    this.tempRool = new ScheduledThreadPoolExecutor(10);
    this.tempNotCareResultRool = new ScheduledThreadPoolExecutor(5);

    this.backgroundRool = new Hashtable();
    this.noticeUIRool = new Hashtable();
  }

  public synchronized void postToNotCareResultWorker(Runnable run) {
    this.tempNotCareResultRool.execute(run);
  }

  public synchronized void postToWorker(Runnable run) {
    this.tempRool.execute(run);
  }

  public synchronized void postToWorkerDelayed(Runnable run, long timeOut) {
    ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);

    // Calling shutdown() right after schedule still lets the delayed task run under the executor's
    // default policy, and the thread ends after it.
    scheduledThreadPoolExecutor.schedule(run, timeOut, TimeUnit.MILLISECONDS);
    scheduledThreadPoolExecutor.shutdown();
  }

  public void cleanWorkers() {
  }

  public synchronized void postToBackground(int index, Runnable run) {
    if (!this.backgroundRool.containsKey(Integer.valueOf(index))) {
      this.backgroundRool.put(Integer.valueOf(index), new ScheduledThreadPoolExecutor(1));
    }

    // Drops run if a task is already waiting. The running task is not in the queue, so with A
    // running, B is queued, and C, posted while B waits, is discarded.
    if (this.backgroundRool.get(Integer.valueOf(index)).getQueue().isEmpty())
      this.backgroundRool.get(Integer.valueOf(index)).execute(run);
  }

  public synchronized void postNoticeUI(Object mainObject, Runnable run)
  {
    if (!this.noticeUIRool.containsKey(mainObject)) {
      this.noticeUIRool.put(mainObject, new ScheduledThreadPoolExecutor(1));
    }
    // Tasks for the same key object run one at a time in posting order.
    this.noticeUIRool.get(mainObject).execute(run);
  }

  public boolean idleInBackground(int index) {
    boolean idle = true;

    // An unknown index counts as idle, and an executor that is busy but has an empty queue also
    // reports idle.
    if (this.backgroundRool.containsKey(Integer.valueOf(index))) {
      idle = this.backgroundRool.get(Integer.valueOf(index)).getQueue().isEmpty();
    }
    Log.i(TAG, " idleInBackground :" + idle);
    return idle;
  }
}
