/*
 * Produces timed progress ticks. start records a duration and step count and hands this object to
 * a new LoadTaskRunner. The onStart loop sleeps duration/steps between ticks and publishes each
 * step through that runner. onEvent forwards a published Long to the TickListener, and onStop
 * reports the full step count. stop switches the loop into a tail phase whose pace comes from the
 * time left.
 */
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
  /**
   * Steps added per tick: 1 unless stop enlarges it for a tail whose pace would otherwise be 50 ms
   * or less.
   */
  private long stepSize = 1L;
  private int messageWhat = 2;
  
  // Ticks progress until stopped, then runs out the remaining steps at the tail pace
  @Override
  public final void onStart()
  {
    // start rejects step counts of zero or less, so this never divides by zero.
    long tickDelay = totalDuration / stepCount;
    long progress = 0L;
    while (!stopped)
    {
      try
      {
        Thread.sleep(tickDelay);
      }
      catch (Exception e) {}
      // Published progress stays below stepCount. Once the next step would reach it, the loop
      // waits 10 s at a time until stopped, so stop can take up to one tick plus 10 s to be
      // noticed.
      if (stepSize + progress < stepCount)
      {
        progress += stepSize;
        scheduler.publish(messageWhat, Long.valueOf(progress));
      }
      else
      {
        try
        {
          Thread.sleep(10000L);
        }
        catch (Exception e) {}
      }
    }
    // Runs only when stop set a positive tailDelay, advancing stepSize per tick and quitting
    // before stepCount is reached.
    while (tailDelay > 0L)
    {
      try
      {
        Thread.sleep(tailDelay);
      }
      catch (Exception e) {}
      if (stepSize + progress >= stepCount) {
        break;
      }
      progress += stepSize;
      scheduler.publish(messageWhat, Long.valueOf(progress));
    }
  }
  
  public final void stop(long remainingDuration)
  {
    if ((remainingDuration > 0L) && (stepCount > 0L))
    {
      // Spreads the remaining time over the total step count, with a floor of 50 ms per tick
      // offset by larger steps. Example: 2000 ms and 100 steps give 20 ms, raised to 50 ms with
      // stepSize 100/(2000/50) = 2; 10000 ms gives 100 ms with stepSize 1.
      tailDelay = (remainingDuration / stepCount);
      if (tailDelay <= 50L)
      {
        tailDelay = 50L;
        stepSize = (stepCount / Math.max(1L, remainingDuration / tailDelay));
      }
    }
    stopped = true;
    running = false;
    if (scheduler != null) {
      scheduler.finish();
    }
  }
  
  public final boolean start(long duration, long steps)
  {
    // Refuses when no listener is set, a run is active, or steps is zero or less; each start
    // resets the tail settings.
    if ((listener == null) || (running) || (steps <= 0L)) {
      return false;
    }
    tailDelay = 0L;
    stepSize = 1L;
    totalDuration = duration;
    stepCount = steps;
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
    // Reports stepCount itself, the one value the tick loops never publish.
    listener.onComplete(stepCount);
  }
  
  @Override
  public final void onEvent(Object progress)
  {
    listener.onProgress(((Long)progress).longValue());
  }
  
  public final void setListener(TickListener tickListener)
  {
    listener = tickListener;
  }
}
