package com.qihoo360.transfer.util;

import com.qihoo360.transfer.callback.Listener;
import com.qihoo360.transfer.task.runner.LoadTaskRunner;

public final class ProgressTicker
  implements Listener
{
  private long totalDuration = 0L;
  private long stepCount = 0L;
  private TickListener listener = null;
  private LoadTaskRunner scheduler = null;
  private boolean running = false;
  private boolean stopped = false;
  private long tailDelay = 0L;
  private long stepSize = 1L;
  private int messageWhat = 2;
  
  // Ticks progress until stopped, then runs out the remaining steps at the tail pace
  @Override
  public final void onStart()
  {
    long l2 = totalDuration / stepCount;
    long l1 = 0L;
    while (!stopped)
    {
      try
      {
        Thread.sleep(l2);
      }
      catch (Exception localException) {}
      if (stepSize + l1 < stepCount)
      {
        l1 += stepSize;
        scheduler.publish(messageWhat, Long.valueOf(l1));
      }
      else
      {
        try
        {
          Thread.sleep(10000L);
        }
        catch (Exception localException3) {}
      }
    }
    while (tailDelay > 0L)
    {
      try
      {
        Thread.sleep(tailDelay);
      }
      catch (Exception localException2) {}
      if (stepSize + l1 >= stepCount) {
        break;
      }
      l1 += stepSize;
      scheduler.publish(messageWhat, Long.valueOf(l1));
    }
  }
  
  public final void stop(long paramLong)
  {
    if ((paramLong > 0L) && (stepCount > 0L))
    {
      tailDelay = (paramLong / stepCount);
      if (tailDelay <= 50L)
      {
        tailDelay = 50L;
        stepSize = (stepCount / Math.max(1L, paramLong / tailDelay));
      }
    }
    stopped = true;
    running = false;
    if (scheduler != null) {
      scheduler.finish();
    }
  }
  
  public final boolean start(long paramLong1, long paramLong2)
  {
    if ((listener == null) || (running) || (paramLong2 <= 0L)) {
      return false;
    }
    tailDelay = 0L;
    stepSize = 1L;
    totalDuration = paramLong1;
    stepCount = paramLong2;
    stopped = false;
    running = true;
    scheduler = new LoadTaskRunner();
    scheduler.execute(this);
    listener.onStart();
    return true;
  }
  
  @Override
  public final void onStop()
  {
    listener.onComplete(stepCount);
  }
  
  @Override
  public final void onEvent(Object paramObject)
  {
    listener.onProgress(((Long)paramObject).longValue());
  }
  
  public final void setListener(TickListener paramTickListener)
  {
    listener = paramTickListener;
  }
}
