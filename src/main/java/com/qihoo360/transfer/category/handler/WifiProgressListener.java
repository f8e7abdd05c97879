/*
 * Forwards ProgressTicker ticks and completion to the owning WifiTransferItem's current callback,
 * labelled with the item's title; onStart does nothing, and ticks arriving while the callback is
 * null are dropped.
 */
package com.qihoo360.transfer.category.handler;

import com.qihoo360.transfer.util.TickListener;

final class WifiProgressListener
    implements TickListener
{
    final WifiTransferItem owner;

    @Override
    public final void onStart()
    {
    }

    @Override
    public final void onComplete(long l)
    {
        if(owner.callback != null)
            owner.callback.onProgress(l, owner.title, owner);
    }

    @Override
    public final void onProgress(long l)
    {
        if(owner.callback != null)
            owner.callback.onProgress(l, owner.title, owner);
    }

    WifiProgressListener(WifiTransferItem transferItem)
    {
        owner = transferItem;
    }
}
