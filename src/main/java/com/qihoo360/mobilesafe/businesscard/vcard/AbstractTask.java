/*
 * Base task with a finished flag, set by markFinished, and a priority fixed at zero.
 */
package com.qihoo360.mobilesafe.businesscard.vcard;

public abstract class AbstractTask {
    protected boolean finished;
    protected final int priority;

    public AbstractTask() {
        priority = 0;
    }

    public final void markFinished() {
        finished = true;
    }
}
