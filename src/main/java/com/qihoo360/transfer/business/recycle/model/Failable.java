/*
 * Base for models with a one-way failed flag: markFailed sets it, and no method clears it.
 */
package com.qihoo360.transfer.business.recycle.model;

public abstract class Failable {
    private boolean failed = false;

    public final boolean isFailed() {
        return failed;
    }

    public final void markFailed() {
        failed = true;
    }
}
