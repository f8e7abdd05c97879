/*
 * Runnable that calls refreshProgress on the given SmashProgresView each time it runs.
 */
package com.qihoo360.transfer.ui.view;

final class SmashProgresRunnable
    implements Runnable
{

    final SmashProgresView view;

    public final void run()
    {
        view.refreshProgress();
    }

    SmashProgresRunnable(final SmashProgresView view)
    {
        this.view = view;
    }
}
