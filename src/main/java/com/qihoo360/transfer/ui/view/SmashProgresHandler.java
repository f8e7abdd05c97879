/*
 * Handler bound to the creating thread's Looper that only keeps a SmashProgresView reference; it
 * overrides no message handling.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;

final class SmashProgresHandler extends Handler
{

    final SmashProgresView view;

    SmashProgresHandler(final SmashProgresView view)
    {
        super();
        this.view = view;
    }
}
